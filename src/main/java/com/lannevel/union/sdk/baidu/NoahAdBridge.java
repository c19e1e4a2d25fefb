/*
 * Bridges the Noah ad SDK into the union ad layer: it initializes the SDK once, loads splash,
 * rewarded video and feed ads, and sends bidding win and loss notices back to the SDK. initNoahSdk
 * has to succeed first, because it sets the shared static initialized flag that the splash and
 * reward loaders check before they make a request. Each loader registers an anonymous SDK listener
 * that turns a returned ad into an AdInfo filled from the UnionAdSlot, wraps it, and reports its
 * events through AdEventReporter. The wrapper then goes either to the caller's listener or to the
 * WaterfallCallback, which is asked to load the next source when a load fails. The win and loss
 * senders convert prices to cents, map the other source's platform to a network name, and pass
 * both to the Noah ad's notification call.
 */
package com.lannevel.union.sdk.baidu;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.utils.InstalledPackageHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adcache.AdCacheManager;
import com.lannevel.union.sdk.adcache.AdPreloadManager;
import com.lannevel.union.sdk.adcache.AdCacheStore;
import com.lannevel.union.sdk.adcache.RewardTypeConfig;
import com.lannevel.union.sdk.adcache.AdCleanupHelper;
import com.lannevel.union.sdk.adcache.BiddingComparator;
import com.lannevel.union.sdk.loader.WaterfallCallback;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.AdLoadRequest;
import com.lannevel.union.sdk.model.FeedAdWrapper;
import com.lannevel.union.sdk.model.RewardVideoAdWrapper;
import com.lannevel.union.sdk.banner.SplashAdWrapper;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.noah.api.AdError;
import com.noah.api.BiddingInfo;
import com.noah.api.BiddingInfoList;
import com.noah.api.NativeAd;
import com.noah.api.NoahSdk;
import com.noah.api.NoahSdkConfig;
import com.noah.api.RewardedVideoAd;
import com.noah.api.SplashAd;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * Noah 联盟适配器：开屏、激励视频、信息流广告的加载，以及竞价结果通知。
 */
public final class NoahAdBridge {

    /**
     * Set to true only by initNoahSdk, after NoahSdk.init returns without throwing. It stays false
     * after a failed init, so a later initNoahSdk call can try again. loadSplashAd and
     * loadRewardVideoAd refuse to request while it is false.
     */
    private static boolean initialized = false;

    // ====== 开屏加载 ======

