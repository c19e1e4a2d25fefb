/*
 * Adapts the GDT ad SDK to the union ad interfaces. Each load method checks its slot, reports the
 * request, builds the matching GDT ad object with an anonymous listener, and starts the fetch. On
 * success the listener fills an AdInfo from the slot and the SDK price, checks for duplicate
 * material when bidding, and hands the wrapper or holder to the waterfall or to the caller's
 * listener; on failure it moves the waterfall on or reports the error. Other static methods send
 * bidding win and loss notices, start the SDK, and track GDT apk downloads for later install. All
 * state lives in static fields shared across calls, and initApkManager must run before loadApkList
 * or installApk do anything.
 */
package com.lannevel.union.sdk.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.adx.sdk.base.AdConstant;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.model.AdHolder;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.AdLoadRequest;
import com.lannevel.union.sdk.model.BannerAdImpl;
import com.lannevel.union.sdk.banner.DrawVideoAdWrapper;
import com.lannevel.union.sdk.model.FeedAdWrapper;
import com.lannevel.union.sdk.model.InteractionAdWrapper;
import com.lannevel.union.sdk.model.RewardVideoAdWrapper;
import com.lannevel.union.sdk.model.RewardVideoListener;
import com.lannevel.union.sdk.banner.SplashAdWrapper;
import com.lannevel.union.sdk.adcache.AdCacheChecker;
import com.lannevel.union.sdk.adcache.AdCacheManager;
import com.lannevel.union.sdk.adcache.AdPreloadManager;
import com.lannevel.union.sdk.adcache.RewardTypeConfig;
import com.lannevel.union.sdk.adcache.AdCleanupHelper;
import com.lannevel.union.sdk.adcache.AdErrorReporter;
import com.lannevel.union.sdk.adcache.BiddingComparator;
import com.lannevel.union.sdk.bidding.NativeAdGate;
import com.lannevel.union.sdk.loader.WaterfallCallback;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.DownloadUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.dfa.GDTApk;
import com.qq.e.ads.dfa.GDTApkManager;
import com.qq.e.ads.dfa.IGDTApkListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static, so the fields below act as process-wide state shared by all ad loads,
 * bidding reports and apk tracking, with no per-instance data.
 */
public final class GdtAdLoader {

   /**
    * Written when a reward video shows and when either interstitial flavour opens, then read on
    * close to compute watch time; one value is shared by all three formats, so a close measures
    * from the most recent open of any of them.
    */
   private static long lastShowTime;
   /**
    * Maps package name to the GDTApk reported by the apk manager; filled in the delayed onApkLoad
    * handler, read by installApk and hasApkCache, and pruned by removeApkCache.
    */
   private static final ConcurrentHashMap<String, GDTApk> apkCache = new ConcurrentHashMap<>();
   /**
    * Set to true only in onStartSuccess, so a failed or still pending start leaves it false and
    * initSdk will try again on its next call.
    */
   private static boolean sdkStarted;
   /**
    * Package handled by the most recent delayed apk callback; a repeat of the same package returns
    * early there, so its params are not rebuilt or persisted and the install listener is not told
    * again.
    */
   private static String lastApkPackage = "";
   /**
    * App id of the last successful SDK start; initSdk compares it with the incoming id, and the
    * reward loader passes it to ExtraParamsUtils for the server-side verification custom data, so
    * it is null until a start succeeds.
    */
   private static String appId;
   /**
    * Created on the main thread inside initApkManager; null until then, and loadApkList and
    * installApk both return without acting while it is null.
    */
   private static GDTApkManager apkManager;
   private static GDTApk currentApk;
   /**
    * Bound to the main looper, so apk manager creation, the delayed apk handling and the
    * interstitial show retry all run on the UI thread regardless of the calling thread.
    */
   private static Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * Holds the NativeUnifiedAD from the latest loadFeedAd or loadDrawVideoAd call; each call
    * overwrites it, so only the newest request keeps a static reference.
    */
   private static NativeUnifiedAD nativeAd;
   /**
    * First time each package was seen by the apk callback; putIfAbsent keeps that first value on
    * repeats, and buildApkParams reports it as the download timestamp.
    */
   private static final ConcurrentHashMap<String, Long> apkInstallTimes = new ConcurrentHashMap<>();

   /**
    * Builds the flat string map used for uninstall info, the shared-preferences record, the
    * install-start report and the install listener; an exception part way leaves the map with the
    * keys added so far instead of failing the caller.
    */
   private static HashMap<String, String> buildApkParams(GDTApk apk) {
      HashMap<String, String> params = new HashMap<>();
      try {
         String pkg = apk.getPackageName();
         params.put("app_name", apk.getAppName());
         params.put("package_name", pkg);
         params.put("app_icon_url", apk.getLogoUrl());
         params.put("app_title", apk.getTitle());
         params.put("app_desc", apk.getDesc());
         // Falls back to the current time when no first-seen time is recorded; for example a
         // package absent from apkInstallTimes reports the moment this method ran, while one
         // recorded earlier keeps that earlier value.
         Long installTime = apkInstallTimes.get(pkg);
         params.put("download_timestamp", String.valueOf(installTime != null ? installTime : System.currentTimeMillis()));
         params.put("download_source", "gdt");
      } catch (Exception e) {
      }
      return params;
   }

   /**
    * Fetches a GDT full-screen splash ad without showing it; the result goes to the waterfall when
    * bidding with a waterfall, otherwise to request.fullScreenListener, and the ad is shown later
    * through showSplashAd.
    */
   public static void loadFullScreenSplashAd(UnionAdSlot slot, AdLoadRequest request) {
      // A null request gives nowhere to send errors, so the call is dropped silently; a null slot
      // still notifies the full-screen listener and, when not bidding, reports error 60001 with
      // slot id 0.
      if (request == null) return;
      if (slot == null) {
         if (request.fullScreenListener != null) {
            request.fullScreenListener.onError(60001, "请求GDT全屏开屏广告错误");
         }
         if (request.bidding) {
            if (slot != null) slot.getSlotId();
         } else {
            AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "gdt", 60001, "");
         }
         return;
      }

      // Timeout comes from the adx manager's splash setting and is narrowed to int when passed to
      // the SplashAD constructor.
      long timeoutMs = AdTool.getAdTool().getAdxManager().getSplashTimeout();
      String adId = slot.getSlotId() + " unitId:" + slot.getUnitId();
      // Marks the request before the SDK object exists, so a request is reported even if
      // construction throws.
      AdEventReporter.reportRequest(slot, "gdt", request.bidding);

      // The holder is created before the SplashAD because the listener closes over it.
      // holder.gdtSplashAd is set only after the constructor returns, and the callbacks read it from
      // there.
      final AdHolder holder = new AdHolder(null, "gdt");