    public static void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener,
                                    WaterfallCallback waterfallCallback, String loadTag, long maxTime, boolean isPreload) {
        // With a null slot, or before init, no request is made. If the SDK is initialized (so the
        // slot is null), or there is no waterfall, or the waterfall is exhausted, the listener
        // gets 60001. Otherwise the waterfall moves on to the next source. The error report uses
        // slot id 0 for a null slot, and 60006 instead of 60001 when the SDK is not initialized.
        if (slot == null || !initialized) {
            if (listener != null) {
                if (initialized || waterfallCallback == null || waterfallCallback.isExhausted()) {
                    listener.onError(60001, "noah请求开屏广告错误");
                } else {
                    waterfallCallback.loadNext("noah");
                }
            }
            AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "noah", initialized ? 60001 : 60006, "");
            return;
        }

        AdEventReporter.reportRequest(slot, "noah");

        // The wrapper is created before the request so that every callback below shares it. It
        // gets its AdInfo and SDK ad only in onAdLoaded, so the event handlers before that see a
        // wrapper with no AdInfo.
        final UnionSplashAd splashToShow = new SplashAdWrapper("noah");

        SplashAd.AdListener  adListener = new SplashAd.AdListener() {
            // Per-request flag, so the real-click report and caching happen at most once even if
            // the SDK reports several clicks.
            private boolean realClickReported = false;

            @Override
            public void onAdLoaded(SplashAd splashAd) {
                // A loaded callback with no ad is handled like a failure. The caller gets -1 only
                // when there is no further waterfall source; otherwise the next source is tried.
                if (splashAd == null) {
                    if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                        if (listener != null) {
                            listener.onError(-1, "noah请求开屏广告无返回数据");
                        }
                    } else {
                        waterfallCallback.loadNext("noah");
                    }

                    // Preload requests do not report the empty result; normal loads report it as
                    // 60008.
                    if (!isPreload) {
                        AdEventReporter.reportError(slot.getSlotId(), "noah", 60008, "");
                    }
                    return;
                }

                // The AdInfo is built from the slot and the SDK ad, then tagged with the caller's
                // loadTag so later reports can be matched to this load.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), splashAd);
                adInfo.tag = loadTag;

                try{
                    // Under wf_switch "2" the price comes from the SDK in cents; for example a
                    // price of 1234 gives ecpm 1234 and cpm "12.34". The comma replacement
                    // keeps a dot decimal under locales that format with a comma.
                    if ("2".equals(slot.getWf_switch())) {
                        // Any exception while reading or formatting the price is swallowed. ecpm
                        // and cpm then keep whatever AdInfo.create set, and loading goes on.
                        adInfo.ecpm = (int)splashAd.getPrice();
                        adInfo.cpm = String.format("%.2f", ((float)splashAd.getPrice()) / 100).replace(",", ".");
                    } else {
                        // Outside wf_switch "2", the slot's configured cpm string is used as is
                        // and ecpm is not set here.
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e){
                }

                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();
                // Elapsed milliseconds since the slot started fetching. For example, a start at
                // 1000 and a load at 1850 give 850.
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();

                splashToShow.setAdInfo(adInfo);
                splashToShow.setNoahSplashAd(splashAd);

                // Reported before the caller's listener runs, so the load-success event comes
                // ahead of anything the caller does with the ad.
                AdEventReporter.reportLoadSuccess(adInfo);
                // fetchDuration is cleared after the success report so that later reports built
                // from this AdInfo do not repeat the fetch time.
                adInfo.fetchDuration = 0;

                if (listener != null) {
                    listener.onLoad(splashToShow);
                }
            }

            @Override
            public void onAdError(AdError error) {
                // Preloads fail silently in the reports. The waterfall or listener below is still
                // told.
                if (!isPreload) {
                    AdEventReporter.reportError(slot, "noah", 60007,
                            error.getErrorCode() + ":" + error.getErrorMessage());
                }

                // On an SDK error the caller's listener receives the SDK's own error code only
                // when there is no waterfall to continue. Otherwise the next source is loaded and
                // the listener hears nothing from this request.
                if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                    if (listener != null) {
                        listener.onError(error.getErrorCode(), "noah请求开屏广告失败:" + error.getErrorMessage());
                    }
                } else {
                    waterfallCallback.loadNext("noah");
                }
            }

            @Override
            public void onAdClicked(SplashAd splashAd) {
                // Every click is reported, and the interaction listener is checked for null
                // because the caller may not have set one.
                AdEventReporter.reportClick(splashToShow.getAdInfo());
                if (splashToShow.getInteractionListener() != null) {
                    splashToShow.getInteractionListener().onAdClick(null);
                }

                // Only ads flagged clickReport are cached under their cacheKey on the first
                // click.
                if (splashToShow.getAdInfo() != null && splashToShow.getAdInfo().clickReport) {
                    if (!realClickReported) {
                        AdEventReporter.reportRealClick(splashToShow.getAdInfo());
                        GdtAdLoader.cacheAdInfo(splashToShow.getAdInfo().cacheKey, splashToShow.getAdInfo());
                        realClickReported = true;
                    }
                }
            }

            @Override
            public void onAdShown(SplashAd splashAd) {
                // Show, time-over and skip events each report against the wrapper's AdInfo and
                // then forward to the caller's interaction listener when one is set.
                AdEventReporter.reportShow(splashToShow.getAdInfo());
                if (splashToShow.getInteractionListener() != null) {
                    splashToShow.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onAdTimeOver(SplashAd splashAd) {
                AdEventReporter.reportTimeOver(splashToShow.getAdInfo());
                if (splashToShow.getInteractionListener() != null) {
                    splashToShow.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onAdSkip(SplashAd splashAd) {
                AdEventReporter.reportSkip(splashToShow.getAdInfo());
                if (splashToShow.getInteractionListener() != null) {
                    splashToShow.getInteractionListener().onAdSkip();
                }
            }
        };

        // The request is asynchronous: its outcome arrives only through adListener, on one of
        // onAdLoaded or onAdError.
        SplashAd.getAd(AdUnionTool.getAdTool().getContext(), null,
                slot.getUnitId(), adListener);
    }

    // ====== 激励视频加载 ======

    public static void loadRewardVideoAd(UnionAdSlot slot, AdLoadRequest request) {
        // With no request object there is nothing to call back, so the method returns without
        // reporting anything.
        if (request == null) {
            return;
        }

        // Before init or with a null slot, the reward listener always gets 60006, whatever the
        // cause. The error report is sent only for non-bidding loads.
        if (slot == null || !initialized) {
            if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "noah请求激励视频广告错误");
            }
            if (!request.bidding) {
                AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "noah", initialized ? 60001 : 60006, "");
            }
            return;
        }

        // A bidding load for a unit whose ad is already cached is refused with 60007. The
        // waterfall's onErrorCode decides whether the chain continues: a false result makes it
        // load the next source.
        if (request.bidding) {
            if (AdCacheManager.hasMatchingWfAd(slot.getUnitId())) {
                String message = slot.getUnitId() + "广告位已经存在缓存";
                if (request.waterfall != null && !request.waterfall.onErrorCode(60007, message)) {
                    request.waterfall.loadNext("noah");
                }
                return;
            }
        }

        // A rewarded video request always asks for a single ad.
        slot.setAdCount(1);
        AdEventReporter.reportRequest(slot, "noah", request.bidding);

        final RewardVideoAdWrapper videoAd = new RewardVideoAdWrapper("noah");

        RewardedVideoAd.AdListener adListener = new RewardedVideoAd.AdListener() {

            // Time of onAdShown, used at close to compute the watch time. It stays 0 until the ad
            // is shown.
            private long showTime = 0L;

            @Override
            public void onAdLoaded(RewardedVideoAd rewardedVideoAd) {

                // A null ad follows the same path as in splash. The 60008 report is skipped for
                // bidding loads instead of preloads.
                if (rewardedVideoAd == null) {
                    if (request.waterfall == null || request.waterfall.isExhausted()) {
                        if (request.rewardListener != null) {
                            request.rewardListener.onError(-1, "请求noah激励视频广告无返回数据");
                        }
                    } else {
                        request.waterfall.loadNext("noah");
                    }

                    if (!request.bidding) {
                        AdEventReporter.reportError(slot.getSlotId(), "noah", 60008, "");
                    }
                    return;
                }

                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), rewardedVideoAd);

                adInfo.tag = request.tag;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                // Same elapsed-time rule as the splash load. Retry, request-count and force flags
                // are copied too, so that the reports carry them.
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                // The platform is set explicitly here. The win and loss senders read platform to
                // name the other network.
                adInfo.platform = "noah";

                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (int) rewardedVideoAd.getPrice();
                        adInfo.cpm = String.format("%.2f", ((float) rewardedVideoAd.getPrice()) / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }

                // The SDK ad is stored on the wrapper before the duplicate check, because
                // hasSessionAd and sendBiddingWin/sendBiddingLoss read it from there.
                videoAd.setAdInfo(adInfo);
                videoAd.noahAd = rewardedVideoAd;

                // True when an ad with the same session id is already in any of the three slot
                // caches.
                final boolean isDuplicate = hasSessionAd(slot.getSlotId(), videoAd.noahAd);

                // Only bidding loads drop a duplicate: it is reported, not passed on, and the
                // waterfall is told with 60007. A non-bidding load delivers a duplicate normally.
                if (request.bidding && isDuplicate) {
                    AdEventReporter.reportDuplicate(adInfo);

                    String message = "noah请求激励视频广告成功、存在相同的物料，不做缓存";
                    if (request.waterfall != null && !request.waterfall.onErrorCode(60007, message)) {
                        request.waterfall.loadNext("noah");
                    }
                    return;
                }

                AdEventReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0;

                // Non-bidding loads are reported ready as soon as they load. Feed ads report
                // readiness at show time instead.
                if (!request.bidding) {
                    AdEventReporter.reportAdReady(adInfo);
                }

                // A bidding load with a waterfall hands the ad to the waterfall to compete. Every
                // other case, including bidding with no waterfall, gives it straight to the reward
                // listener.
                if (request.waterfall != null && request.bidding) {
                    request.waterfall.onAdLoaded(videoAd);
                } else if (request.rewardListener != null) {
                    request.rewardListener.onLoad(videoAd);
                }
            }

            @Override
            public void onAdError(AdError error) {
                // The full AdError text goes into the report for non-bidding loads only.
                if (!request.bidding) {
                    AdEventReporter.reportError(slot, "noah", 60007, error.toString());
                }

                // The waterfall takes precedence. The reward listener sees the SDK error only when
                // no waterfall was supplied, and in that case no next source is tried.
                if (request.waterfall != null) {
                    if (!request.waterfall.onErrorCode(error.getErrorCode(), error.getErrorMessage())) {
                        request.waterfall.loadNext("noah");
                    }
                } else if (request.rewardListener != null) {
                    request.rewardListener.onError(error.getErrorCode(), error.getErrorMessage());
                }
            }

            @Override
            public void onAdShown(RewardedVideoAd rewardedVideoAd) {
                // Recorded before the show report. An ad closed without a show event keeps
                // showTime at 0.
                showTime = System.currentTimeMillis();
                AdEventReporter.reportShow(videoAd.getAdInfo());
                if (videoAd.getAdInteractionListener() != null) {
                    videoAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onVideoStart(RewardedVideoAd rewardedVideoAd) {
            }

            @Override
            public void onVideoEnd(RewardedVideoAd rewardedVideoAd) {
                // The caller's completion callback runs before the completion report.
                if (videoAd.getAdInteractionListener() != null) {
                    videoAd.getAdInteractionListener().onVideoComplete();
                }
                AdEventReporter.reportVideoComplete(videoAd.getAdInfo());
            }

            @Override
            public void onAdClicked(RewardedVideoAd rewardedVideoAd) {
                if (videoAd.getAdInteractionListener() != null) {
                    videoAd.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter.reportClick(videoAd.getAdInfo());
            }

            // The steps run in order: replay dialog, close report, watch-time report, then cleanup
            // of the AdInfo. An exception in any step skips the steps after it without any report.
            @Override
            public void onAdClosed(RewardedVideoAd rewardedVideoAd) {
                try {
                    FeedDialogUtils.showAgainDialog(videoAd.getAdInteractionListener(), videoAd.getAdInfo());
                    AdEventReporter.reportClose(videoAd.getAdInfo());
                    // Watch time is close time minus show time. For example, a show at 10000 and a
                    // close at 40000 report 30000 ms.
                    AdEventReporter.reportWatchTime(videoAd.getAdInfo(), System.currentTimeMillis() - showTime);
                    AdCleanupHelper.cleanup(videoAd.getAdInfo());
                } catch (Exception e) {
                }
            }

            @Override
            public void onRewarded(RewardedVideoAd rewardedVideoAd) {
                if (videoAd.getAdInteractionListener() != null) {
                    // The second argument is 2 when RewardTypeConfig is enabled and 1 otherwise.
                    videoAd.getAdInteractionListener().onRewardVerify(true, RewardTypeConfig.enabled ? 2 : 1, 0, "");
                }
                // The reward report is sent whether or not an interaction listener is set.
                AdEventReporter.reportReward(videoAd.getAdInfo());
            }
        };

        RewardedVideoAd.getAd(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), adListener);
    }

    /**
     * Checks the primary, secondary and tertiary maps of AdPreloadManager in turn for an entry
     * under slotId whose adSessionId equals this ad's session id. Any exception, including a null
     * session id, makes the result false, so the ad counts as new.
     */
    static boolean hasSessionAd(long slotId, RewardedVideoAd videoAd) {
        try {

            // Read first. If the SDK returns null, the first cached entry that is compared throws,
            // and the catch turns that into false.
            String sessionId = videoAd.getSessionId();

            // Each cache is checked only when the map exists, holds the slot, and the slot's list
            // is non-empty. A missing slot in one map just moves on to the next map.
            if (AdCacheStore.slotCache != null
                    && AdCacheStore.slotCache.size() > 0
                    && AdCacheStore.slotCache.containsKey(slotId)
                    && AdCacheStore.slotCache.get(slotId) != null
                    && AdCacheStore.slotCache.get(slotId).size() > 0) {
                // Entries are compared by adSessionId. The first match in any map returns true at
                // once, so later maps are not searched.
                for (int i = 0; i < AdCacheStore.slotCache.get(slotId).size(); i++) {
                    AdInfo adInfo = AdCacheStore.slotCache.get(slotId).get(i).getAdInfo();
                    String cachedSessionId = adInfo.adSessionId;
                    if (sessionId.equals(cachedSessionId)) {
                        return true;
                    }
                }
            }

            if (AdCacheStore.biddingCache != null
                    && AdCacheStore.biddingCache.size() > 0
                    && AdCacheStore.biddingCache.containsKey(slotId)
                    && AdCacheStore.biddingCache.get(slotId) != null
                    && AdCacheStore.biddingCache.get(slotId).size() > 0) {

                for (int i = 0; i < AdCacheStore.biddingCache.get(slotId).size(); i++) {
                    AdInfo adInfo = AdCacheStore.biddingCache.get(slotId).get(i).getAdInfo();
                    String cachedSessionId = adInfo.adSessionId;
                    if (sessionId.equals(cachedSessionId)) {
                        return true;
                    }
                }
            }

            if (AdCacheStore.newBiddingCache != null
                    && AdCacheStore.newBiddingCache.size() > 0
                    && AdCacheStore.newBiddingCache.containsKey(slotId)
                    && AdCacheStore.newBiddingCache.get(slotId) != null
                    && AdCacheStore.newBiddingCache.get(slotId).size() > 0) {
                for (int i = 0; i < AdCacheStore.newBiddingCache.get(slotId).size(); i++) {
                    AdInfo adInfo = AdCacheStore.newBiddingCache.get(slotId).get(i).getAdInfo();
                    String cachedSessionId = adInfo.adSessionId;
                    if (sessionId.equals(cachedSessionId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    // ====== 信息流加载 ======
    public static void loadFeedAd(UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener,
                                  WaterfallCallback waterfallCallback, final String loadTag, final boolean isPreload) {
        // Unlike the splash and reward loaders, the feed loader sends the request without checking
        // initialized or the slot first.
        AdEventReporter.reportRequest(slot, "noah");
        NativeAd.getAd(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new NativeAd.AdListener() {

            // One listener serves the whole batch, so this flag limits the real-click report to
            // once per request, not once per ad.
            private boolean realClickReported = false;
            // The loaded ad, which the click, show and close handlers report; they return early
            // while it is null.
            private FeedAdWrapper feedAd;
            @Override
            public void onAdLoaded(List<NativeAd> list) {
                // A null or empty list counts as no data. Unlike splash, the 60008 report here is
                // sent for preloads as well.
                if (null == list || list.size() == 0) {

                    if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                        if (listener != null) {
                            listener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                        }
                    } else {
                        waterfallCallback.loadNext("noah");
                    }

                    AdEventReporter.reportError(slot.getSlotId(), "noah", 60008, "");
                    return;
                }

                // Each NativeAd in the batch gets its own AdInfo and wrapper, and all of them go
                // to the listener together in one onLoad call.
                List<UnionFeedAd> result = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(),
                            slot.getUnitId(), list.get(i));
                    adInfo.tag = loadTag;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth =  slot.getExpressViewWidth();
                    adInfo.expressViewHeight =  slot.getExpressViewHeight();
                    try{
                        if ("2".equals(slot.getWf_switch())) {
                            // Each ad in the batch is priced by its own bid.
                            adInfo.ecpm = (int)list.get(i).getPrice();
                            adInfo.cpm = String.format("%.2f", ((float)list.get(i).getPrice()) / 100).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e){
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.rtyCount = slot.getRty_cn();

                    // feedAd is overwritten on each pass, so after a batch of three it holds the
                    // third wrapper. The click, show and close handlers act on that wrapper,
                    // whichever NativeAd the SDK passes in.
                    feedAd = new FeedAdWrapper(list.get(i), adInfo, isPreload, slot);
                    result.add(feedAd);

                    // Load success is reported once per ad in the batch. Unlike the other loaders,
                    // fetchDuration is not set here.
                    AdEventReporter.reportLoadSuccess(adInfo);
                }

                if (listener != null) {
                    listener.onLoad(result);
                }

            }

            @Override
            public void onAdError(AdError adError) {

                // The caller or the waterfall is notified before adError is checked for null. With
                // a null error the listener gets code 0 and an empty message.
                if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                    if (listener != null) {
                        listener.onError(adError != null ? adError.getErrorCode() : 0, adError != null ? adError.getErrorMessage() : "");
                    }
                } else {
                    waterfallCallback.loadNext("noah");
                }

                // Without an error object there is nothing to report, so only the notification
                // above happens.
                if (adError == null) {
                    return;
                }

                // A preload failure is not reported; a normal load reports 60007 with the code and
                // message joined by a colon.
                if (!isPreload) {
                    AdEventReporter.reportError(slot, "noah", 60007, adError.getErrorCode() + ":" + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdEvent(NativeAd nativeAd, int type, Object args) {
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                if (feedAd == null) {
                    return;
                }

                // As in splash: every click is reported and forwarded, and the real click is
                // reported and cached only on the first click of an ad flagged clickReport.
                AdEventReporter.reportClick(feedAd.getAdInfo());
                if (feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdClick(null);
                }

                if (feedAd.getAdInfo() != null && feedAd.getAdInfo().clickReport) {
                    if (!realClickReported) {
                        AdEventReporter.reportRealClick(feedAd.getAdInfo());
                        GdtAdLoader.cacheAdInfo(feedAd.getAdInfo().cacheKey, feedAd.getAdInfo());
                        realClickReported = true;
                    }
                }
            }

            @Override
            public void onAdShown(NativeAd nativeAd) {
                if (feedAd == null) {
                    return;
                }

                if (feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdShow(null);
                }

                // Feed ads count as ready when they are shown, and only for non-preload loads.
                if (!isPreload) {
                    AdEventReporter.reportAdReady(feedAd.getAdInfo());
                }
                AdEventReporter.reportShow(feedAd.getAdInfo());
                // Each show asks the preload manager to fetch the feed waterfall for this slot
                // again, so a fresh ad can be ready for the next request.
                AdPreloadManager.getInstance().preloadFeedWf(slot);
            }

            @Override
            public void onAdClosed(NativeAd nativeAd) {
                if (feedAd == null) {
                    return;
                }

                // Closing the ad is passed to the caller's dislike callback as a selection with
                // index 1, an empty label and true.
                if (feedAd.getDislikeCallback() != null) {
                    feedAd.getDislikeCallback().onSelected(1, "", true);
                }
            }

            @Override
            public void onDownloadStatusChanged(NativeAd nativeAd, int status) {
            }
        });
    }

    // ====== 竞价支持 ======

    public static void sendBiddingWin(long slotId, Object winner, Object loser) {
        try {
            // winner is the Noah ad that won and loser is the runner-up from any source. The
            // branch is chosen by the winner's type.
            if (winner instanceof UnionRewardVideoAd) {
                if (winner != null && ((UnionRewardVideoAd) winner).getAdInfo() != null) {
                    String adn = "";
                    double price = 0;
                    // The runner-up price in cents comes from its cpm string, with the value "1"
                    // replaced by the lowest cpm of the runner-up's slot. For example, cpm "3.5"
                    // gives 350.0, and cpm "1" with a lowest cpm of 2 gives 200.0.
                    if (loser != null && loser instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) loser).getAdInfo() != null) {
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)loser).getAdInfo().slotId);
                        price = Double.parseDouble(
                                "1".equals(((UnionRewardVideoAd)loser).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd)loser).getAdInfo().cpm
                        ) * 100;

                        BiddingReportData reportData = BiddingComparator.compareForWin("noah", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) loser);
                        // The runner-up's platform is turned into the network name sent to Noah:
                        // "gdt" becomes "ylh", "tt" stays "tt", "ks" gives "kuai", and anything
                        // else gives an empty name.
                        adn = "kuai";
                        if ("gdt".equals(((UnionRewardVideoAd)loser).getAdInfo().platform)) {
                            adn = "ylh";
                        } else if ("tt".equals(((UnionRewardVideoAd)loser).getAdInfo().platform)) {
                            adn = "tt";
                        } else if (!"ks".equals(((UnionRewardVideoAd)loser).getAdInfo().platform)) {
                            adn = "";
                        }

                        // When the comparator returns a source, its report cpm replaces the
                        // runner-up price and is written back to the runner-up's reportCpm and
                        // biddingSource.
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            // For example, a report cpm of 3.126 gives a price of 312.6. The
                            // write-back rounds it to 313 and divides by 100.0, storing "3.13".
                            price = reportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = (Math.round(price) / 100.0) + "";
                            ((UnionRewardVideoAd) loser).getAdInfo().biddingSource = reportData.getSource();
                        }

                    } else {
                        // With no usable runner-up, the slot's average cpm in cents is sent, with
                        // an empty network name.
                        price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }

                    // The price is rounded to whole cents; result "0" marks a win.
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(adn).setPrice((int) Math.round(price)).setBidType("RTB").setResult("0").build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((RewardVideoAdWrapper) winner).noahAd.sendNotification(true, ((UnionRewardVideoAd) winner).getAdInfo().ecpm, 0, biddingInfoList);

                    AdEventReporter.reportBidding("noah", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), loser, "third_bidding_win");
                }
            }else if(winner instanceof UnionSplashAd){
                // Splash uses the same platform-to-network mapping as rewarded video, but without
                // a comparator and without the "1" cpm substitution.
                if (winner != null && ((UnionSplashAd) winner).getAdInfo() != null) {
                    String adn = "";
                    int price = 0;
                    if (loser != null && loser instanceof UnionSplashAd && ((UnionSplashAd) loser).getAdInfo() != null) {
                        adn = "kuai";
                        if ("gdt".equals(((UnionSplashAd)loser).getAdInfo().platform)) {
                            adn = "ylh";
                        } else if ("tt".equals(((UnionSplashAd)loser).getAdInfo().platform)) {
                            adn = "tt";
                        } else if (!"ks".equals(((UnionSplashAd)loser).getAdInfo().platform)) {
                            adn = "";
                        }

                        // For splash the runner-up price is its ecpm as is; with no
                        // runner-up the price sent is 0 and adn is empty.
                        price = ((UnionSplashAd) loser).getAdInfo().ecpm;
                    }

                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(adn).setPrice(price).setBidType("RTB").setResult("0").build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((UnionSplashAd) winner).getNoahSplashAd().sendNotification(true, ((UnionSplashAd) winner).getAdInfo().ecpm, 0, biddingInfoList);

                    AdEventReporter.reportBidding("noah", slotId, ((UnionSplashAd) winner).getAdInfo(), loser, "third_bidding_win");
                }
            }else if(winner instanceof UnionFeedAd){
                int secondPrice = 0;
                // For feed the average slot cpm in cents is the default, replaced by the
                // runner-up's ecpm when one is present. The win notice goes to the winner's Noah
                // feed ad.
                double price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                // For example, an average cpm of 4.256 gives 425.6, which rounds to 426.
                secondPrice = (int) Math.round(price * 100);
                // loser is cast to UnionFeedAd without a type check; a different type throws and is
                // reported as an error.
                if (loser != null && ((UnionFeedAd) loser).getAdInfo() != null){
                    secondPrice = ((UnionFeedAd) loser).getAdInfo().ecpm;
                }

                ((UnionFeedAd) winner).getNoahFeedAd().sendWinNotification(secondPrice);

                // The bidding report is sent only after the notification call has returned.
                AdEventReporter.reportBidding("noah", slotId, ((UnionFeedAd) winner).getAdInfo(), loser, "third_bidding_win");
            }
        } catch (Exception e) {
            // Any failure in the casts, price parsing or SDK calls ends here and is reported as a
            // win-notice error, so no bidding report is sent.
            AdEventReporter.reportBiddingError("noah", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Notifies Noah that its ad lost. winner is the ad from another source, or null, and loser is
     * the Noah ad that lost. Any exception is reported as a third_bidding_loss error.
     */
    public static void sendBiddingLoss(long slotId, Object winner, Object loser) {
        try {

            // The branch is chosen when either argument has the type, so winner is cast without a
            // check and a mismatched winner throws into the catch.
            if (winner instanceof UnionRewardVideoAd || loser instanceof UnionRewardVideoAd) {

                // The winner's price follows the same rule as the runner-up's price in
                // sendBiddingWin: cpm "1" is replaced by the lowest cpm of the winner's slot, then
                // the value is multiplied by 100 and rounded to an int.
                if (winner != null && ((UnionRewardVideoAd) winner).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)winner).getAdInfo().slotId);
                    double price = Double.parseDouble(
                            "1".equals(((UnionRewardVideoAd)winner).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd)winner).getAdInfo().cpm
                    ) * 100;
                    int winPrice = (int) Math.round(price);

                    // The comparator can override the winning price reported to Noah. When it
                    // names a source, that price replaces the one from the winner's cpm.
                    BiddingReportData reportData = BiddingComparator.compareForLoss("noah", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) loser);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        // The report cpm in cents; for example 2.7 gives 270, and reportCpm keeps
                        // it in yuan.
                        winPrice = (int) Math.round(reportData.getReportCpm() * 100);
                        ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = "" + winPrice / 100.0;
                        ((UnionRewardVideoAd) loser).getAdInfo().biddingSource = reportData.getSource();
                    }

                    // The winner's platform is mapped the same way as in sendBiddingWin. Result
                    // "1" and reason code 1 in the notice below mark this ad as the loser.
                    String adn = "kuai";
                    if ("gdt".equals(((UnionRewardVideoAd)winner).getAdInfo().platform)) {
                        adn = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd)winner).getAdInfo().platform)) {
                        adn = "tt";
                    } else if (!"ks".equals(((UnionRewardVideoAd)winner).getAdInfo().platform)) {
                        adn = "";
                    }

                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(adn).setPrice(winPrice).setBidType("RTB").setResult("1").build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((RewardVideoAdWrapper) loser).noahAd.sendNotification(false, ((UnionRewardVideoAd) loser).getAdInfo().ecpm, 1, biddingInfoList);

                    AdEventReporter.reportBidding("noah", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), loser, "third_bidding_loss");

                } else if (winner == null && loser != null) {
                    // With no winner the average slot cpm is sent in cents; for example 2.7 is
                    // sent as 270, under the name other.
                    int winPrice = (int) Math.round(AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);

                    String adn = "other";
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(adn).setPrice(winPrice).setBidType("RTB").setResult("1").build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((RewardVideoAdWrapper) loser).noahAd.sendNotification(false, ((UnionRewardVideoAd) loser).getAdInfo().ecpm, 1, biddingInfoList);

                    AdEventReporter.reportBidding("noah", slotId, null, loser, "third_bidding_loss");
                }
            }else if(winner instanceof UnionSplashAd || loser instanceof UnionSplashAd){
                // For splash the winner's ecpm is sent as is; with a null winner no loss is
                // sent at all.
                if (winner != null && ((UnionSplashAd) winner).getAdInfo() != null) {

                    // The network name comes from the splash winner's platform with the same
                    // mapping.
                    String adn = "kuai";
                    if ("gdt".equals(((UnionSplashAd)winner).getAdInfo().platform)) {
                        adn = "ylh";
                    } else if ("tt".equals(((UnionSplashAd)winner).getAdInfo().platform)) {
                        adn = "tt";
                    } else if (!"ks".equals(((UnionSplashAd)winner).getAdInfo().platform)) {
                        adn = "";
                    }

                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(adn).setPrice(((UnionSplashAd) winner).getAdInfo().ecpm).setBidType("RTB").setResult("1").build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((UnionSplashAd) loser).getNoahSplashAd().sendNotification(false, ((UnionSplashAd) loser).getAdInfo().ecpm, 1, biddingInfoList);
                    AdEventReporter.reportBidding("noah", slotId, ((UnionSplashAd) winner).getAdInfo(), loser, "third_bidding_loss");
                }
            }else if(winner instanceof UnionFeedAd || loser instanceof UnionFeedAd){
                // Feed losses send only the winning price in cents and the reason 1. No network
                // name or comparator is used.
                if (winner != null && ((UnionFeedAd) winner).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd)winner).getAdInfo().slotId);
                    double price = Double.parseDouble(
                            "1".equals(((UnionFeedAd)winner).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionFeedAd)winner).getAdInfo().cpm
                    ) * 100;

                    ((UnionFeedAd)loser).getNoahFeedAd().sendLossNotification((int) Math.round(price), 1);

                    AdEventReporter.reportBidding("noah", slotId, ((UnionFeedAd) winner).getAdInfo(), loser, "third_bidding_loss");
                } else if (winner == null && loser != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    double price = avgCpm * 100;

                    ((UnionFeedAd)loser).getNoahFeedAd().sendLossNotification((int) Math.round(price), 1);

                    AdEventReporter.reportBidding("noah", slotId,  null, loser, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // Casts that do not match, unparsable cpm strings or SDK failures are reported as a
            // loss-notice error, and no bidding report is sent.
            AdEventReporter.reportBiddingError("noah", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Runs once: an empty appId or an earlier successful init returns at once without any report.
     * Success is reported as 1, and any exception as 0 with its message or an empty string.
     */
    public static void initNoahSdk(final Application application, String appId) {
        try {
            if (TextUtils.isEmpty(appId) || initialized) {
                return;
            }

            // The outer settings replace the SDK's own device queries with answers from this code.
            NoahSdkConfig config = new NoahSdkConfig.Builder()
                    .setAppKey(appId)
                    .setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                        // 禁用 SDK 内部 IMEI 采集
                        @Override
                        public String getDeviceId(TelephonyManager tm) {
                            return "";
                        }

                        @Override
                        public String getDeviceId(TelephonyManager tm, int slotIndex) {
                            return "";
                        }

                        @Override
                        public String getImei(TelephonyManager tm) {
                            return "";
                        }

                        @Override
                        public String getImei(TelephonyManager tm, int slotIndex) {
                            return "";
                        }

                        // 禁用 SDK 内部 MAC 地址采集
                        @Override
                        public String getMacAddress(WifiInfo info) {
                            return "";
                        }

                        // A network hardware address is never given to the SDK: null is returned
                        // for every interface.
                        @Override
                        public byte[] getHardwareAddress(NetworkInterface ni) {
                            return null;
                        }

                        // Both OAID getters return the same value from the host's GlobalConfig.
                        @Override
                        public String getOAID() {
                            return GlobalConfig.getOAID();
                        }

                        @Override
                        public String getOAID2() {
                            return GlobalConfig.getOAID();
                        }

                        @Override
                        public List<PackageInfo> getInstalledPackages(PackageManager pm, int flags){
                            // A package that is no longer installed is left out of the list.
                            List<PackageInfo> packageInfos = new ArrayList<>();
                            try {
                                // Package names come from InstalledPackageHelper, and the flags
                                // argument is not used: every PackageInfo is fetched with flags 0.
                                // A failure in the helper returns the list as built so far, which
                                // may be empty.
                                for (String name : InstalledPackageHelper.getInstance().getInstalledPackages(application)){
                                    try {
                                        packageInfos.add(pm.getPackageInfo(name, 0));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return packageInfos;
                        }
                    })
                    .build();

            // The Noah GlobalConfig is named in full because the host's GlobalConfig is imported
            // under the same simple name. It is built with the builder's defaults.
            NoahSdk.init(application, config, new com.noah.api.GlobalConfig.Builder().build());

            // Set only after NoahSdk.init returns, so the loaders never see true for an init that
            // threw.
            initialized = true;

            AdEventReporter.reportInit("noah", 1, "");

        } catch (Exception e) {
            AdEventReporter.reportInit("noah", 0, e.getMessage() != null ? e.getMessage() : "");
            e.printStackTrace();
        }
    }
}