      // Built against the current activity, unlike the other loaders here, which ask for the
      // current non-ad activity.
      SplashAD splashAd = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId(), new SplashADListener() {
         // Stays 0 until onADPresent runs; onADDismissed subtracts it from the current time to get
         // the watch time it reports.
         private long showTime = 0;
         // Lets the real-click report and cacheAdInfo run once per ad, while reportClick still
         // runs on every click.
         private boolean clicked;

         @Override
         public void onADPresent() {
            // Records the start of display so the dismiss callback can report how long the splash
            // stayed on screen.
            showTime = System.currentTimeMillis();
            if (holder.getAdInteractionListener() != null) {
               holder.getAdInteractionListener().onAdShow();
            }
         }

         @Override
         public void onADClicked() {
            if (holder.getAdInteractionListener() != null) {
               holder.getAdInteractionListener().onAdVideoBarClick();
            }
            AdEventReporter.reportClick(holder.getAdInfo());
            if (holder.getAdInfo() != null) {
               // Real clicks are reported only when the AdInfo asks for it through clickReport;
               // the info is then cached by its cacheKey so removeCachedAdInfo can later report it
               // as consumed.
               if (holder.getAdInfo().clickReport && !clicked) {
                  AdEventReporter.reportRealClick(holder.getAdInfo());
                  cacheAdInfo(holder.getAdInfo().cacheKey, holder.getAdInfo());
                  clicked = true;
               }
            }
         }

         @Override
         public void onADExposure() {
            AdEventReporter.reportExpose(holder.getAdInfo());
         }

         @Override
         public void onADTick(long millisUntilFinished) {
         }

         @Override
         public void onADDismissed() {
            // The close and watch-time reports go out before listeners run, so they are sent even
            // if a listener throws.
            AdEventReporter.reportClose(holder.getAdInfo());
            AdEventReporter.reportWatchTime(holder.getAdInfo(), System.currentTimeMillis() - showTime);
            if (holder.getAdInteractionListener() != null) {
               holder.getAdInteractionListener().onAdClose();
               // Dismissal is forwarded as a close and then as a positive reward verification, and
               // the render listener, if set, receives a render failure carrying the dismiss
               // message.
               holder.getAdInteractionListener().onRewardVerify(true, 0, "");
            }
            if (holder.renderListener != null) {
               holder.renderListener.onRenderFail("gdt onADDismissed");
            }
            // Runs last, after every listener has seen the info, so cleanup cannot remove data
            // they still read.
            AdCleanupHelper.cleanup(holder.getAdInfo());
         }

         @Override
         public void onNoAD(AdError error) {
            // Bidding requests skip the error report; only non-bidding ones report 60007 with the
            // SDK code and message joined by a colon.
            if (request.bidding) {
               int errorCode = error.getErrorCode();
               String errorMsg = error.getErrorMsg();
            } else {
               AdEventReporter.reportError(slot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
            }
            // With no waterfall, or one already used up, the error reaches the caller's listener;
            // otherwise the next source in the waterfall is tried and the listener hears nothing
            // from this failure.
            if (request.waterfall == null || request.waterfall.isExhausted()) {
               if (request.fullScreenListener != null) {
                  request.fullScreenListener.onError(error.getErrorCode(), "请求GDT全屏开屏广告失败 " + error.getErrorMsg());
               }
            } else {
               request.waterfall.loadNext("gdt");
            }
         }

         @Override
         public void onADLoaded(long expireTimestamp) {
            // holder.gdtSplashAd is already set here because the fetch starts only after the
            // constructor returns and the field is assigned.
            AdInfo info = AdInfo.create(slot.getSlotId(), slot.getUnitId(), holder.gdtSplashAd);
            info.tag = request.tag;
            try {
               // When wf_switch is "2" the price comes from the SDK eCPM divided by 100 and
               // formatted to two decimals; for example an eCPM of 1234 gives "12.34".
               // String.format uses the default locale, so a comma decimal separator such as
               // "12,34" is turned back into "12.34". Any other switch value takes the slot's
               // configured cpm.
               if ("2".equals(slot.getWf_switch())) {
                  info.ecpm = holder.gdtSplashAd.getECPM();
                  info.ecpmLevel = holder.gdtSplashAd.getECPMLevel();
                  info.cpm = String.format("%.2f", holder.gdtSplashAd.getECPM() / 100f).replace(",", ".");
               } else {
                  info.cpm = slot.getCpm();
               }
            } catch (Exception e) {
            }
            info.wfSort = slot.getWf_sort();
            info.wfSwitch = slot.getWf_switch();
            info.appInfo = slot.getAppInfo();
            info.loadType = "1";
            info.webInfo = slot.getWebInfo();
            info.unitId = slot.getUnitId();
            info.validTime = slot.getValid_time();
            // Time since the slot started fetching, sent with the load-success report and then
            // reset to 0, so later reports built from this info see 0.
            info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
            holder.setAdInfo(info);
            // Checks whether the same splash material is already cached for this slot; only
            // bidding requests act on a hit, non-bidding ones load normally.
            boolean hit = AdCacheChecker.checkSplashCache(slot.getSlotId(), holder.gdtSplashAd);
            if (request.bidding && hit) {
               AdEventReporter.reportDuplicate(info);
               // A duplicate while bidding is reported, and onErrorCode decides what follows: true
               // ends handling here, false moves to the next waterfall source; with no waterfall
               // the ad is dropped.
               if (request.waterfall == null || request.waterfall.onErrorCode(60007, "请求GDT开屏视频广告成功、存在相同的物料，不做缓存")) {
                  return;
               }
               request.waterfall.loadNext("gdt");
               return;
            }
            AdEventReporter.reportLoadSuccess(info);
            info.fetchDuration = 0L;
            if (!request.bidding) {
               AdEventReporter.reportAdReady(info);
            }
            // Only a bidding request with a waterfall hands the holder to the waterfall; all other
            // cases, including bidding without a waterfall, go to the full-screen listener.
            if (request.waterfall != null && request.bidding) {
               request.waterfall.onAdLoaded(holder);
            } else if (request.fullScreenListener != null) {
               request.fullScreenListener.onLoad(holder);
            }
         }
      }, (int) timeoutMs);
      // Must be assigned before the fetch starts, because onADLoaded and later win or loss notices
      // read the SDK object from the holder.
      holder.gdtSplashAd = splashAd;
      // Fetches only; nothing is displayed until showSplashAd calls showFullScreenAd on this
      // object.
      holder.gdtSplashAd.fetchFullScreenAdOnly();
   }

   /**
    * ConcurrentHashMap rejects a null key with an exception, which the catch absorbs, so a null
    * package is a no-op.
    */
   public static void removeApkCache(String pkg) {
      try {
         apkCache.remove(pkg);
      } catch (Exception e) {
      }
   }

   /**
    * Sends a bidding loss notice to the losing GDT ad. The first matching type wins in this order:
    * reward video, interaction, splash, then full-screen video, feed and banner. Prices sent to
    * the SDK are the cpm scaled by 100 and cut to int, and any exception, such as a cast failure,
    * is reported through reportBiddingError instead of reaching the caller.
    */
   public static void reportBiddingLoss(long slotId, Object winAd, Object lossAd) {
      try {
         if (winAd instanceof UnionRewardVideoAd || lossAd instanceof UnionRewardVideoAd) {
            if (winAd != null && ((UnionRewardVideoAd)winAd).getAdInfo() != null) {
               // A winner cpm of "1" is replaced by the slot's lowest cpm; for example a lowest
               // cpm of 5 gives a win price of 500, while a cpm of "3.5" gives 350.
               int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)winAd).getAdInfo().slotId);
               double winPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd)winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd)winAd).getAdInfo().cpm);
               winPrice = winPrice * 100.0D;
               BiddingReportData data = BiddingComparator.compareForLoss("gdt", (UnionRewardVideoAd)winAd, (UnionRewardVideoAd)lossAd);
               // A non-empty source from the comparator overrides the price. It is also written
               // back to lossAd as reportCpm and biddingSource.
               if (!TextUtils.isEmpty(data.getSource())) {
                  // For example a report cpm of 4.0 makes the win price 400.0, and lossAd then
                  // records "4.0" as its report cpm.
                  winPrice = data.getReportCpm() * 100.0D;
                  ((UnionRewardVideoAd)lossAd).getAdInfo().reportCpm = winPrice / 100.0D + "";
                  ((UnionRewardVideoAd)lossAd).getAdInfo().biddingSource = data.getSource();
               }
               Map<String, Object> ext = new HashMap<>();
               // The int cast truncates; a win price of 350.9 is sent as 350.
               ext.put("winPrice", (int)winPrice);
               ext.put("lossReason", 1);
               // The adnId is 1 when the winning ad's platform is "gdt" and 2 for any other
               // platform.
               if ("gdt".equals(((UnionRewardVideoAd)winAd).getAdInfo().platform)) {
                  ext.put("adnId", 1);
               } else {
                  ext.put("adnId", 2);
               }
               ((RewardVideoAdWrapper)lossAd).gdtRewardVideoAd.sendLossNotification(ext);
               // The report carries the winner's AdInfo and the loser object, tagged
               // third_bidding_loss.
               AdEventReporter.reportBidding("gdt", slotId, ((UnionRewardVideoAd)winAd).getAdInfo(), lossAd, "third_bidding_loss");
            } else if (winAd == null && lossAd != null) {
               // With no winner the loss price is the slot's average cpm scaled by 100; an average
               // of 2.5 is sent as 250 with an empty third argument.
               double cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
               ((RewardVideoAdWrapper)lossAd).gdtRewardVideoAd.sendLossNotification((int)(cpm * 100.0D), 1, "");
               AdEventReporter.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
            }
         } else if (winAd instanceof UnionInteractionAd || lossAd instanceof UnionInteractionAd) {
            if (winAd != null && ((UnionInteractionAd)winAd).getAdInfo() != null) {
               int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd)winAd).getAdInfo().slotId);
               // Same price rule as the reward branch: a cpm of "1" becomes the lowest cpm, and
               // the result is multiplied by 100 and truncated.
               int winPrice = (int)(Double.parseDouble("1".equals(((UnionInteractionAd)winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionInteractionAd)winAd).getAdInfo().cpm) * 100.0D);
               ((UnionInteractionAd)lossAd).getUnifiedInterstitialAD().sendLossNotification(winPrice, 1, "gdt".equals(((UnionInteractionAd)winAd).getAdInfo().platform) ? "1" : "2");
               AdEventReporter.reportBidding("gdt", slotId, ((UnionInteractionAd)winAd).getAdInfo(), lossAd, "third_bidding_loss");
            } else if (winAd == null && lossAd != null) {
               double cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
               ((UnionInteractionAd)lossAd).getUnifiedInterstitialAD().sendLossNotification((int)(cpm * 100.0D), 1, "");
               AdEventReporter.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
            }
         } else if (winAd instanceof UnionSplashAd || lossAd instanceof UnionSplashAd) {
            // Unlike the other branches, the splash price uses the winner's cpm string directly,
            // with no "1" substitution and no average-cpm fallback.
            Map<String, Object> ext = new HashMap<>();
            // Splash assumes both winAd and lossAd are present. A null for either throws and
            // lands in the catch below.
            double cpm = Double.parseDouble(((UnionSplashAd)winAd).getAdInfo().cpm) * 100.0D;
            ext.put("lossReason", 1);
            // adnId is 1 only when the winner is a GDT ad and its cpm is strictly above the
            // loser's; equal prices or any other platform give 2.
            if ("gdt".equals(((UnionSplashAd)winAd).getAdInfo().platform) && Double.parseDouble(((UnionSplashAd)winAd).getAdInfo().cpm) > Double.parseDouble(((UnionSplashAd)lossAd).getAdInfo().cpm)) {
               ext.put("adnId", 1);
            } else {
               ext.put("adnId", 2);
            }
            ext.put("winPrice", (int)cpm);
            ((UnionSplashAd)lossAd).getSplashAD().sendLossNotification(ext);
            AdEventReporter.reportBidding("gdt", slotId, ((UnionSplashAd)winAd).getAdInfo(), lossAd, "third_bidding_loss");
         } else if (!(winAd instanceof UnionBannerAd) && !(lossAd instanceof UnionBannerAd)) {
            if (!(winAd instanceof UnionFeedAd) && !(lossAd instanceof UnionFeedAd)) {
               if (winAd instanceof UnionFullScreenVideoAd || lossAd instanceof UnionFullScreenVideoAd) {
                  // Starts from the cache manager's maximum cpm scaled by 100 and is replaced by
                  // the winner's price when a winner with info exists.
                  double cpm = AdCacheManager.getMaxCpm();
                  cpm *= 100.0D;
                  AdInfo info = null;
                  String adnId = "2";
                  int lowestCpm;
                  if (winAd != null && ((UnionFullScreenVideoAd)winAd).getAdInfo() != null) {
                     info = ((UnionFullScreenVideoAd)winAd).getAdInfo();
                     lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(info.slotId);
                     // The winner's cpm "1" again becomes the slot's lowest cpm before scaling,
                     // and adnId becomes "1" for a GDT winner; here adnId is stored as a string,
                     // not an int as in the reward branch.
                     double winnerCpm = Double.parseDouble("1".equals(info.cpm) ? String.valueOf(lowestCpm) : info.cpm);
                     cpm = winnerCpm * 100.0D;
                     adnId = "gdt".equals(info.platform) ? "1" : "2";
                  }
                  // fall back to the average cpm when no usable price is known
                  if (cpm <= 0.0D) {
                     double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                     cpm = avgCpm * 100.0D;
                  }
                  Map<String, Object> ext = new HashMap<>();
                  ext.put("winPrice", (int)cpm);
                  ext.put("lossReason", 1);
                  ext.put("adnId", adnId);
                  // The loser is treated as an AdHolder and notified through the first GDT object
                  // it holds, checked in the order interstitial, express view, splash; a holder
                  // with none of them gets no notice but the bidding report is still sent.
                  if (((AdHolder)lossAd).gdtInterstitialAd != null) {
                     ((AdHolder)lossAd).gdtInterstitialAd.sendLossNotification(ext);
                  } else if (((AdHolder)lossAd).expressView != null) {
                     ((AdHolder)lossAd).expressView.sendLossNotification(ext);
                  } else if (((AdHolder)lossAd).gdtSplashAd != null) {
                     ((AdHolder)lossAd).gdtSplashAd.sendLossNotification(ext);
                  }
                  // Without a winner a placeholder AdInfo is built for the report, carrying the
                  // price unscaled; for example a loss price of 250 is reported as cpm "2.5".
                  if (info == null) {
                     info = new AdInfo();
                     info.cpm = "" + cpm / 100.0D;
                  }
                  AdEventReporter.reportBidding("gdt", slotId, info, lossAd, "third_bidding_loss");
               }
            } else {
               if (winAd != null && ((UnionFeedAd)winAd).getAdInfo() != null) {
                  int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd)winAd).getAdInfo().slotId);
                  int winPrice = (int)(Double.parseDouble("1".equals(((UnionFeedAd)winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionFeedAd)winAd).getAdInfo().cpm) * 100.0D);
                  // An express feed loser is notified through its express view; otherwise the
                  // native feed data is used, and a feed with neither gets only the bidding
                  // report.
                  if (((UnionFeedAd)lossAd).getGdtExpressFeedAd() != null) {
                     ((UnionFeedAd)lossAd).getGdtExpressFeedAd().sendLossNotification(winPrice, 1, "gdt".equals(((UnionFeedAd)winAd).getAdInfo().platform) ? "1" : "2");
                  } else if (((UnionFeedAd)lossAd).getGdtFeedAd() != null) {
                     ((UnionFeedAd)lossAd).getGdtFeedAd().sendLossNotification(winPrice, 1, "gdt".equals(((UnionFeedAd)winAd).getAdInfo().platform) ? "1" : "2");
                  }
                  AdEventReporter.reportBidding("gdt", slotId, ((UnionFeedAd)winAd).getAdInfo(), lossAd, "third_bidding_loss");
               } else if (winAd == null && lossAd != null) {
                  // With no winner the feed loser is told the slot's average cpm scaled by 100 and
                  // truncated, with an empty adnId.
                  double cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                  if (((UnionFeedAd)lossAd).getGdtExpressFeedAd() != null) {
                     ((UnionFeedAd)lossAd).getGdtExpressFeedAd().sendLossNotification((int)(cpm * 100.0D), 1, "");
                  } else if (((UnionFeedAd)lossAd).getGdtFeedAd() != null) {
                     ((UnionFeedAd)lossAd).getGdtFeedAd().sendLossNotification((int)(cpm * 100.0D), 1, "");
                  }
                  AdEventReporter.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
               }
            }
         } else {
            if (winAd != null && ((UnionBannerAd)winAd).getAdInfo() != null) {
               int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionBannerAd)winAd).getAdInfo().slotId);
               // Banner losers use the same price rule, and the loser is cast to BannerAdImpl to
               // reach its UnifiedBannerView.
               int winPrice = (int)(Double.parseDouble("1".equals(((UnionBannerAd)winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionBannerAd)winAd).getAdInfo().cpm) * 100.0D);
               ((BannerAdImpl)lossAd).bannerView.sendLossNotification(winPrice, 1, "gdt".equals(((UnionBannerAd)winAd).getAdInfo().platform) ? "1" : "2");
               AdEventReporter.reportBidding("gdt", slotId, ((UnionBannerAd)winAd).getAdInfo(), lossAd, "third_bidding_loss");
            } else if (winAd == null && lossAd != null) {
               double cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
               ((BannerAdImpl)lossAd).bannerView.sendLossNotification((int)(cpm * 100.0D), 1, "");
               AdEventReporter.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
            }
         }
      } catch (Exception e) {
         // Catches every failure in the branches above, including null casts and unparsable cpm
         // strings, and reports its message under third_bidding_loss.
         AdEventReporter.reportBiddingError("gdt", slotId, "third_bidding_loss", e.getLocalizedMessage());
      }
   }

   /**
    * Loads one GDT template feed ad, wraps each returned view in a FeedAdWrapper with a filled
    * AdInfo, and passes the list to feedAdListener; a failure moves the waterfall on or reaches
    * the listener once it is exhausted.
    */
   public static void loadExpressFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener feedAdListener, WaterfallCallback callback, String scene, boolean bidding) {
      if (slot == null) {
         if (feedAdListener != null) {
            feedAdListener.onError(60001, "请求GDT信息流广告错误");
         }
         AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "gdt", 60001, "");
         return;
      }
      // A width of 0 in the slot falls back to 300; the height is taken from the slot as given.
      float width = slot.getExpressViewWidth() == 0.0F ? 300.0F : slot.getExpressViewWidth();
      AdEventReporter.reportRequest(slot, "gdt");
      // The global full-width and auto-height flags override the slot size with the SDK's
      // FULL_WIDTH and AUTO_HEIGHT constants.
      ADSize size = new ADSize(AdConstant.isAdFullWidth ? ADSize.FULL_WIDTH : (int)width, AdConstant.isAdAutoHeight ? ADSize.AUTO_HEIGHT : (int)slot.getExpressViewHeight());
      NativeExpressAD mNativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), size, slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
         // These fields keep the wrapper and info of the last ad handled in onADLoaded; the
         // render, exposure, click and close callbacks all read them.
         private FeedAdWrapper feedWrapper;
         private boolean clicked;
         private AdInfo adInfo;

         @Override
         public void onNoAD(AdError error) {
            // The error reporter runs for every failure, bidding or not, before the waterfall or
            // listener is told.
            AdErrorReporter.reportError(slot, error.getErrorCode(), error.getErrorMsg(), "gdt");
            if (callback == null || callback.isExhausted()) {
               if (feedAdListener != null) {
                  feedAdListener.onError(error.getErrorCode(), error.getErrorMsg());
               }
            } else {
               callback.loadNext("gdt");
            }
            // The 60007 report runs after the waterfall or listener has been notified, and only
            // for non-bidding requests.
            if (!bidding) {
               AdEventReporter.reportError(slot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
            }
         }

         @Override
         public void onADLoaded(List<NativeExpressADView> list) {
            // An empty or null list is handled like a failure, and 60008 is reported here whether
            // or not the request is bidding.
            if (list == null || list.size() == 0) {
               if (callback == null || callback.isExhausted()) {
                  if (feedAdListener != null) {
                     feedAdListener.onError(-1, "请求GDT模板信息流广告无返回数据");
                  }
               } else {
                  callback.loadNext("gdt");
               }
               AdEventReporter.reportError(slot.getSlotId(), "gdt", 60008, "");
               return;
            }
            List<UnionFeedAd> unionFeedList = new ArrayList<>();
            for (int i = 0; i < list.size(); ++i) {
               feedWrapper = new FeedAdWrapper(list.get(i));
               // The info is created from the GDT view itself, so later pricing and reports refer
               // to that view.
               adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i), false);
               adInfo.tag = scene;
               adInfo.appInfo = slot.getAppInfo();
               adInfo.webInfo = slot.getWebInfo();
               adInfo.template = slot.getTemplate();
               adInfo.expressViewWidth = slot.getExpressViewWidth();
               adInfo.expressViewHeight = slot.getExpressViewHeight();
               try {
                  // Same pricing rule as the splash loader: eCPM divided by 100 with a dot
                  // separator when wf_switch is "2", otherwise the slot cpm.
                  if ("2".equals(slot.getWf_switch())) {
                     adInfo.ecpm = feedWrapper.getGdtExpressFeedAd().getECPM();
                     adInfo.ecpmLevel = feedWrapper.getGdtExpressFeedAd().getECPMLevel();
                     String cpmtmp = String.format("%.2f", feedWrapper.getGdtExpressFeedAd().getECPM() / 100f);
                     adInfo.cpm = cpmtmp.replace(",", ".");
                  } else {
                     adInfo.cpm = slot.getCpm();
                  }
               } catch (Exception e) {
               }
               adInfo.wfSwitch = slot.getWf_switch();
               adInfo.wfSort = slot.getWf_sort();
               adInfo.validTime = slot.getValid_time();
               adInfo.rtyCount = slot.getRty_cn();
               // With no listener the ad is still priced and reported as loaded but is not
               // collected, and nothing is delivered.
               if (feedAdListener != null) {
                  feedWrapper.setAdInfo(adInfo);
                  unionFeedList.add(feedWrapper);
               }
               AdEventReporter.reportLoadSuccess(adInfo);
            }
            if (feedAdListener != null) {
               feedAdListener.onLoad(unionFeedList);
            }
         }

         @Override
         public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            // Rebuilds the info from the rendered view through AdInfo.update and re-applies the
            // slot fields, since the update may replace the info built at load time.
            this.adInfo = AdInfo.update(adInfo, nativeExpressADView);
            this.adInfo.tag = scene;
            this.adInfo.appInfo = slot.getAppInfo();
            this.adInfo.webInfo = slot.getWebInfo();
            this.adInfo.template = slot.getTemplate();
            this.adInfo.expressViewWidth = slot.getExpressViewWidth();
            this.adInfo.expressViewHeight = slot.getExpressViewHeight();
            try {
               if ("2".equals(slot.getWf_switch())) {
                  // Reads the price from the wrapper kept from the last load, not from the
                  // rendered view passed to this callback.
                  adInfo.ecpm = feedWrapper.getGdtExpressFeedAd().getECPM();
                  adInfo.ecpmLevel = feedWrapper.getGdtExpressFeedAd().getECPMLevel();
                  String cpmtmp = String.format("%.2f", feedWrapper.getGdtExpressFeedAd().getECPM() / 100f);
                  adInfo.cpm = cpmtmp.replace(",", ".");
               } else {
                  adInfo.cpm = slot.getCpm();
               }
            } catch (Exception e) {
            }
            adInfo.wfSwitch = slot.getWf_switch();
            adInfo.wfSort = slot.getWf_sort();
            adInfo.validTime = slot.getValid_time();
         }

         @Override
         public void onRenderFail(NativeExpressADView nativeExpressADView) {
         }

         @Override
         public void onADExposure(NativeExpressADView nativeExpressADView) {
            // The interaction listener receives the exposed view itself, so the caller can tell
            // which view was shown.
            if (feedWrapper != null) {
               if (feedWrapper.getInteractionListener() != null) {
                  feedWrapper.getInteractionListener().onAdShow(nativeExpressADView);
               }
            }
            if (adInfo != null) {
               // The platform is forced to "gdt" before any exposure report so the reports
               // attribute the ad to this SDK.
               adInfo.platform = "gdt";
            }
            // In this loader non-bidding requests report ad ready at exposure rather than at load.
            if (!bidding) {
               AdEventReporter.reportAdReady(adInfo);
            }
            AdEventReporter.reportExpose(adInfo);
            // An exposure triggers preloading of the slot's feed waterfall so a next ad can be
            // ready.
            AdPreloadManager.getInstance().preloadFeedWf(slot);
         }

         @Override
         public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (feedWrapper != null) {
               if (feedWrapper.getInteractionListener() != null) {
                  feedWrapper.getInteractionListener().onAdClick(nativeExpressADView);
               }
            }
            AdEventReporter.reportClick(adInfo);
            if (adInfo != null) {
               // Same once-per-ad real-click rule as the other loaders, using this listener's
               // clicked flag.
               if (adInfo.clickReport && !clicked) {
                  AdEventReporter.reportRealClick(adInfo);
                  cacheAdInfo(adInfo.cacheKey, adInfo);
                  clicked = true;
               }
            }
         }

         @Override
         public void onADClosed(NativeExpressADView nativeExpressADView) {
            // A close dismisses any feed dialog first, then tells the dislike callback with
            // arguments 1, an empty string and true.
            FeedDialogUtils.dismissFeedDialog();
            if (feedWrapper != null) {
               if (feedWrapper.getDislikeCallback() != null) {
                  feedWrapper.getDislikeCallback().onSelected(1, "", true);
               }
            }
         }

         @Override
         public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
         }
      });
      // Video ads use autoplay policy 0 and start muted.
      mNativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
      // Requests a single ad, so the loaded list usually holds one view and the listener fields
      // track that one.
      mNativeExpressAD.loadAD(1);
   }

   /**
    * Loads a reward video ad. Reports go through the waterfall when one exists, otherwise through
    * request.rewardListener.
    */
   public static void loadRewardVideoAd(UnionAdSlot slot, AdLoadRequest request) {
      // Same null handling as the other request-based loaders: silent return for a null request,
      // listener error plus a non-bidding 60001 report for a null slot.
      if (request == null) return;
      if (slot == null) {
         if (request.rewardListener != null) {
            request.rewardListener.onError(60001, "请求GDT激励视频广告错误");
         }
         if (request.bidding) {
            if (slot != null) slot.getSlotId();
         } else {
            AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "gdt", 60001, "");
         }
         return;
      }

      // Bidding requests skip loading when the cache already holds a matching waterfall ad for
      // this unit id; onErrorCode then decides between stopping and trying the next source.
      if (request.bidding) {
         String cacheKey = slot.getUnitId();
         if (AdCacheManager.hasMatchingWfAd(cacheKey)) {
            if (request.waterfall == null || request.waterfall.onErrorCode(60007, slot.getUnitId() + "广告位已经存在缓存")) {
               return;
            }
            request.waterfall.loadNext("gdt");
            return;
         }
      }

      // Reported only after the cache check, so a bidding request cut short by a cached ad sends
      // no request event.
      AdEventReporter.reportRequest(slot, "gdt", request.bidding);

      // The listener owns a wrapper field that the callbacks below use. Its gdtRewardVideoAd is
      // filled in just before loadAD.
      RewardVideoListener listener = new RewardVideoListener() {

         @Override
         public void onVideoCached() {
         }

         @Override
         public void onADShow() {
            // Stored in the shared static field, which onADClose reads to compute watch time.
            lastShowTime = System.currentTimeMillis();
            if (wrapper.getAdInteractionListener() != null) {
               wrapper.getAdInteractionListener().onAdShow();
            }
         }

         @Override
         public void onADExpose() {
            if (wrapper.getAdInfo() != null) {
               // Copies the wrapper's cache time into the info before the exposure report, so that
               // report carries how long the ad was cached.
               wrapper.getAdInfo().cacheTime = wrapper.getCacheTime();
            }
            AdEventReporter.reportExpose(wrapper.getAdInfo());
            // Keyboard monitoring starts at exposure and is stopped in onADClose.
            SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
            if (wrapper.getAdInfo() != null) {
               NativeAdGate.setupAdSource(wrapper.getAdInfo().cacheKey);
            }
         }

         @Override
         public void onError(AdError error) {
            int errorCode = error.getErrorCode();
            String errorMsg = error.getErrorMsg();
            // Bidding requests skip the 60007 report, but the SDK error report below runs for
            // every failure.
            if (request.bidding) {
               errorMsg = error.getErrorCode() + ":" + error.getErrorMsg();
            } else {
               AdEventReporter.reportError(slot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
            }
            AdEventReporter.reportSdkError(slot, "gdt", error.getErrorCode(), error.getErrorMsg());
            // Unlike most loaders here, a waterfall is not checked for exhaustion first:
            // onErrorCode returning true stops, false loads the next source, and the listener is
            // used only when there is no waterfall.
            if (request.waterfall != null) {
               if (request.waterfall.onErrorCode(error.getErrorCode(), error.getErrorMsg())) {
                  return;
               }
               request.waterfall.loadNext("gdt");
            } else if (request.rewardListener != null) {
               request.rewardListener.onError(error.getErrorCode(), error.getErrorMsg());
            }
         }

         @Override
         public void onReward(Map<String, Object> map) {
            if (wrapper.getAdInteractionListener() != null) {
               // Reward type 2 is reported when RewardTypeConfig is enabled, otherwise 1.
               wrapper.getAdInteractionListener().onRewardVerify(true, RewardTypeConfig.enabled ? 2 : 1, 0, "");
            }
            AdInfo adInfo = wrapper.getAdInfo();
            // String concatenation turns a missing transId into the text "null" instead of
            // failing.
            String transId = "" + map.get("transId");
            // A static flag in the preload manager marks that a reward was granted, before the
            // ad_reward event with the trans id is sent.
            AdPreloadManager.rewardGranted = true;
            Map<String, String> statsParams = AdEventReporter.buildReportParams(adInfo);
            statsParams.put("trans_id", transId);
            ReportHandler.onEvent("ad_reward", statsParams);
            if (adInfo != null) {
               // For ad type "3" the click and full-screen countdown tips are removed once the
               // reward arrives.
               if ("3".equals(adInfo.adType)) {
                  ViewUtils.removeClickViewTips();
                  ViewUtils.removeFullCountdownViewTips();
               }
            }
         }

         @Override
         public void onVideoComplete() {
            if (wrapper.getAdInteractionListener() != null) {
               wrapper.getAdInteractionListener().onVideoComplete();
            }
            // The completion report runs after the interaction listener, using the info stored on
            // the wrapper at load.
            AdEventReporter.reportVideoComplete(wrapper.getAdInfo());
         }

         @Override
         public void onADClick() {
            if (wrapper.getAdInteractionListener() != null) {
               wrapper.getAdInteractionListener().onAdVideoBarClick();
            }
            AdEventReporter.reportClick(wrapper.getAdInfo());
            if (wrapper.getAdInfo() != null) {
               // Real clicks are reported and cached once per ad through the listener's clicked
               // flag.
               if (wrapper.getAdInfo().clickReport && !clicked) {
                  AdEventReporter.reportRealClick(wrapper.getAdInfo());
                  cacheAdInfo(wrapper.getAdInfo().cacheKey, wrapper.getAdInfo());
                  clicked = true;
               }
            }
         }

         @Override
         public void onADClose() {
            // All close steps share one try block, so an exception in any step skips the steps
            // after it, starting with the again-dialog shown first.
            try {
               FeedDialogUtils.showAgainDialog(wrapper.getAdInteractionListener(), wrapper.getAdInfo());
               AdEventReporter.reportClose(wrapper.getAdInfo());
               // Watch time is measured from lastShowTime, the shared field set by the most recent
               // show or open across the reward and interstitial loaders.
               AdEventReporter.reportWatchTime(wrapper.getAdInfo(), System.currentTimeMillis() - lastShowTime);
               AdCleanupHelper.cleanup(wrapper.getAdInfo());
               SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
            } catch (Exception e) {
            }
         }

         @Override
         public void onADLoad() {
            // wrapper.gdtRewardVideoAd is already set because loadAD runs only after the field is
            // assigned.
            final AdInfo info = AdInfo.create(slot.getSlotId(), slot.getUnitId(), wrapper.gdtRewardVideoAd);
            info.tag = request.tag;
            info.appInfo = slot.getAppInfo();
            info.webInfo = slot.getWebInfo();
            try {
               // Same pricing rule as the other loaders: the SDK eCPM over 100 with two decimals
               // and a dot separator when wf_switch is "2", otherwise the slot cpm.
               if ("2".equals(slot.getWf_switch())) {
                  info.ecpm = wrapper.gdtRewardVideoAd.getECPM();
                  info.ecpmLevel = wrapper.gdtRewardVideoAd.getECPMLevel();
                  info.cpm = String.format("%.2f", wrapper.gdtRewardVideoAd.getECPM() / 100f).replace(",", ".");
               } else {
                  info.cpm = slot.getCpm();
               }
            } catch (Exception e) {
            }
            info.adOnlineStatus = slot.getAd_online_status();
            info.wfSwitch = slot.getWf_switch();
            info.wfSort = slot.getWf_sort();
            info.validTime = slot.getValid_time();
            // Fetch time is measured from the slot's start and reset to 0 after the load-success
            // report.
            info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
            info.reqCount = slot.getReq_count();
            info.rtyCount = slot.getRty_cn();
            info.isForce = slot.isIs_force();
            wrapper.setAdInfo(info);
            // Bidding requests drop a duplicate reward material, report it, and let onErrorCode
            // decide whether to try the next source; non-bidding requests ignore the hit.
            boolean hit = AdCacheChecker.checkRewardCache(slot.getSlotId(), wrapper.gdtRewardVideoAd);
            if (request.bidding && hit) {
               AdEventReporter.reportDuplicate(info);
               if (request.waterfall == null || request.waterfall.onErrorCode(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                  return;
               }
               request.waterfall.loadNext("gdt");
               return;
            }
            AdEventReporter.reportLoadSuccess(info);
            info.fetchDuration = 0L;
            if (!request.bidding) {
               AdEventReporter.reportAdReady(info);
            }
            boolean immediateReport = !request.bidding;
            // The waterfall receives the wrapper only for bidding requests; every other case goes
            // to the reward listener.
            if (request.waterfall != null && request.bidding) {
               request.waterfall.onAdLoaded(wrapper);
            } else if (request.rewardListener != null) {
               request.rewardListener.onLoad(wrapper);
            }
         }
      };

      // The SDK object is created with the listener, and its server-side verification options
      // carry the device id as user id and extra params built from appId and the slot.
      RewardVideoAD rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), listener);
      try {
         rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
             .setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()))
             .setCustomData(ExtraParamsUtils.getExtraParams(appId, slot))
             .build());
      } catch (Exception e) {
      }
      // Must happen before loadAD, because the listener callbacks read the SDK object through the
      // wrapper.
      listener.wrapper.gdtRewardVideoAd = rewardVideoAD;
      rewardVideoAD.loadAD();
   }

   public static boolean hasApkCache(String pkg) {
      // The empty check returns false before the map lookup, which would throw on a null key.
      if (TextUtils.isEmpty(pkg)) {
         return false;
      }
      return apkCache.containsKey(pkg);
   }

   /**
    * Asks the apk manager to reload its apk list; results arrive through onApkLoad in
    * initApkManager, and the call does nothing when GDT downloads are not allowed or the manager
    * is not built yet.
    */
   public static void loadApkList() {
      if (!DownloadUtils.isSourceAllowed("gdt")) {
         return;
      }
      if (apkManager != null) {
         apkManager.loadGDTApk();
      }
   }

   /**
    * Sends a bidding win notice to the winning GDT ad. The reward branch needs only a reward
    * winner and falls back to the average cpm without a reward loser; the other branches need
    * winner and loser of the same type and otherwise send nothing. Failures are caught and
    * reported as third_bidding_win errors.
    */
   public static void reportBiddingWin(long slotId, Object winAd, Object lossAd) {
      try {
         if (winAd instanceof UnionRewardVideoAd) {
            if (winAd != null && ((UnionRewardVideoAd)winAd).getAdInfo() != null) {
               double lossPrice;
               if (lossAd != null && lossAd instanceof UnionRewardVideoAd) {
                  int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)lossAd).getAdInfo().slotId);
                  // The loser's cpm "1" becomes its slot's lowest cpm, then the value is scaled by
                  // 100; for example a lowest cpm of 5 gives a highest loss price of 500.
                  lossPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd)lossAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd)lossAd).getAdInfo().cpm) * 100.0D;
                  BiddingReportData data = BiddingComparator.compareForWin("gdt", (UnionRewardVideoAd)winAd, (UnionRewardVideoAd)lossAd);
                  // A non-empty comparator source overrides the loss price and is written back to
                  // the loser as report cpm and bidding source, as in the loss path.
                  if (!TextUtils.isEmpty(data.getSource())) {
                     lossPrice = data.getReportCpm() * 100.0D;
                     ((UnionRewardVideoAd)lossAd).getAdInfo().reportCpm = "" + lossPrice / 100.0D;
                     ((UnionRewardVideoAd)lossAd).getAdInfo().biddingSource = data.getSource();
                  }
               } else {
                  // Without a reward loser, the slot's average cpm times 100 becomes the highest
                  // loss price.
                  lossPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0D;
               }
               Map<String, Object> ext = new HashMap<>();
               // The winner's own eCPM is sent as the expected cost price beside the truncated
               // loss price.
               ext.put("expectCostPrice", ((UnionRewardVideoAd)winAd).getAdInfo().ecpm);
               ext.put("highestLossPrice", (int)lossPrice);
               ((RewardVideoAdWrapper)winAd).gdtRewardVideoAd.sendWinNotification(ext);
               AdEventReporter.reportBidding("gdt", slotId, ((UnionRewardVideoAd)winAd).getAdInfo(), lossAd, "third_bidding_win");
            }
         } else if (winAd instanceof UnionInteractionAd && lossAd instanceof UnionInteractionAd) {
            if (winAd != null && ((UnionInteractionAd)winAd).getAdInfo() != null) {
               ((InteractionAdWrapper)winAd).getUnifiedInterstitialAD().sendWinNotification(((UnionInteractionAd)winAd).getAdInfo().ecpm);
               AdEventReporter.reportBidding("gdt", slotId, ((UnionInteractionAd)winAd).getAdInfo(), lossAd, "third_bidding_win");
            }
         } else if (winAd instanceof UnionSplashAd && lossAd instanceof UnionSplashAd) {
            if (winAd != null && ((UnionSplashAd)winAd).getAdInfo() != null) {
               ((UnionSplashAd)winAd).getSplashAD().sendWinNotification(((UnionSplashAd)winAd).getAdInfo().ecpm);
               AdEventReporter.reportBidding("gdt", slotId, ((UnionSplashAd)winAd).getAdInfo(), lossAd, "third_bidding_win");
            }
         } else if (winAd instanceof UnionBannerAd && lossAd instanceof UnionBannerAd) {
            if (winAd != null && ((UnionBannerAd)winAd).getAdInfo() != null) {
               ((BannerAdImpl)winAd).bannerView.sendWinNotification(((UnionBannerAd)winAd).getAdInfo().ecpm);
               AdEventReporter.reportBidding("gdt", slotId, ((UnionBannerAd)winAd).getAdInfo(), lossAd, "third_bidding_win");
            }
         } else if (winAd instanceof UnionFeedAd && lossAd instanceof UnionFeedAd) {
            if (winAd != null && ((UnionFeedAd)winAd).getAdInfo() != null) {
               // A feed winner is notified through each GDT object it holds, express view and
               // native data alike.
               if (((UnionFeedAd)winAd).getGdtExpressFeedAd() != null) {
                  ((UnionFeedAd)winAd).getGdtExpressFeedAd().sendWinNotification(((UnionFeedAd)winAd).getAdInfo().ecpm);
               }
               if (((UnionFeedAd)winAd).getGdtFeedAd() != null) {
                  ((UnionFeedAd)winAd).getGdtFeedAd().sendWinNotification(((UnionFeedAd)winAd).getAdInfo().ecpm);
               }
               AdEventReporter.reportBidding("gdt", slotId, ((UnionFeedAd)winAd).getAdInfo(), lossAd, "third_bidding_win");
            }
         } else if (winAd instanceof UnionFullScreenVideoAd && lossAd instanceof UnionFullScreenVideoAd && winAd != null
               && ((UnionFullScreenVideoAd)winAd).getAdInfo() != null) {
            // Full-screen winners are notified through the first GDT object the holder contains;
            // the interstitial takes the eCPM directly, while the express view and splash take it
            // in a map under winPrice.
            if (((AdHolder)winAd).gdtInterstitialAd != null) {
               ((AdHolder)winAd).gdtInterstitialAd.sendWinNotification(((UnionFullScreenVideoAd)winAd).getAdInfo().ecpm);
            } else if (((AdHolder)winAd).expressView != null) {
               Map<String, Object> ext = new HashMap<>();
               ext.put("winPrice", ((UnionFullScreenVideoAd)winAd).getAdInfo().ecpm);
               ((AdHolder)winAd).expressView.sendWinNotification(ext);
            } else if (((AdHolder)winAd).gdtSplashAd != null) {
               Map<String, Object> ext = new HashMap<>();
               ext.put("winPrice", ((UnionFullScreenVideoAd)winAd).getAdInfo().ecpm);
               ((AdHolder)winAd).gdtSplashAd.sendWinNotification(ext);
            }
            AdEventReporter.reportBidding("gdt", slotId, ((UnionFullScreenVideoAd)winAd).getAdInfo(), lossAd, "third_bidding_win");
         }
      } catch (Exception e) {
         AdEventReporter.reportBiddingError("gdt", slotId, "third_bidding_win", e.getLocalizedMessage());
      }
   }

   /**
    * Builds the GDT apk manager on the main thread for the given activity and loads the apk list.
    * Each apk reported is marked in the download cache at once; after the adx manager's
    * install-status delay it is cached, recorded and, if still not installed, announced to the
    * install listener.
    */
   public static void initApkManager(final Activity activity) {
      try {
         if (!DownloadUtils.isSourceAllowed("gdt")) {
            return;
         }
         mainHandler.post(new Runnable() {
            public void run() {
               apkManager = new GDTApkManager(activity, new IGDTApkListener() {
                  public void onApkLoad(final GDTApk apk) {
                     try {
                        final String pkg = apk.getPackageName();
                        String appName = apk.getAppName();
                        // Marks the package as a download right away, before the delayed handler
                        // runs.
                        PkgInstallUtils.cacheDownloadInfo(pkg, true);
                        long installCheckDelay = AdTool.getAdTool().getAdxManager().getInstalledStatusTime();
                        mainHandler.postDelayed(new Runnable() {
                           public void run() {
                              // The apk is cached before the repeat check, so a repeated package
                              // still refreshes its cache entry.
                              currentApk = apk;
                              apkCache.put(apk.getPackageName(), apk);
                              if (lastApkPackage.equals(pkg)) {
                                 return;
                              }
                              // putIfAbsent keeps the first time a package was seen, so repeated
                              // loads do not move its download timestamp.
                              apkInstallTimes.putIfAbsent(apk.getPackageName(), System.currentTimeMillis());
                              // remember the downloaded apk so it can be installed later
                              try {
                                 HashMap<String, String> apkParams = buildApkParams(apk);
                                 apkCache.put(pkg, apk);
                                 DownloadUtils.addUninstallInfo(apk.getPackageName(), apkParams);
                                 // Parameters are persisted under "gdt_download_" followed by the
                                 // package name, so they can be read back by package.
                                 String gdtPkgKey = "gdt_download_".concat(String.valueOf(pkg));
                                 SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putHashMap(gdtPkgKey, apkParams);
                              } catch (Exception e) {
                              }
                              // Set outside the try above, so a failure while persisting still
                              // marks the package as handled.
                              lastApkPackage = pkg;
                              // notify the install listener if the apk is not installed yet
                              try {
                                 String packageName = apk.getPackageName();
                                 // An installed package ends the handler, and nothing is reported
                                 // to the install listener.
                                 if (PkgInstallUtils.isAPKInstalled(packageName)) {
                                    return;
                                 }
                                 AdUnionTool unionTool = AdUnionTool.getAdTool();
                                 if (unionTool == null) return;
                                 InstallCallbackListener callbackListener = unionTool.getInstallListener();
                                 if (callbackListener == null) return;
                                 HashMap<String, String> params = buildApkParams(apk);
                                 String appName = apk.getAppName();
                                 AdEventReporter.reportInstallStart(params, "gdt", packageName);
                                 // The install listener gets event 101 with the same parameter map
                                 // that went into the install-start report.
                                 callbackListener.onAdEvent(101, "gdt", params);
                              } catch (Exception e) {
                              }
                           }
                        }, installCheckDelay);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }

                  public void onError(AdError error) {
                  }
               });
               // Runs in the same posted task right after the manager is assigned, so loadApkList
               // sees a non-null manager here.
               loadApkList();
            }
         });
      } catch (Exception e) {
      }
   }

   /**
    * Applies privacy settings and starts the GDT SDK with the given app id. Start results arrive
    * asynchronously: success sets sdkStarted and appId and reports init 1, failure reports init 0
    * with the exception message.
    */
   public static void initSdk(Context context, final String appIdParam) {
      try {
         // One flag, derived from the adx manager's permission switch, drives install-status
         // collection and every privacy entry below.
         boolean canUsePermission = !AdTool.getAdTool().getAdxManager().isForbidPerm();
         GlobalSetting.setEnableCollectAppInstallStatus(canUsePermission);
         Map<String, Boolean> privacyInfo = new HashMap<>();
         privacyInfo.put("mac_address", canUsePermission);
         privacyInfo.put("android_id", canUsePermission);
         privacyInfo.put("device_id", canUsePermission);
         privacyInfo.put("hieib", canUsePermission);
         privacyInfo.put("cell_id", canUsePermission);
         privacyInfo.put("mipaddr", canUsePermission);
         privacyInfo.put("wipaddr", canUsePermission);
         // The same map feeds both the privacy-info and the conversion-optimisation settings, and
         // both are applied on every call, even when the start below is skipped.
         GlobalSetting.setAgreeReadPrivacyInfo(privacyInfo);
         GlobalSetting.setConvOptimizeInfo(privacyInfo);
         // start only once, or again when the app id changes
         if (!(!TextUtils.isEmpty(appIdParam) && !sdkStarted) &&
                 (TextUtils.isEmpty(appId) || appId.equals(appIdParam))) {
            // Worked cases: a first call with "A" before any start proceeds. After a successful
            // start with "A", a call with "A" returns here, while a call with "B" proceeds and
            // starts again. An empty id with no earlier successful start returns here. State
            // changes only in onStartSuccess, so a second call made while a start is still pending
            // runs initialisation again.
            return;
         }
         // The SDK is initialised without starting, and start is then requested with a listener
         // that records the outcome.
         GDTAdSdk.initWithoutStart(context, appIdParam);
         GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            public void onStartFailed(Exception exception) {
               AdEventReporter.reportInit("gdt", 0, exception.getMessage() == null ? "" : exception.getMessage());
            }

            public void onStartSuccess() {
               sdkStarted = true;
               appId = appIdParam;
               AdEventReporter.reportInit("gdt", 1, "");
            }
         });
      } catch (Exception e) {
         // A synchronous exception is reported as a failed init in the same format as the async
         // start failure.
         AdEventReporter.reportInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
         e.printStackTrace();
      }
   }

   /**
    * Shows a full-screen splash fetched by loadFullScreenSplashAd; an ad that is null or no longer
    * valid is not shown and is reported as a show failure with no AdInfo.
    */
   public static void showSplashAd(ViewGroup container, SplashAD splashAD) {
      if (splashAD != null) {
         if (splashAD.isValid()) {
            splashAD.showFullScreenAd(container);
            return;
         }
      }
      AdEventReporter.reportShowFail((AdInfo) null, "gdt");
   }

   /**
    * Shows a splash fetched by loadSplashAd without checking validity; only a null ad is reported
    * as a show failure, carrying the caller's AdInfo.
    */
   public static void showSplashAdWithInfo(ViewGroup container, SplashAD splashAD, AdInfo adInfo) {
      if (splashAD != null) {
         splashAD.showAd(container);
      } else {
         AdEventReporter.reportShowFail(adInfo, "gdt");
      }
   }

   /**
    * Loads one GDT banner into a BannerAdImpl and delivers it as a one-item list; a failure moves
    * the waterfall on when one is left, otherwise it reaches the listener.
    */
   public static void loadBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final WaterfallCallback callback, String scene, final boolean bidding) {
      if (slot == null) {
         if (listener != null) {
            listener.onError(60001, "请求GDT banner广告错误");
         }
         AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "gdt", 60001, "");
         return;
      }
      AdEventReporter.reportRequest(slot, "gdt");
      final BannerAdImpl bannerImpl = new BannerAdImpl(slot);
      UnifiedBannerView bannerView = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedBannerADListener() {
         private AdInfo adInfo;

         @Override
         public void onNoAD(AdError error) {
            error.getErrorMsg();
            // The waterfall is checked first here: the listener hears the error only when there is
            // no callback or it is exhausted.
            if (callback != null && !callback.isExhausted()) {
               callback.loadNext("gdt");
            } else if (listener != null) {
               listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
            // The 60007 report runs for every failure, bidding or not.
            AdEventReporter.reportError(slot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
         }

         @Override
         public void onADReceive() {
            // bannerImpl.bannerView is set before loadAD, so the info and price can be read from
            // the view in this callback.
            adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), bannerImpl.bannerView);
            adInfo.tag = scene;
            adInfo.appInfo = slot.getAppInfo();
            adInfo.webInfo = slot.getWebInfo();
            // The platform is set at load time here, while the feed loaders set it at exposure.
            adInfo.platform = "gdt";
            try {
               if ("2".equals(slot.getWf_switch())) {
                  adInfo.ecpm = bannerImpl.bannerView.getECPM();
                  adInfo.ecpmLevel = bannerImpl.bannerView.getECPMLevel();
                  String cpmtmp = String.format("%.2f", bannerImpl.bannerView.getECPM() / 100f);
                  adInfo.cpm = cpmtmp.replace(",", ".");
               } else {
                  adInfo.cpm = slot.getCpm();
               }
            } catch (Exception e) {
            }
            adInfo.wfSwitch = slot.getWf_switch();
            adInfo.wfSort = slot.getWf_sort();
            adInfo.validTime = slot.getValid_time();
            adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
            adInfo.reqCount = slot.getReq_count();
            adInfo.rtyCount = slot.getRty_cn();
            adInfo.isForce = slot.isIs_force();
            AdEventReporter.reportLoadSuccess(adInfo);
            adInfo.fetchDuration = 0L;
            if (!bidding) {
               AdEventReporter.reportAdReady(adInfo);
            }
            // The info is attached to the wrapper only when there is a listener to receive it;
            // with no listener the banner is reported but not delivered.
            if (listener != null) {
               bannerImpl.setAdInfo(adInfo);
               List<UnionBannerAd> bannerList = new ArrayList<>();
               bannerList.add(bannerImpl);
               listener.onLoad(bannerList);
            }
         }

         @Override
         public void onADExposure() {
            if (bannerImpl != null) {
               if (bannerImpl.getInteractionListener() != null) {
                  bannerImpl.getInteractionListener().onAdShow();
               }
            }
            AdEventReporter.reportExpose(adInfo);
            // An exposure triggers preloading of the slot's banner waterfall.
            AdPreloadManager.getInstance().preloadBannerWf(slot);
         }

         @Override
         public void onADClosed() {
            AdEventReporter.reportClose(adInfo);
            if (bannerImpl != null) {
               if (bannerImpl.getInteractionListener() != null) {
                  bannerImpl.getInteractionListener().onAdClose();
               }
            }
         }

         @Override
         public void onADClicked() {
            AdEventReporter.reportClick(adInfo);
            if (bannerImpl != null) {
               if (bannerImpl.getInteractionListener() != null) {
                  bannerImpl.getInteractionListener().onAdClick();
               }
            }
         }

         @Override
         public void onADLeftApplication() {
         }
      });
      bannerImpl.bannerView = bannerView;
      // Refresh is set to 0 before the first load so the view is configured before any ad arrives.
      bannerView.setRefresh(0);
      bannerView.loadAD();
   }

   /**
    * Loads native GDT feed data, wraps each item with its AdInfo, and delivers the list to
    * feedAdListener, dropping the whole batch in bidding when duplicate material is found.
    */
   public static void loadFeedAd(UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener feedAdListener, final WaterfallCallback callback, final String scene, final boolean bidding) {
      if (slot == null) {
         if (feedAdListener != null) {
            feedAdListener.onError(60001, "请求GDT信息流广告错误");
         }
         AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "gdt", 60001, "");
         return;
      }
      AdEventReporter.reportRequest(slot, "gdt");
      // Replaces the static nativeAd, so a feed or draw load started earlier loses its static
      // reference.
      nativeAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new NativeADUnifiedListener() {
         private FeedAdWrapper feedWrapper;

         @Override
         public void onADLoaded(List<NativeUnifiedADData> list) {
            // An empty result goes on down the waterfall, or to the listener once it is used up,
            // the same way onNoAD does.
            if (list == null || list.size() == 0) {
               if (callback == null || callback.isExhausted()) {
                  if (feedAdListener != null) {
                     feedAdListener.onError(-1, "请求GDT信息流广告无返回数据");
                  }
               } else {
                  callback.loadNext("gdt");
               }
               AdEventReporter.reportError(slot.getSlotId(), "gdt", 60008, "");
               return;
            }
            List<UnionFeedAd> unionFeedList = new ArrayList<>();
            for (int i = 0; i < list.size(); ++i) {
               // Each item gets its own wrapper, tied to the slot; the listener field ends up
               // holding the last one.
               feedWrapper = new FeedAdWrapper(list.get(i), slot);
               AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
               adInfo.tag = scene;
               adInfo.appInfo = slot.getAppInfo();
               adInfo.webInfo = slot.getWebInfo();
               adInfo.template = slot.getTemplate();
               adInfo.expressViewWidth = slot.getExpressViewWidth();
               adInfo.expressViewHeight = slot.getExpressViewHeight();
               try {
                  if ("2".equals(slot.getWf_switch())) {
                     adInfo.ecpm = feedWrapper.getGdtFeedAd().getECPM();
                     adInfo.ecpmLevel = feedWrapper.getGdtFeedAd().getECPMLevel();
                     String cpmtmp = String.format("%.2f", feedWrapper.getGdtFeedAd().getECPM() / 100f);
                     adInfo.cpm = cpmtmp.replace(",", ".");
                  } else {
                     adInfo.cpm = slot.getCpm();
                  }
               } catch (Exception e) {
               }
               adInfo.wfSwitch = slot.getWf_switch();
               adInfo.wfSort = slot.getWf_sort();
               adInfo.validTime = slot.getValid_time();
               adInfo.rtyCount = slot.getRty_cn();
               feedWrapper.setAdInfo(adInfo);
               // The duplicate check runs per item after the info is attached, so a duplicate
               // still has a priced, attached info when it is reported.
               boolean hit = AdCacheChecker.checkFeedCache(slot.getSlotId(), list.get(i));
               if (bidding && hit) {
                  AdEventReporter.reportDuplicate(adInfo);
                  // Here a callback that returns false from onErrorCode loads the next source,
                  // while a missing callback simply ends handling.
                  if (callback != null && !callback.onErrorCode(60007, "请求GDT自渲染广告成功、存在相同的物料，不做缓存")) {
                     callback.loadNext("gdt");
                  }
                  // The return leaves the whole callback, so items earlier in the list are not
                  // delivered either; for example with three items and a duplicate at index 1,
                  // item 0 was reported loaded but onLoad is not called.
                  return;
               } else {
                  if (feedAdListener != null) {
                     unionFeedList.add(feedWrapper);
                  }
                  AdEventReporter.reportLoadSuccess(adInfo);
                  adInfo.fetchDuration = 0L;
               }
            }
            if (feedAdListener != null) {
               feedAdListener.onLoad(unionFeedList);
            }
         }

         @Override
         public void onNoAD(AdError error) {
            AdErrorReporter.reportError(slot, error.getErrorCode(), error.getErrorMsg(), "gdt");
            if (callback == null || callback.isExhausted()) {
               if (feedAdListener != null) {
                  feedAdListener.onError(error.getErrorCode(), error.getErrorMsg());
               }
            } else {
               callback.loadNext("gdt");
            }
            // Reported after notification and regardless of bidding, unlike loaders that report
            // 60007 only for non-bidding requests.
            AdEventReporter.reportError(slot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
         }
      });
      // Asks for the slot's ad count, so one callback can carry several items.
      nativeAd.loadData(slot.getAdCount());
   }

   /**
    * Loads a GDT interstitial into an InteractionAdWrapper and delivers it once rendered; loading
    * is signalled from onRenderSuccess, since onADReceive does nothing.
    */
   public static void loadInteractionAd(UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener interactionAdListener, final WaterfallCallback callback, final String scene, final boolean bidding) {
      if (slot == null) {
         if (interactionAdListener != null) {
            interactionAdListener.onError(60001, "请求GDT插屏1.0广告错误");
         }
         if (bidding) {
            if (slot != null) slot.getSlotId();
         } else {
            AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "gdt", 60001, "");
         }
         return;
      }

      AdEventReporter.reportRequest(slot, "gdt");
      // Created before the SDK object because the listener captures it, and the SDK object is
      // attached to it before loading.
      final UnionInteractionAd interactionAd = new InteractionAdWrapper("gdt");
      UnifiedInterstitialAD interstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedInterstitialADListener() {
         boolean reported = false;
         private boolean clicked;

         @Override
         public void onNoAD(AdError error) {
            try {
               if (bidding) {
                  String errorMsg = error.getErrorCode() + ":" + error.getErrorMsg();
               } else {
                  AdEventReporter.reportError(slot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
               }
               // With waterfall sources left the next one is tried and the method returns; only an
               // exhausted or missing waterfall reaches the listener.
               if (callback != null && !callback.isExhausted()) {
                  callback.loadNext("gdt");
                  return;
               }
               if (interactionAdListener != null) {
                  interactionAdListener.onError(error.getErrorCode(), error.getErrorMsg());
               }
            } catch (Exception e) {
            }
         }

         @Override
         public void onADReceive() {
         }

         @Override
         public void onVideoCached() {
         }

         @Override
         public void onADOpened() {
            // Sets the shared lastShowTime that onADClosed subtracts from to compute watch time.
            lastShowTime = System.currentTimeMillis();
            if (interactionAd.getInteractionListener() != null) {
               // The interaction listener is called with null because this format has no view to
               // pass.
               interactionAd.getInteractionListener().onAdShow(null);
            }
         }

         @Override
         public void onADExposure() {
            AdEventReporter.reportExpose(interactionAd.getAdInfo());
         }

         @Override
         public void onADClicked() {
            if (interactionAd.getInteractionListener() != null) {
               interactionAd.getInteractionListener().onAdClick(null);
            }
            AdEventReporter.reportClick(interactionAd.getAdInfo());
            if (interactionAd.getAdInfo() != null) {
               if (interactionAd.getAdInfo().clickReport && !clicked) {
                  AdEventReporter.reportRealClick(interactionAd.getAdInfo());
                  cacheAdInfo(interactionAd.getAdInfo().cacheKey, interactionAd.getAdInfo());
                  clicked = true;
               }
            }
         }

         @Override
         public void onADLeftApplication() {
         }

         @Override
         public void onADClosed() {
            try {
               if (interactionAd.getInteractionListener() != null) {
                  interactionAd.getInteractionListener().onAdClose();
               }
               AdEventReporter.reportWatchTime(interactionAd.getAdInfo(), System.currentTimeMillis() - lastShowTime);
               AdEventReporter.reportClose(interactionAd.getAdInfo());
               // Closing triggers preloading of the slot's interaction waterfall, after the close
               // reports.
               AdPreloadManager.getInstance().preloadInteractionAdWf(slot);
            } catch (Exception e) {
            }
         }

         @Override
         public void onRenderSuccess() {
            // The SDK object is read back from the wrapper, where it was stored before loadAD.
            AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), interactionAd.getUnifiedInterstitialAD(), false);
            adInfo.tag = scene;
            adInfo.appInfo = slot.getAppInfo();
            adInfo.webInfo = slot.getWebInfo();
            adInfo.screenType = slot.getScreenType();
            adInfo.template = slot.getTemplate();
            adInfo.expressViewWidth = slot.getExpressViewWidth();
            adInfo.expressViewHeight = slot.getExpressViewHeight();
            try {
               if ("2".equals(slot.getWf_switch())) {
                  adInfo.ecpm = interactionAd.getUnifiedInterstitialAD().getECPM();
                  adInfo.ecpmLevel = interactionAd.getUnifiedInterstitialAD().getECPMLevel();
                  // Same pricing rule as the other loaders, reading the eCPM from the interstitial
                  // on the wrapper.
                  adInfo.cpm = String.format("%.2f", interactionAd.getUnifiedInterstitialAD().getECPM() / 100f).replace(",", ".");
               } else {
                  adInfo.cpm = slot.getCpm();
               }
            } catch (Exception e) {
            }
            adInfo.wfSwitch = slot.getWf_switch();
            adInfo.wfSort = slot.getWf_sort();
            adInfo.validTime = slot.getValid_time();
            adInfo.rtyCount = slot.getRty_cn();
            adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
            interactionAd.setAdInfo(adInfo);
            AdEventReporter.reportLoadSuccess(adInfo);
            adInfo.fetchDuration = 0L;
            if (!bidding) {
               AdEventReporter.reportAdReady(adInfo);
            }
            // The wrapper is delivered as a one-item list, and no duplicate check is done for this
            // format.
            if (interactionAdListener != null) {
               List<UnionInteractionAd> list = new ArrayList<>();
               list.add(interactionAd);
               interactionAdListener.onLoad(list);
            }
         }

         @Override
         public void onRenderFail() {
            if (interactionAd.getInteractionListener() != null) {
               // Render failure is forwarded with a null view, empty message and 0, and no
               // waterfall step is taken.
               interactionAd.getInteractionListener().onRenderFail(null, "", 0);
            }
         }
      });
      interactionAd.setUnifiedInterstitialAD(interstitialAD);
      // Interstitial video plays with sound.
      interstitialAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
      interstitialAD.loadAD();
   }

   /**
    * Fetches a GDT splash ad for later display through showSplashAdWithInfo; the result goes
    * straight to splashAdListener, with no duplicate check and no ad-ready report.
    */
   public static void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener splashAdListener, final WaterfallCallback callback, final String scene, final long timeout, final boolean bidding) {
      UnionAdSlot tempSlot = null;
      try {
         // A null slot throws here and the catch leaves tempSlot null, so a null slot and a failed
         // clone both take the same error path.
         tempSlot = slot.clone();
      } catch (Exception e) {
      }
      if (tempSlot == null) {
         if (splashAdListener != null) {
            splashAdListener.onError(60001, "请求GDT开屏广告错误");
         }
         AdEventReporter.reportError(tempSlot == null ? 0L : tempSlot.getSlotId(), "gdt", 60001, "");
         return;
      }
      AdEventReporter.reportRequest(tempSlot, "gdt");
      final UnionSplashAd splashAd = new SplashAdWrapper("gdt");
      // The callbacks read this clone, not the caller's slot object.
      final UnionAdSlot finalSlot = tempSlot;
      SplashAD gdtSplashAd = new SplashAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), tempSlot.getUnitId(), new SplashADZoomOutListener() {
         private long startTime = System.currentTimeMillis();
         private boolean clicked;

         @Override
         public void onADClicked() {
            if (splashAd.getInteractionListener() != null) {
               splashAd.getInteractionListener().onAdClick(null);
            }
            AdEventReporter.reportClick(splashAd.getAdInfo());
            if (splashAd.getAdInfo() != null) {
               if (splashAd.getAdInfo().clickReport && !clicked) {
                  AdEventReporter.reportRealClick(splashAd.getAdInfo());
                  cacheAdInfo(splashAd.getAdInfo().cacheKey, splashAd.getAdInfo());
                  clicked = true;
               }
            }
         }

         @Override
         public void onADDismissed() {
            // Dismissal is reported and forwarded as onAdTimeOver, not as a close.
            AdEventReporter.reportDismiss(splashAd.getAdInfo());
            if (splashAd.getInteractionListener() != null) {
               splashAd.getInteractionListener().onAdTimeOver();
            }
         }

         @Override
         public void onADExposure() {
            AdEventReporter.reportExpose(splashAd.getAdInfo());
         }

         @Override
         public void onADPresent() {
            if (splashAd.getInteractionListener() != null) {
               splashAd.getInteractionListener().onAdShow(null);
            }
         }

         @Override
         public void onADTick(long millisUntilFinished) {
         }

         @Override
         public void onNoAD(AdError error) {
            if (bidding) {
               String errorMsg = error.getErrorCode() + ":" + error.getErrorMsg();
            } else {
               AdEventReporter.reportError(finalSlot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
            }
            // The listener hears the error only when there is no waterfall or it is exhausted;
            // otherwise the next source is tried.
            if (callback == null || callback.isExhausted()) {
               if (splashAdListener != null) {
                  splashAdListener.onError(error.getErrorCode(), "请求GDT开屏广告失败 " + error.getErrorMsg());
               }
            } else {
               callback.loadNext("gdt");
            }
         }

         @Override
         public void onZoomOut() {
            if (splashAdListener != null) {
               splashAdListener.onZoomOut();
            }
         }

         @Override
         public boolean isSupportZoomOut() {
            // Zoom-out support is up to the caller's listener, and is off when none was given.
            if (splashAdListener != null) {
               return splashAdListener.isSupportZoomOut();
            }
            return false;
         }

         @Override
         public void onADLoaded(long expireTimestamp) {
            // Reads the SDK object from the wrapper, where it is stored before fetchAdOnly starts.
            final AdInfo adInfo = AdInfo.create(finalSlot.getSlotId(), finalSlot.getUnitId(), splashAd.getSplashAD());
            adInfo.tag = scene;
            try {
               if ("2".equals(finalSlot.getWf_switch())) {
                  adInfo.ecpm = splashAd.getSplashAD().getECPM();
                  adInfo.ecpmLevel = splashAd.getSplashAD().getECPMLevel();
                  String cpmtmp = String.format("%.2f", splashAd.getSplashAD().getECPM() / 100f);
                  adInfo.cpm = cpmtmp.replace(",", ".");
               } else {
                  adInfo.cpm = finalSlot.getCpm();
               }
            } catch (Exception e) {
            }
            adInfo.wfSort = finalSlot.getWf_sort();
            adInfo.wfSwitch = finalSlot.getWf_switch();
            adInfo.appInfo = finalSlot.getAppInfo();
            adInfo.webInfo = finalSlot.getWebInfo();
            adInfo.unitId = finalSlot.getUnitId();
            adInfo.validTime = finalSlot.getValid_time();
            adInfo.fetchDuration = System.currentTimeMillis() - finalSlot.getStartFetchTime();
            splashAd.setAdInfo(adInfo);
            // Load success is reported before the listener is called, and the fetch time is reset
            // to 0 afterwards.
            AdEventReporter.reportLoadSuccess(adInfo);
            adInfo.fetchDuration = 0L;
            if (splashAdListener != null) {
               splashAdListener.onLoad(splashAd);
            }
         }

         @Override
         public void onZoomOutPlayFinish() {
         }
      }, (int) timeout);
      // Must come before the fetch, since onADLoaded reads the SDK object from the wrapper.
      splashAd.setSplashAd(gdtSplashAd);
      gdtSplashAd.fetchAdOnly();
   }

   /**
    * Loads one GDT template view for full-screen use, stores it on an AdHolder, and gives the
    * holder to the waterfall when bidding with a waterfall, otherwise to
    * request.fullScreenListener.
    */
   public static void loadExpressFullScreenAd(UnionAdSlot slot, AdLoadRequest request) {
      if (request == null) return;
      if (slot == null) {
         if (request.fullScreenListener != null) {
            request.fullScreenListener.onError(60001, "请求GDT全屏信息流广告错误");
         }
         if (request.bidding) {
            if (slot != null) slot.getSlotId();
         } else {
            AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "gdt", 60001, "");
         }
         return;
      }
      AdEventReporter.reportRequest(slot, "gdt", request.bidding);

      final AdHolder holder = new AdHolder(null, "gdt");

      float width;
      // A width of 0 falls back to the screen width in dp, not the fixed 300 used by the feed
      // loader.
      if (slot.getExpressViewWidth() == 0.0F) {
         width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
      } else {
         width = slot.getExpressViewWidth();
      }
      int adWidth = AdConstant.isAdFullWidth ? ADSize.FULL_WIDTH : (int) width;
      int adHeight = AdConstant.isAdAutoHeight ? ADSize.AUTO_HEIGHT : (int) slot.getExpressViewHeight();
      ADSize size = new ADSize(adWidth, adHeight);

      NativeExpressAD expressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), size, slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
         private boolean clicked;

         @Override
         public void onNoAD(AdError error) {
            try {
               if (!request.bidding) {
                  AdEventReporter.reportError(slot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
               }
               // Without a waterfall the error goes to the full-screen listener; with one,
               // onErrorCode returning false loads the next source.
               if (request.waterfall == null) {
                  if (request.fullScreenListener != null) {
                     request.fullScreenListener.onError(error.getErrorCode(), error.getErrorMsg());
                  }
               } else if (!request.waterfall.onErrorCode(error.getErrorCode(), error.getErrorMsg())) {
                  request.waterfall.loadNext("gdt");
               }
            } catch (Exception e) {
            }
         }

         @Override
         public void onADLoaded(List<NativeExpressADView> list) {
            if (request == null) return;
            if (list == null || list.size() == 0) {
               if (request.waterfall != null) {
                  if (!request.waterfall.onErrorCode(-1, "请求GDT模板信息流广告无返回数据")) {
                     request.waterfall.loadNext("gdt");
                  }
               } else if (request.fullScreenListener != null) {
                  request.fullScreenListener.onError(-1, "请求GDT模板信息流广告无返回数据");
               }
               AdEventReporter.reportError(slot.getSlotId(), "gdt", 60008, "");
               return;
            }
            // Only the first view is used, and the true flag given to AdInfo.create differs from
            // the false used for template feed ads.
            AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0), true);
            adInfo.tag = request.tag;
            adInfo.appInfo = slot.getAppInfo();
            adInfo.webInfo = slot.getWebInfo();
            try {
               if ("2".equals(slot.getWf_switch())) {
                  adInfo.ecpm = list.get(0).getECPM();
                  adInfo.ecpmLevel = list.get(0).getECPMLevel();
                  String cpmtmp = String.format("%.2f", list.get(0).getECPM() / 100f);
                  adInfo.cpm = cpmtmp.replace(",", ".");
               } else {
                  adInfo.cpm = slot.getCpm();
               }
            } catch (Exception e) {
            }
            adInfo.validTime = slot.getValid_time();
            adInfo.wfSwitch = slot.getWf_switch();
            adInfo.wfSort = slot.getWf_sort();
            adInfo.loadType = "1";
            adInfo.adOnlineStatus = slot.getAd_online_status();
            adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
            adInfo.reqCount = slot.getReq_count();
            adInfo.rtyCount = slot.getRty_cn();
            adInfo.isForce = slot.isIs_force();
            holder.setAdInfo(adInfo);
            // The view is stored on the holder, where the duplicate check, bidding notices and
            // later display find it.
            holder.expressView = list.get(0);
            boolean hit = AdCacheChecker.checkExpressCache(slot.getSlotId(), holder.expressView);
            // A duplicate in bidding is reported and ends the load unless onErrorCode returns
            // false, in which case the next source is tried.
            if (request.bidding && hit) {
               AdEventReporter.reportDuplicate(adInfo);
               if (request.waterfall == null || request.waterfall.onErrorCode(60007, "请求GDT信息流视频广告成功、存在相同的物料，不做缓存")) {
                  return;
               }
               request.waterfall.loadNext("gdt");
               return;
            }
            AdEventReporter.reportLoadSuccess(adInfo);
            adInfo.fetchDuration = 0L;
            if (!request.bidding) {
               AdEventReporter.reportAdReady(adInfo);
            }
            if (request.waterfall != null && request.bidding) {
               request.waterfall.onAdLoaded(holder);
            } else if (request.fullScreenListener != null) {
               request.fullScreenListener.onLoad(holder);
            }
         }

         @Override
         public void onRenderFail(NativeExpressADView nativeExpressADView) {
            // Render results go to whatever render listener the holder has at that time; no
            // waterfall step is taken.
            if (holder.renderListener != null) {
               holder.renderListener.onRenderFail("gdt onRenderFail");
            }
         }

         @Override
         public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            if (holder.renderListener != null) {
               holder.renderListener.onRenderSuccess();
            }
         }

         @Override
         public void onADExposure(NativeExpressADView nativeExpressADView) {
            // Exposure time is stored on the holder before any report so it is available to code
            // reading the holder.
            holder.exposureTime = System.currentTimeMillis();
            if (holder.getAdInfo() != null) {
               holder.getAdInfo().platform = "gdt";
            }
            // Non-bidding requests report ad ready again here, in addition to the report made at
            // load.
            if (!request.bidding) {
               AdEventReporter.reportAdReady(holder.getAdInfo());
            }
            AdEventReporter.reportExpose(holder.getAdInfo());
            if (holder.getAdInfo() != null) {
               // The exposed ad's cache key is handed to NativeAdGate, as the reward and
               // full-screen interstitial loaders also do on exposure.
               NativeAdGate.setupAdSource(holder.getAdInfo().cacheKey);
            }
            if (holder != null) {
               if (holder.getAdInteractionListener() != null) {
                  holder.getAdInteractionListener().onAdShow();
               }
            }
         }

         @Override
         public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (holder.getAdInteractionListener() != null) {
               holder.getAdInteractionListener().onAdVideoBarClick();
            }
            AdEventReporter.reportClick(holder.getAdInfo());
            if (holder.getAdInfo() != null) {
               if (holder.getAdInfo().clickReport && !clicked) {
                  AdEventReporter.reportRealClick(holder.getAdInfo());
                  cacheAdInfo(holder.getAdInfo().cacheKey, holder.getAdInfo());
                  clicked = true;
               }
            }
         }

         @Override
         public void onADClosed(NativeExpressADView nativeExpressADView) {
            // Closing only dismisses the feed dialog; no close report or listener call is made
            // here.
            FeedDialogUtils.dismissFeedDialog();
         }

         @Override
         public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
         }
      });
      // Video in the full-screen template plays with sound.
      expressAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
      expressAD.loadAD(1);
   }

   /**
    * Loads native GDT data as draw video ads, one DrawVideoAdWrapper per item; prices always come
    * from the slot cpm, and empty or failed loads are reported only for non-bidding requests.
    */
   public static void loadDrawVideoAd(UnionAdSlot slot, final WaterfallCallback callback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, String scene, boolean bidding) {
      if (slot == null) {
         if (listener != null) {
            listener.onError(60001, "请求GDT draw广告错误");
         }
         AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "gdt", 60001, "");
         return;
      }
      AdEventReporter.reportRequest(slot, "gdt");
      // Replaces the static nativeAd shared with loadFeedAd.
      nativeAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new NativeADUnifiedListener() {
         @Override
         public void onADLoaded(List<NativeUnifiedADData> list) {
            if (list == null || list.size() == 0) {
               if (callback == null || callback.isExhausted()) {
                  if (listener != null) {
                     listener.onError(-1, "请求GDT draw广告无返回数据");
                  }
               } else {
                  callback.loadNext("gdt");
               }
               if (!bidding) {
                  AdEventReporter.reportError(slot.getSlotId(), "gdt", 60008, "");
               }
               return;
            }
            List<UnionDrawVideoAd> unionFeedList = new ArrayList<>();
            for (int i = 0; i < list.size(); ++i) {
               // Draw items use their own AdInfo factory, and the size, template and screen type
               // come from the slot.
               AdInfo adInfo = AdInfo.createDrawAd(slot.getSlotId(), slot.getUnitId(), list.get(i));
               adInfo.tag = scene;
               adInfo.appInfo = slot.getAppInfo();
               adInfo.webInfo = slot.getWebInfo();
               adInfo.expressViewWidth = slot.getExpressViewWidth();
               adInfo.expressViewHeight = slot.getExpressViewHeight();
               adInfo.screenType = slot.getScreenType();
               adInfo.template = slot.getTemplate();
               adInfo.expressViewWidth = slot.getExpressViewWidth();
               adInfo.expressViewHeight = slot.getExpressViewHeight();
               adInfo.cpm = slot.getCpm();
               adInfo.wfSwitch = slot.getWf_switch();
               adInfo.wfSort = slot.getWf_sort();
               adInfo.validTime = slot.getValid_time();
               adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
               // Each wrapper gets its info, the slot's scene and the slot itself, and is added
               // whether or not a listener exists.
               DrawVideoAdWrapper wrapper = new DrawVideoAdWrapper(list.get(i), adInfo, slot.getScene(), slot);
               unionFeedList.add(wrapper);
               AdEventReporter.reportLoadSuccess(adInfo);
               adInfo.fetchDuration = 0L;
            }
            if (listener != null) {
               listener.onLoad(unionFeedList);
            }
         }

         @Override
         public void onNoAD(AdError error) {
            if (callback == null || callback.isExhausted()) {
               if (listener != null) {
                  listener.onError(error.getErrorCode(), error.getErrorMsg());
               }
            } else {
               callback.loadNext("gdt");
            }
            if (!bidding) {
               AdEventReporter.reportError(slot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
            }
         }
      });
      nativeAd.loadData(slot.getAdCount());
   }

   /**
    * Shows a fetched interstitial in full-screen mode on the given activity; a null ad is reported
    * as a show failure with no AdInfo.
    */
   public static void showInterstitialAd(UnifiedInterstitialAD gdtInterstitialAd, Activity activity) {
      if (gdtInterstitialAd != null) {
         gdtInterstitialAd.showFullScreenAD(activity);
      } else {
         AdEventReporter.reportShowFail((AdInfo) null, "gdt");
      }
   }

   /**
    * Shows a valid interstitial at once; an ad not yet valid gets one more show attempt on the
    * main thread, and a null ad is reported as a show failure with the caller's info.
    */
   public static void showInterstitialAdDelayed(final UnifiedInterstitialAD gdtInterstitialAd, final AdInfo adInfo, final Activity activity) {
      if (gdtInterstitialAd != null) {
         if (gdtInterstitialAd.isValid()) {
            gdtInterstitialAd.show(activity);
         } else {
            // the ad may not be ready yet, try once more a second later
            mainHandler.postDelayed(new Runnable() {
               public void run() {
                  try {
                     // The retry does not check isValid again, and any exception from the delayed
                     // show is swallowed.
                     gdtInterstitialAd.show(activity);
                  } catch (Exception e) {
                  }
               }
            }, 1000L);
         }
      } else {
         AdEventReporter.reportShowFail(adInfo, "gdt");
      }
   }

   /**
    * Shows a fetched reward video; a null ad is reported as a show failure with the given info.
    */
   public static void showRewardVideoAd(RewardVideoAD videoAD, AdInfo adInfo) {
      if (videoAD != null) {
         videoAD.showAD();
      } else {
         AdEventReporter.reportShowFail(adInfo, "gdt");
      }
   }

   /**
    * Starts installing a cached GDT apk; it does nothing for an empty package, before
    * initApkManager has built the manager, or when the package is not in the apk cache.
    */
   public static void installApk(String packageName) {
      if (TextUtils.isEmpty(packageName)) return;
      try {
         if (apkManager == null) return;
         GDTApk apk = null;
         try {
            apk = apkCache.get(packageName);
         } catch (Exception e) {
         }
         if (apk == null) return;
         apkManager.startInstall(apk);
         // The install event is reported right after startInstall returns, with -1 in both numeric
         // fields and an empty message.
         AdEventReporter.reportInstallEvent("gdt", packageName, -1, -1, "");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Created lazily on the first cacheAdInfo call; as a WeakHashMap it may drop an entry once its
    * key string is no longer strongly referenced elsewhere.
    */
   private static WeakHashMap<String, AdInfo> adInfoCache;

   /**
    * Stores the info of an ad at its first real click under its cache key; an empty key or a null
    * info is ignored, and a repeated key replaces the earlier info.
    */
   public static void cacheAdInfo(String cacheKey, AdInfo adInfo) {
      if (TextUtils.isEmpty(cacheKey) || adInfo == null) {
         return;
      }
      if (adInfoCache == null) {
         adInfoCache = new WeakHashMap<>();
      }
      adInfoCache.put(cacheKey, adInfo);
   }

   /**
    * Removes a cached info and reports it as consumed with the given reason; the result is true
    * only when an entry was found, so a second call with the same key returns false and reports
    * nothing.
    */
   public static boolean removeCachedAdInfo(String cacheKey, int reason) {
      if (adInfoCache == null || adInfoCache.isEmpty()) {
         return false;
      }
      AdInfo info = adInfoCache.remove(cacheKey);
      if (info != null) {
         AdEventReporter.reportConsume(info, reason);
         return true;
      }
      return false;
   }

   /**
    * Loads a GDT full-screen interstitial into an AdHolder; the result goes to the waterfall when
    * bidding with a waterfall, otherwise to request.fullScreenListener.
    */
   public static void loadFullScreenAd(UnionAdSlot slot, AdLoadRequest request) {
      if (request == null) return;
      if (slot == null) {
         if (request.fullScreenListener != null) {
            request.fullScreenListener.onError(60001, "请求GDT全屏插屏广告错误");
         }
         if (request.bidding) {
            if (slot != null) slot.getSlotId();
         } else {
            AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "gdt", 60001, "");
         }
         return;
      }

      AdEventReporter.reportRequest(slot, "gdt", request.bidding);

      final AdHolder holder = new AdHolder(null, "gdt");

      UnifiedInterstitialAD interstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedInterstitialADListener() {
         private boolean clicked;

         @Override
         public void onADReceive() {
            // holder.gdtInterstitialAd is set before loadFullScreenAD runs, so it is available
            // when the ad is received.
            AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), holder.gdtInterstitialAd, true);
            adInfo.tag = request.tag;
            adInfo.appInfo = slot.getAppInfo();
            adInfo.webInfo = slot.getWebInfo();
            try {
               if ("2".equals(slot.getWf_switch())) {
                  adInfo.ecpm = holder.gdtInterstitialAd.getECPM();
                  adInfo.ecpmLevel = holder.gdtInterstitialAd.getECPMLevel();
                  String cpmtmp = String.format("%.2f", holder.gdtInterstitialAd.getECPM() / 100f);
                  adInfo.cpm = cpmtmp.replace(",", ".");
               } else {
                  adInfo.cpm = slot.getCpm();
               }
            } catch (Exception e) {
            }
            adInfo.validTime = slot.getValid_time();
            adInfo.wfSwitch = slot.getWf_switch();
            adInfo.wfSort = slot.getWf_sort();
            adInfo.loadType = "1";
            adInfo.adOnlineStatus = slot.getAd_online_status();
            adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
            adInfo.reqCount = slot.getReq_count();
            adInfo.rtyCount = slot.getRty_cn();
            adInfo.isForce = slot.isIs_force();
            holder.setAdInfo(adInfo);
            // Bidding requests stop or move to the next source on duplicate material, decided by
            // onErrorCode; non-bidding requests ignore the hit.
            boolean hit = AdCacheChecker.checkInterstitialCache(slot.getSlotId(), holder.gdtInterstitialAd);
            if (request.bidding && hit) {
               AdEventReporter.reportDuplicate(adInfo);
               if (request.waterfall == null || request.waterfall.onErrorCode(60007, "请求GDT全屏视频广告成功、存在相同的物料，不做缓存")) {
                  return;
               }
               request.waterfall.loadNext("gdt");
               return;
            }
            AdEventReporter.reportLoadSuccess(adInfo);
            adInfo.fetchDuration = 0L;
            if (!request.bidding) {
               AdEventReporter.reportAdReady(adInfo);
            }
            boolean immediateReport = !request.bidding;
            if (request.waterfall != null && request.bidding) {
               request.waterfall.onAdLoaded(holder);
            } else if (request.fullScreenListener != null) {
               request.fullScreenListener.onLoad(holder);
            }
         }

         @Override
         public void onVideoCached() {
         }

         @Override
         public void onADOpened() {
            lastShowTime = System.currentTimeMillis();
            if (holder.getAdInteractionListener() != null) {
               holder.getAdInteractionListener().onAdShow();
            }
         }

         @Override
         public void onADExposure() {
            AdEventReporter.reportExpose(holder.getAdInfo());
            // Keyboard monitoring runs from exposure until onADClosed stops it.
            SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
            if (holder.getAdInfo() != null) {
               NativeAdGate.setupAdSource(holder.getAdInfo().cacheKey);
            }
         }

         @Override
         public void onADClicked() {
            if (holder.getAdInteractionListener() != null) {
               holder.getAdInteractionListener().onAdVideoBarClick();
            }
            AdEventReporter.reportClick(holder.getAdInfo());
            if (holder.getAdInfo() != null) {
               if (holder.getAdInfo().clickReport && !clicked) {
                  AdEventReporter.reportRealClick(holder.getAdInfo());
                  cacheAdInfo(holder.getAdInfo().cacheKey, holder.getAdInfo());
                  clicked = true;
               }
            }
         }

         @Override
         public void onADLeftApplication() {
         }

         @Override
         public void onADClosed() {
            try {
               // Shown time comes from the shared lastShowTime, so an open of another format in
               // between shortens the measured duration.
               long showDuration = System.currentTimeMillis() - lastShowTime;
               AdEventReporter.reportVideoComplete(holder.getAdInfo());
               AdEventReporter.reportWatchTime(holder.getAdInfo(), showDuration);
               AdEventReporter.reportClose(holder.getAdInfo());
               // the reward depends on how long the ad was shown
               boolean immediate = AdCacheChecker.checkWatchTime(holder.getAdInfo(), showDuration);
               // When the watch-time check passes, the reward is reported before the listener is
               // told, and the same flag is passed to onRewardVerify.
               if (immediate) {
                  AdEventReporter.reportReward(holder.getAdInfo());
               }
               if (holder.getAdInteractionListener() != null) {
                  holder.getAdInteractionListener().onVideoComplete();
                  holder.getAdInteractionListener().onRewardVerify(immediate, 0, "");
                  holder.getAdInteractionListener().onAdClose();
               }
               // Cleanup runs after the listener has seen the close, and it is skipped if any
               // earlier step in the try throws.
               AdCleanupHelper.cleanup(holder.getAdInfo());
               SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
            } catch (Exception e) {
            }
         }

         @Override
         public void onNoAD(AdError error) {
            try {
               if (request.bidding) {
                  String errorMsg = error.getErrorCode() + ":" + error.getErrorMsg();
               } else {
                  AdEventReporter.reportError(slot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
               }
               // Without a waterfall the error goes to the full-screen listener; with one,
               // onErrorCode returning false tries the next source.
               if (request.waterfall == null) {
                  if (request.fullScreenListener != null) {
                     request.fullScreenListener.onError(error.getErrorCode(), error.getErrorMsg());
                  }
               } else if (!request.waterfall.onErrorCode(error.getErrorCode(), error.getErrorMsg())) {
                  request.waterfall.loadNext("gdt");
               }
            } catch (Exception e) {
            }
         }

         // Render results are not used by this loader; the ad is delivered from onADReceive
         // instead.
         @Override
         public void onRenderSuccess() {
         }

         @Override
         public void onRenderFail() {
         }
      });
      // Stored on the holder before loading so onADReceive, the duplicate check and bidding
      // notices can reach the SDK object.
      holder.gdtInterstitialAd = interstitialAD;
      interstitialAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
      // Fetches in full-screen mode; display is requested later through showInterstitialAd or
      // showInterstitialAdDelayed.
      interstitialAD.loadFullScreenAD();
   }
}
