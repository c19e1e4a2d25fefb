/*
 * Connects the Sigmob windad SDK to the union ad layer. It initializes the SDK, loads rewarded,
 * interstitial and splash ads, and sends Sigmob bidding win and loss notices. Each loader builds a
 * Sigmob request and creates a holder: a RewardVideoAdWrapper, an AdHolder or a SplashAdWrapper.
 * It then wires a listener whose callbacks fill an AdInfo from the UnionAdSlot, report events
 * through AdEventReporter and forward results to the request's waterfall or listener, and finally
 * stores the Sigmob ad on the holder and calls loadAd. The static sdkInitialized flag is set by
 * the init success callback and gates the rewarded and interstitial loaders. The bidding reporters
 * read the AdInfo and the Sigmob ad that the loaders left on those holders.
 */
package com.lannevel.union.sdk.baidu;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.utils.InstalledPackageHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adcache.AdCacheChecker;
import com.lannevel.union.sdk.adcache.AdCacheManager;
import com.lannevel.union.sdk.adcache.AdCleanupHelper;
import com.lannevel.union.sdk.adcache.BiddingComparator;
import com.lannevel.union.sdk.adcache.RewardTypeConfig;
import com.lannevel.union.sdk.loader.WaterfallCallback;
import com.lannevel.union.sdk.model.AdHolder;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.AdLoadRequest;
import com.lannevel.union.sdk.model.RewardVideoAdWrapper;
import com.lannevel.union.sdk.banner.SplashAdWrapper;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sigmob Ad Utility Helper
 */
public final class SigmobAdUtils {
    /**
     * Becomes true only in the init success callback. The rewarded and interstitial loaders read
     * it; neither splash loader checks it.
     */
    static boolean sdkInitialized = false;

    /**
     * 初始化Sigmob
     */
    public static void initSigmob(final Context context, String appKeys) {

        try {
            // Does nothing when the key string is empty or init already succeeded. The flag turns
            // true only inside the success callback, so a second call made before that callback
            // runs passes this check again.
            if (!TextUtils.isEmpty(appKeys) && !sdkInitialized) {
                // The string must be appId and appKey joined by one ampersand. "a&b" gives two
                // parts and continues, and "a&b&c" gives three and returns. "a&" gives one part,
                // since split drops trailing empty strings, and returns. "&b" gives two parts but
                // an empty appId, so the check below returns.
                String[] splitArray = appKeys.split("&");
                if (splitArray == null || splitArray.length != 2) {
                    return;
                }

                String appId = splitArray[0];
                String appKey = splitArray[1];

                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    return;
                }
                // 如果开发者不需要Sigmob收集信息，设置false
                boolean canUsePermission = !AdTool.getAdTool().getAdxManager().isForbidPerm();


                // A single flag, the inverse of the ADX manager's forbid-permission setting,
                // drives both the sensor switch here and every isCanUse answer in the controller
                // below. Turning it off therefore switches all of them off together.
                WindAds windAds = WindAds.sharedAds();
                windAds.setSensorStatus(canUsePermission);

                WindAdOptions windAdOptions = new WindAdOptions(appId, appKey);

                // The controller hands the SDK its device identifiers from GlobalConfig. Location
                // and both SIM operator values are answered with null.
                windAdOptions.setCustomController(new WindCustomController() {
                    @Override
                    public String getDevImei() {
                        return GlobalConfig.getImei();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return canUsePermission;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return canUsePermission;
                    }

                    @Override
                    public Location getLocation() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return canUsePermission;
                    }

                    @Override
                    public String getDevOaid() {
                        return GlobalConfig.getOAID();
                    }

                    @Override
                    public boolean isCanUseAppList() {
                        return canUsePermission;
                    }

                    @Override
                    public List<PackageInfo> getInstallPackageInfoList() {
                        // Builds PackageInfo entries with flags 0 from the names
                        // InstalledPackageHelper returns. Any exception, such as a name the
                        // package manager cannot find, ends the loop, and the list gathered so far
                        // is returned, possibly empty.
                        List<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();
                        try {
                            for (String name : InstalledPackageHelper.getInstance().getInstalledPackages(context)) {
                                packageInfoList.add(context.getPackageManager().getPackageInfo(name, 0));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return packageInfoList;
                    }

                    @Override
                    public boolean isCanUseSimOperator() {
                        return canUsePermission;
                    }

                    @Override
                    public String getDevSimOperatorName() {
                        return null;
                    }

                    @Override
                    public String getDevSimOperatorCode() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return canUsePermission;
                    }

                    @Override
                    public String getAndroidId() {
                        return GlobalConfig.getAndroidId();
                    }

                });


                // The init success callback is the only place sdkInitialized becomes true. Failure
                // reports status 0 with the SDK's message and leaves the flag false, so a later
                // call passes the guard and tries again.
                windAds.init(context, windAdOptions, new OnInitializationListener() {
                    @Override
                    public void onInitializationSuccess() {
                        sdkInitialized = true;
                        AdEventReporter.reportInit("smb", 1, "");
                    }

                    @Override
                    public void onInitializationFail(String error) {
                        AdEventReporter.reportInit("smb", 0, error);
                    }
                });

                // start is called right after init without waiting for the init callback. Its
                // outcome is reported under the same init event, so one successful call can yield
                // two status-1 init reports, one from each listener.
                windAds.start(new OnStartListener() {

                    @Override
                    public void onStartSuccess() {
                        AdEventReporter.reportInit("smb", 1, "Sigmob启动成功");
                    }

                    @Override
                    public void onStartFail(String error) {
                        AdEventReporter.reportInit("smb", 0, "Sigmob启动失败" + error);
                    }
                });

            }
        } catch (Exception e) {
            // An exception thrown during setup is reported as a failed init with its message, or
            // with an empty string when the message is null. The flag stays false.
            AdEventReporter.reportInit("smb", 0, e.getMessage() == null ? "" : e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Sigmob激励视频广告加载
     */
    public static void loadRewardVideoAd(UnionAdSlot adSlot, AdLoadRequest request) {
        // Without a request there is no listener or waterfall to tell, so the call returns without
        // any report.
        if (request == null) {
            return;
        }
        // In both cases the listener gets 60006. The error event uses 60006 when the SDK is not
        // initialized, and 60001 only when the slot is null but init succeeded. Slot id 0 is
        // reported when there is no slot. The event is sent only for non-bidding loads.
        if (adSlot == null || !sdkInitialized) {
            if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "请求Sigmob激励视频广告错误");
            }
            if (request.bidding) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(adSlot == null ? 0 : adSlot.getSlotId(), "smb", (!sdkInitialized) ? 60006 : 60001, "");
            }
            return;
        }
        // Each Sigmob load asks the slot for exactly one ad.
        adSlot.setAdCount(1);
        // 加载前检查广告位缓存
        if (request.bidding && AdCacheManager.hasMatchingWfAd(adSlot.getUnitId())) {
            // A bidding load whose unit already has a matching cached ad makes no request. The
            // waterfall first gets 60007; when onErrorCode returns false it is asked to load the
            // next source. Non-bidding loads skip this check entirely.
            if (request.waterfall != null) {
                if (!request.waterfall.onErrorCode(60007, adSlot.getUnitId() + "广告位已经存在缓存")) {
                    request.waterfall.loadNext("smb");
                }
            }
            return;
        }
        // The request event is sent before any Sigmob object exists and carries the bidding flag.
        AdEventReporter.reportRequest(adSlot, "smb", request.bidding);
        // The wrapper is created before the listener so the callbacks can close over it. Its
        // sigmobRewardAd field is filled in just before loadAd, which is what lets
        // onRewardAdLoadSuccess read the eCPM through it.
        final RewardVideoAdWrapper adHolder = new RewardVideoAdWrapper("smb");
        WindRewardAdRequest windRewardAdRequest = new WindRewardAdRequest(adSlot.getUnitId(), null, null);
        WindRewardVideoAd windRewardVideoAd = new WindRewardVideoAd(windRewardAdRequest);
        // An anonymous listener keeps per-load state. showTime feeds the watch duration, and
        // clickReported limits the real-click report and cache to once for this ad.
        WindRewardVideoAdListener windRewardVideoAdListener = new WindRewardVideoAdListener() {
            private long showTime = 0;

            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {

                try {
                    // Only a reward the SDK marks as granted is reported and forwarded. The reward
                    // type is 2 when RewardTypeConfig.enabled is on, else 1. The empty catch keeps
                    // a failing interaction listener from throwing back into the SDK callback.
                    if (windRewardInfo.isReward()) {
                        // 上报激励奖励下发
                        AdEventReporter.reportReward(adHolder.getAdInfo());
                        if (adHolder.getAdInteractionListener() != null) {
                            adHolder.getAdInteractionListener().onRewardVerify(true, RewardTypeConfig.enabled ? 2 : 1, 0, "");
                        }
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onRewardAdPreLoadSuccess(String placementId) {

            }

            @Override
            public void onRewardAdPreLoadFail(String placementId) {

            }

            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                // The ad id comes from the SDK metadata and stays null when no metadata is
                // present.
                String adid = windRewardVideoAd.getWindAdMetaData() == null ? null : windRewardVideoAd.getWindAdMetaData().getAdId();

                AdInfo adInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
                adInfo.platform = "smb";
                // sourceType 3 is set on the rewarded and interstitial AdInfo in this class; the
                // splash AdInfo gets none.
                adInfo.sourceType = 3;
                adInfo.tag = request.tag;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                try {

                    // With wf_switch "2" the price is the live Sigmob eCPM, read through the
                    // holder field set just before loadAd; any other value uses the slot's
                    // configured cpm. For example, getEcpm "1234" sets ecpm 1234 and cpm "12.34".
                    // The replace turns a comma decimal separator produced by the default locale
                    // into a dot. If the eCPM is not an integer, parseInt throws before either
                    // field is set, and the empty catch leaves both unchanged.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(adHolder.sigmobRewardAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(adHolder.sigmobRewardAd.getEcpm()) / 100.0f).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }

                } catch (Exception e) {
                }
                adInfo.adId = adid;
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                // fetchDuration is the time from the slot's fetch start to this load callback. It
                // is sent with the load-success event and then cleared.
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCount = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                // 暂存AdInfo
                adHolder.setAdInfo(adInfo);

                // 上报广告下发
                AdEventReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0; // fetchDuration已上报广告下发事件，不再携带至加载成功事件

                // 非预加载时上报加载成功
                if (!request.bidding) {
                    AdEventReporter.reportAdReady(adInfo);
                }

                // Only a bidding load that has a waterfall hands the holder to the waterfall.
                // Every other load goes to rewardListener, including a bidding load without a
                // waterfall. When rewardListener is null, nobody is notified.
                if (request.waterfall != null && request.bidding) {
                    request.waterfall.onAdLoaded(adHolder);
                } else {
                    if (request.rewardListener != null) {

                        request.rewardListener.onLoad(adHolder);

                    }

                }
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {
                // The close callback subtracts showTime from the close time to get the watch
                // duration.
                AdEventReporter.reportShow(adHolder.getAdInfo());
                showTime = System.currentTimeMillis();

                if (adHolder.getAdInteractionListener() != null) {
                    adHolder.getAdInteractionListener().onAdShow();
                }

            }


            @Override
            public void onRewardAdPlayEnd(String placementId) {
                // Play end only reports completion; the reward arrives separately through
                // onRewardAdRewarded.
                AdEventReporter.reportVideoComplete(adHolder.getAdInfo());
                if (adHolder.getAdInteractionListener() != null) {
                    adHolder.getAdInteractionListener().onVideoComplete();
                }

            }

            @Override
            public void onRewardAdClicked(String placementId) {
                AdEventReporter.reportClick(adHolder.getAdInfo());
                if (adHolder.getAdInteractionListener() != null) {
                    adHolder.getAdInteractionListener().onAdVideoBarClick();
                }
                // 上报Click-Reward-Skip
                if (adHolder.getAdInfo() != null && adHolder.getAdInfo().clickReport && !clickReported) {
                    // Runs at most once per loaded ad, and only when AdInfo.clickReport is set.
                    // The AdInfo is also cached under its cacheKey through
                    // GdtAdLoader.cacheAdInfo.
                    AdEventReporter.reportRealClick(adHolder.getAdInfo());
                    GdtAdLoader.cacheAdInfo(adHolder.getAdInfo().cacheKey, adHolder.getAdInfo());
                    clickReported = true;
                }

            }

            @Override
            public void onRewardAdClosed(String placementId) {
                try {
                    // Reports close and watch time, shows the again-dialog, cleans up and stops
                    // keyboard checks, in that order. One try wraps all of them, so an exception
                    // skips the remaining steps. A show at 1000 ms and a close at 31000 ms report
                    // 30000 ms.
                    AdEventReporter.reportClose(adHolder.getAdInfo());
                    AdEventReporter.reportWatchTime(adHolder.getAdInfo(), System.currentTimeMillis() - showTime);
                    FeedDialogUtils.showAgainDialog(adHolder.getAdInteractionListener(), adHolder.getAdInfo());

                    // 通用资源清理
                    AdCleanupHelper.cleanup(adHolder.getAdInfo());

                    // 广告关闭后停止键盘检测
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {

                }

            }

            @Override
            public void onRewardAdPlayError(WindAdError windAdError, String placementId) {
                try {
                    // Play errors use event code 60009 with the SDK code and message joined by a
                    // colon, for example "500:timeout". They are reported whether or not the load
                    // was a bidding one.
                    AdEventReporter.reportError(adSlot.getSlotId(), "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    if (adHolder.getAdInteractionListener() != null) {
                        adHolder.getAdInteractionListener().onVideoError();
                    }


                } catch (Exception e) {

                }

            }

            @Override
            public void onRewardAdLoadError(WindAdError windAdError, String placementId) {
                try {
                    // Load errors are reported as 60007 only for non-bidding loads.
                    if (request.bidding) {
                        new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                    } else {
                        AdEventReporter.reportError(adSlot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    }

                    // Unlike load success, the error goes to the waterfall whenever one is
                    // present, bidding or not. The waterfall may stop the chain through
                    // onErrorCode; otherwise the next source is loaded. rewardListener hears the
                    // SDK code and message only when there is no waterfall.
                    if (request.waterfall != null) {
                        if (!request.waterfall.onErrorCode(windAdError.getErrorCode(), windAdError.getMessage())) {
                            request.waterfall.loadNext("smb");
                        }
                    } else {
                        if (request.rewardListener != null) {
                            request.rewardListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                        }

                    }
                } catch (Exception e) {

                }

            }

            // Starts false for every load, because each load creates a new listener instance.
            public boolean clickReported;

        };

        windRewardVideoAd.setWindRewardVideoAdListener(windRewardVideoAdListener);
        adHolder.sigmobRewardAd = windRewardVideoAd;
        // loadAd is the last step, and all results arrive only through the listener set above.
        windRewardVideoAd.loadAd();


    }

    /**
     * Sigmob插屏广告加载
     */
    public static void loadInterstitialAd(UnionAdSlot adSlot, AdLoadRequest request) {
        // Loads one Sigmob new-style interstitial. It follows the same routing as the rewarded
        // loader: a waterfall preload goes to the waterfall, everything else goes to fullScreenListener.
        // There is no cache pre-check here.
        if (request == null) {
            return;
        }
        // Same guard as the rewarded loader. fullScreenListener gets 60006. The error event uses
        // 60006 when the SDK is not initialized and 60001 for a missing slot, and it is sent only
        // for non-bidding loads.
        if (adSlot == null || !sdkInitialized) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求Sigmob全屏新插屏视频广告错误");
            }
            if (request.bidding) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(adSlot == null ? 0 : adSlot.getSlotId(), "smb", (!sdkInitialized) ? 60006 : 60001, "");
            }
            return;
        }
        adSlot.setAdCount(1);
        AdEventReporter.reportRequest(adSlot, "smb", request.bidding);

        // sigmobInterstitialAd is set just before loadAd, so the load callback can read its eCPM.
        final AdHolder adHolder = new AdHolder(null, "smb");
        WindNewInterstitialAdRequest windNewInterstitialAdRequest = new WindNewInterstitialAdRequest(adSlot.getUnitId(), null, null);
        final WindNewInterstitialAd windNewInterstitialAd = new WindNewInterstitialAd(windNewInterstitialAdRequest);
        WindNewInterstitialAdListener windNewInterstitialAdListener = new WindNewInterstitialAdListener() {
            private long showTime = 0;

            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {

            }

            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {

            }

            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                // The ad id is null when the SDK has no metadata for this ad.
                String adid = windNewInterstitialAd.getWindAdMetaData() == null ? null : windNewInterstitialAd.getWindAdMetaData().getAdId();

                AdInfo adInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
                adInfo.platform = "smb";
                adInfo.sourceType = 3;
                adInfo.tag = request.tag;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                try {

                    // Same pricing rule as the rewarded loader, read through
                    // adHolder.sigmobInterstitialAd. wf_switch "2" with eCPM "850" gives ecpm 850
                    // and cpm "8.50"; a non-integer eCPM leaves both fields untouched.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(adHolder.sigmobInterstitialAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(adHolder.sigmobInterstitialAd.getEcpm()) / 100.0f).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }

                } catch (Exception e) {
                }
                adInfo.adId = adid;
                adInfo.validTime = adSlot.getValid_time();
                // 上报字段
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                // Unlike the rewarded AdInfo, this one also carries loadType "1" and the slot's
                // online status.
                adInfo.loadType = "1";
                adInfo.adOnlineStatus = adSlot.getAd_online_status();
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                // 瀑布流字段
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCount = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                // 暂存AdInfo到AdHolder
                adHolder.setAdInfo(adInfo);

                // 上报广告下发
                AdEventReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0; // fetchDuration已上报广告下发事件，不再携带至加载成功事件

                // 非预加载时上报加载成功
                if (!request.bidding) {
                    AdEventReporter.reportAdReady(adInfo);
                }

                // Routing matches the rewarded loader. Only bidding loads with a waterfall reach
                // it; all others go to fullScreenListener, if it is set.
                if (request.waterfall != null && request.bidding) {
                    request.waterfall.onAdLoaded(adHolder);
                } else {
                    if (request.fullScreenListener != null) {

                        request.fullScreenListener.onLoad(adHolder);

                    }

                }
            }

            @Override
            public void onInterstitialAdShow(String placementId) {

                // This is the start point for the duration computed when the interstitial closes.
                showTime = System.currentTimeMillis();
                AdEventReporter.reportShow(adHolder.getAdInfo());
                if (adHolder.getAdInteractionListener() != null) {
                    adHolder.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                try {
                    AdEventReporter.reportClick(adHolder.getAdInfo());
                    if (adHolder.getAdInteractionListener() != null) {
                        adHolder.getAdInteractionListener().onAdVideoBarClick();
                    }
                    // 上报Click-Reward-Skip
                    if (adHolder.getAdInfo() != null && adHolder.isApp() && !clickReported) {
                        // Here the one-time real-click report depends on adHolder.isApp(), not on
                        // the AdInfo clickReport flag used by the rewarded and splash listeners.
                        AdEventReporter.reportRealClick(adHolder.getAdInfo());
                        GdtAdLoader.cacheAdInfo(adHolder.getAdInfo().cacheKey, adHolder.getAdInfo());
                        clickReported = true;
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                try {
                    // The duration is measured once, so the watch-time event and the reward check
                    // see the same value.
                    long duration = System.currentTimeMillis() - showTime;
                    AdEventReporter.reportClose(adHolder.getAdInfo());
                    AdEventReporter.reportWatchTime(adHolder.getAdInfo(), duration);
                    AdEventReporter.reportVideoComplete(adHolder.getAdInfo());

                    // Interstitials get no reward callback from the SDK.
                    // AdCacheChecker.checkWatchTime decides from the AdInfo and the duration
                    // whether a reward event is sent, and that same verdict is what onRewardVerify
                    // receives.
                    boolean shouldClickReward = AdCacheChecker.checkWatchTime(adHolder.getAdInfo(), duration);
                    if (shouldClickReward) {
                        AdEventReporter.reportReward(adHolder.getAdInfo());
                    }

                    // The interaction listener hears completion, then the reward verdict, then
                    // close, in that order.
                    if (adHolder.getAdInteractionListener() != null) {
                        adHolder.getAdInteractionListener().onVideoComplete();
                        adHolder.getAdInteractionListener().onRewardVerify(shouldClickReward, 0, "");
                        adHolder.getAdInteractionListener().onAdClose();
                    }
                    // 通用资源清理
                    AdCleanupHelper.cleanup(adHolder.getAdInfo());

                    // 广告关闭后停止键盘检测
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {

                }

            }

            @Override
            public void onInterstitialAdShowError(WindAdError windAdError, String placementId) {
                try {
                    // Show errors use 60009, as rewarded play errors do, and are reported for
                    // bidding and non-bidding loads alike.
                    AdEventReporter.reportError(adSlot.getSlotId(), "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    if (adHolder.getAdInteractionListener() != null) {
                        adHolder.getAdInteractionListener().onVideoError();
                    }


                } catch (Exception e) {

                }

            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
                try {
                    if (request.bidding) {
                        new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                    } else {

                        AdEventReporter.reportError(adSlot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());

                    }
                    // As in the rewarded loader, a present waterfall always takes the error.
                    // fullScreenListener hears it only when there is no waterfall.
                    if (request.waterfall != null) {
                        if (!request.waterfall.onErrorCode(windAdError.getErrorCode(), windAdError.getMessage())) {
                            request.waterfall.loadNext("smb");
                        }
                    } else {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                        }

                    }
                } catch (Exception e) {

                }
            }

            private boolean clickReported;

        };
        windNewInterstitialAd.setWindNewInterstitialAdListener(windNewInterstitialAdListener);
        adHolder.sigmobInterstitialAd = windNewInterstitialAd;
        windNewInterstitialAd.loadAd();

    }

    /**
     * Sigmob开屏广告加载
     */
    public static void loadSplashAd(UnionAdSlot adSlot, AdLoadRequest request) {
        if (request == null) {
            return;
        }
        // Splash loading does not check sdkInitialized; only a missing slot fails early. That case
        // sends 60001 to the listener and, for non-bidding loads, a 60001 error event with slot id
        // 0.
        if (adSlot == null) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60001, "请求Sigmob全屏开屏广告错误");
            }
            if (request.bidding) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(adSlot == null ? 0 : adSlot.getSlotId(), "smb", 60001, "");
            }
            return;
        }
        String slotDescription = adSlot.getSlotId() + " unitId:" + adSlot.getUnitId();

        AdEventReporter.reportRequest(adSlot, "smb", request.bidding);
        WindSplashAdRequest windSplashAdRequest = new WindSplashAdRequest(adSlot.getUnitId(), null, null);
        windSplashAdRequest.setDisableAutoHideAd(true);
        // The ADX manager's splash timeout is narrowed to int for the SDK's fetch delay.
        // loadSplashAdWithCallback takes this value as a parameter instead.
        windSplashAdRequest.setFetchDelay((int) AdTool.getAdTool().getAdxManager().getSplashTimeout());

        // A plain AdHolder keeps this splash. The interstitial branches of both bidding reporters
        // fall back to an AdHolder's sigmobSplashAd when it has no interstitial ad.
        final AdHolder adHolder = new AdHolder(null, "smb");
        WindSplashAD windSplashAD = new WindSplashAD(windSplashAdRequest, new WindSplashADListener() {

            private long showTime = 0;

            @Override
            public void onSplashAdLoadSuccess(String placementId) {
                // The AdInfo here is built with AdInfo.create and sets no sourceType.
                // Only the fields below are filled in.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId());
                adInfo.platform = "smb";
                adInfo.tag = request.tag;
                try {

                    // Same wf_switch "2" rule, read through adHolder.sigmobSplashAd: an eCPM of
                    // "300" gives ecpm 300 and cpm "3.00".
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(adHolder.sigmobSplashAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(adHolder.sigmobSplashAd.getEcpm()) / 100.0f).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }

                } catch (Exception e) {
                }
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.loadType = "1";
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.unitId = adSlot.getUnitId();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                // The AdInfo is stored on the holder before any report, because the show, click,
                // close and skip callbacks read it back from there.
                adHolder.setAdInfo(adInfo);

                // 上报广告下发
                AdEventReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0; // fetchDuration已上报广告下发事件，不再携带至加载成功事件

                // 非预加载时上报加载成功
                if (!request.bidding) {
                    AdEventReporter.reportAdReady(adInfo);
                }

                // Same routing as the other loaders: the waterfall only for bidding loads that
                // have one, otherwise fullScreenListener.
                if (request.waterfall != null && request.bidding) {
                    request.waterfall.onAdLoaded(adHolder);
                } else {
                    if (request.fullScreenListener != null) {

                        request.fullScreenListener.onLoad(adHolder);

                    }

                }
            }

            @Override
            public void onSplashAdShow(String placementId) {
                showTime = System.currentTimeMillis();
                AdEventReporter.reportShow(adHolder.getAdInfo());
                if (adHolder.getAdInteractionListener() != null) {
                    adHolder.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onSplashAdClick(String placementId) {
                AdEventReporter.reportClick(adHolder.getAdInfo());
                if (adHolder.getAdInteractionListener() != null) {
                    adHolder.getAdInteractionListener().onAdVideoBarClick();
                }

                // 上报Click-Reward-Skip
                if (adHolder.getAdInfo() != null && adHolder.getAdInfo().clickReport && !clickReported) {
                    AdEventReporter.reportRealClick(adHolder.getAdInfo());
                    GdtAdLoader.cacheAdInfo(adHolder.getAdInfo().cacheKey, adHolder.getAdInfo());
                    clickReported = true;
                }
            }

            @Override
            public void onSplashAdClose(String placementId) {
                // The interaction listener gets onAdClose followed by onRewardVerify with true. A
                // set renderListener then receives onRenderFail, and the AdInfo's resources are
                // cleaned up.
                AdEventReporter.reportClose(adHolder.getAdInfo());
                AdEventReporter.reportWatchTime(adHolder.getAdInfo(), System.currentTimeMillis() - showTime);
                if (adHolder.getAdInteractionListener() != null) {
                    adHolder.getAdInteractionListener().onAdClose();
                    adHolder.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (adHolder.renderListener != null) {
                    adHolder.renderListener.onRenderFail("smb onSplashAdSkip");
                }
                // 通用资源清理
                AdCleanupHelper.cleanup(adHolder.getAdInfo());
            }

            @Override
            public void onSplashAdSkip(String placementId) {
                // Skip ends the splash much like close, but sends a skip event instead of the
                // close and watch-time events. It still passes true to onRewardVerify, notifies
                // renderListener and cleans up.
                AdEventReporter.reportSkip(adHolder.getAdInfo());
                if (adHolder.getAdInteractionListener() != null) {
                    adHolder.getAdInteractionListener().onSkippedVideo();
                    adHolder.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (adHolder.renderListener != null) {
                    adHolder.renderListener.onRenderFail("smb onSplashAdSkip");
                }
                // 通用资源清理
                AdCleanupHelper.cleanup(adHolder.getAdInfo());
            }

            @Override
            public void onSplashAdLoadFail(WindAdError windAdError, String placementId) {
                // Load failures are reported as 60007 only for non-bidding loads.
                if (request.bidding) {
                    new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                } else {
                    AdEventReporter.reportError(adSlot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }

                // This path asks the waterfall isExhausted instead of onErrorCode. While sources
                // remain, the next one is loaded. An exhausted or absent waterfall passes the
                // error to fullScreenListener with a prefixed message.
                if (request.waterfall != null && !request.waterfall.isExhausted()) {
                    request.waterfall.loadNext("smb");
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onError(windAdError.getErrorCode(), "请求Sigmob全屏开屏广告失败 " + windAdError.getMessage());
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError windAdError, String placementId) {
                // Show errors go through reportError with 60009, and only when this is not a
                // preload.
                if (request.bidding) {
                    new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                } else {
                    AdEventReporter.reportError(adSlot, "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }
                // The interaction listener hears onVideoError whether or not the load was a
                // bidding one.
                if (adHolder.getAdInteractionListener() != null) {
                    adHolder.getAdInteractionListener().onVideoError();
                }
            }

            private boolean clickReported;
        });
        // The SDK ad is stored on the holder before loadAd, so onSplashAdLoadSuccess can read its
        // eCPM.
        adHolder.sigmobSplashAd = windSplashAD;
        windSplashAD.loadAd();

    }

    /**
     * Shows a loaded splash in viewGroup. A null or not-ready ad is reported as not ready with no
     * AdInfo and is not shown.
     */
    public static void showSplashAd(WindSplashAD windSplashAD, ViewGroup viewGroup) {
        if (windSplashAD == null || !windSplashAD.isReady()) {

            AdEventReporter.reportNotReady((AdInfo) null, "smb");

            return;
        }
        windSplashAD.show(viewGroup);
    }

    /**
     * Sigmob竞价失败上报
     */
    public static void reportBiddingLoss(long slotId, Object winner, Object loser) {
        // Sends Sigmob a loss notice. winner is the winning ad and loser is this Sigmob ad. The
        // type of either one picks the branch: rewarded first, then interstitial, then splash. Any
        // other type returns quietly. The casts of loser assume it is the matching wrapper type.
        // Any exception is reported as a bidding error.
        try {
            // ADN_ID starts as "10001". It changes only for a winner whose platform is smb, tt, ks
            // or ssp, which map to "1", "2", "4" and "5". In the splash and interstitial branches
            // it becomes empty when the winner has no AdInfo.
            String adnId = "10001";
            // If neither side is rewarded, the interstitial and splash tests follow. If either
            // side is rewarded, control jumps past this block to the rewarded code.
            if (!(winner instanceof UnionRewardVideoAd) && !(loser instanceof UnionRewardVideoAd)) {
                AdInfo adInfo = null;
                if (!(winner instanceof UnionFullScreenVideoAd) && !(loser instanceof UnionFullScreenVideoAd)) {
                    if (!(winner instanceof UnionSplashAd) && !(loser instanceof UnionSplashAd)) {
                        return;
                    }
                    // 开屏
                    double auctionPrice = AdCacheManager.getMaxCpm() * 100d;
                    // auctionPrice is in cents: the larger of the cache's highest cpm and the
                    // winner's cpm, each multiplied by 100. A max cpm of 8.5 and a winner cpm of
                    // "12.3" give 1230. An unparseable winner cpm throws and ends in the catch
                    // below.
                    if (winner != null && ((UnionSplashAd) winner).getAdInfo() != null) {
                        adInfo = ((UnionSplashAd) winner).getAdInfo();
                        if (auctionPrice < Double.parseDouble(adInfo.cpm) * 100d) {
                            auctionPrice = Double.parseDouble(adInfo.cpm) * 100d;
                        }
                        if ("smb".equals(((UnionSplashAd) winner).getAdInfo().platform)) {
                            adnId = "1";
                        } else if ("tt".equals(((UnionSplashAd) winner).getAdInfo().platform)) {
                            adnId = "2";
                        } else if ("ks".equals(((UnionSplashAd) winner).getAdInfo().platform)) {
                            adnId = "4";
                        } else if ("ssp".equals(((UnionSplashAd) winner).getAdInfo().platform)) {
                            adnId = "5";
                        }
                    } else {
                        adnId = "";
                    }
                    // When neither source gives a positive price, the slot's average cpm times 100
                    // is used, so 2.5 becomes 250.
                    if (auctionPrice <= 0) {
                        auctionPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100d;
                    }

                    Map<String, Object> extraMap = new HashMap<>();
                    extraMap.put("AUCTION_PRICE", auctionPrice);
                    extraMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    extraMap.put("ADN_ID", adnId);
                    if (((SplashAdWrapper) loser).sigmobSplashAd != null) {
                        ((SplashAdWrapper) loser).sigmobSplashAd.sendLossNotificationWithInfo(extraMap);
                    }
                    // Without a winner AdInfo, a bare AdInfo is reported that carries the price
                    // converted back, so 250 becomes "2.5".
                    if (adInfo == null) {
                        adInfo = new AdInfo();
                        adInfo.cpm = "" + auctionPrice / 100d;
                    }
                    // The report carries the winner's AdInfo, or the bare one above, and is tagged
                    // third_bidding_loss.
                    AdEventReporter.reportBidding("smb", slotId, adInfo, loser, "third_bidding_loss");
                    return;
                }

                // 插屏
                double auctionPrice = AdCacheManager.getMaxCpm() * 100d;
                // The interstitial branch computes the price and ADN_ID exactly as the splash
                // branch does, but reads the winner as UnionFullScreenVideoAd.
                if (winner != null && ((UnionFullScreenVideoAd) winner).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) winner).getAdInfo();
                    if (auctionPrice < Double.parseDouble(adInfo.cpm) * 100d) {
                        auctionPrice = Double.parseDouble(adInfo.cpm) * 100d;
                    }
                    if ("smb".equals(((UnionFullScreenVideoAd) winner).getAdInfo().platform)) {
                        adnId = "1";
                    } else if ("tt".equals(((UnionFullScreenVideoAd) winner).getAdInfo().platform)) {
                        adnId = "2";
                    } else if ("ks".equals(((UnionFullScreenVideoAd) winner).getAdInfo().platform)) {
                        adnId = "4";
                    } else if ("ssp".equals(((UnionFullScreenVideoAd) winner).getAdInfo().platform)) {
                        adnId = "5";
                    }
                } else {
                    adnId = "";
                }
                if (auctionPrice <= 0) {
                    auctionPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100d;
                }

                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("AUCTION_PRICE", auctionPrice);
                extraMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                extraMap.put("ADN_ID", adnId);
                // The loser is read as an AdHolder. Its interstitial ad gets the notice if set,
                // else its splash ad. If neither is set no notice is sent, though the bidding
                // report below still goes out.
                if (((AdHolder) loser).sigmobInterstitialAd != null) {
                    ((AdHolder) loser).sigmobInterstitialAd.sendLossNotificationWithInfo(extraMap);
                } else if (((AdHolder) loser).sigmobSplashAd != null) {
                    ((AdHolder) loser).sigmobSplashAd.sendLossNotificationWithInfo(extraMap);
                }
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = "" + auctionPrice / 100d;
                }
                AdEventReporter.reportBidding("smb", slotId, adInfo, loser, "third_bidding_loss");
                return;
            }

            // 激励视频
            if (winner != null && ((UnionRewardVideoAd) winner).getAdInfo() != null) {
                // 未拿到cpm内部竞败取最小值，最小值上报
                int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winner).getAdInfo().slotId);
                // A winner cpm of exactly "1" is replaced by the lowest cpm configured for the
                // winner's slot. Cpm "1" with a lowest of 5 gives 500, and cpm "7.2" gives 720.
                // This branch applies no max-cpm or average floor.
                double auctionPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winner).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winner).getAdInfo().cpm) * 100d;

                // When the comparator names a source, its cpm replaces the price. It is also
                // written back to this ad's AdInfo as reportCpm in yuan, along with
                // biddingSource.
                BiddingReportData reportExtra = BiddingComparator.compareForLoss("smb", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) loser);

                // A source with report cpm 9.5 sets the price to 950 and the loser's reportCpm to
                // "9.5". An empty source keeps the price computed above.
                if (!TextUtils.isEmpty(reportExtra.getSource())) {
                    auctionPrice = reportExtra.getReportCpm() * 100d;
                    ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = "" + auctionPrice / 100d;
                    ((UnionRewardVideoAd) loser).getAdInfo().biddingSource = reportExtra.getSource();
                }

                // Same platform-to-ADN_ID mapping as the other branches; an unknown platform keeps
                // "10001".
                if ("smb".equals(((UnionRewardVideoAd) winner).getAdInfo().platform)) {
                    adnId = "1";
                } else if ("tt".equals(((UnionRewardVideoAd) winner).getAdInfo().platform)) {
                    adnId = "2";
                } else if ("ks".equals(((UnionRewardVideoAd) winner).getAdInfo().platform)) {
                    adnId = "4";
                } else if ("ssp".equals(((UnionRewardVideoAd) winner).getAdInfo().platform)) {
                    adnId = "5";
                }

                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("AUCTION_PRICE", auctionPrice);
                extraMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                extraMap.put("ADN_ID", adnId);
                if (((RewardVideoAdWrapper) loser).sigmobRewardAd != null) {
                    ((RewardVideoAdWrapper) loser).sigmobRewardAd.sendLossNotificationWithInfo(extraMap);
                }

                AdEventReporter.reportBidding("smb", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), loser, "third_bidding_loss");
                return;
            }
            // Runs only when there is no winner at all. A winner whose AdInfo is null falls
            // through and sends nothing. Here the price is the slot's average cpm times 100, and
            // ADN_ID stays "10001".
            if (winner == null && loser != null) {
                double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId); // 默认元
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("AUCTION_PRICE", avgCpm * 100d);
                extraMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                extraMap.put("ADN_ID", "10001");
                if (((RewardVideoAdWrapper) loser).sigmobRewardAd != null) {
                    ((RewardVideoAdWrapper) loser).sigmobRewardAd.sendLossNotificationWithInfo(extraMap);
                }

                // A null AdInfo is reported because there is no winner to describe.
                AdEventReporter.reportBidding("smb", slotId, null, loser, "third_bidding_loss");
            }
        } catch (Exception e) {
            AdEventReporter.reportBiddingError("smb", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Sigmob竞价成功上报
     */
    public static void reportBiddingWin(long slotId, Object winner, Object loser) {

        // Sends Sigmob a win notice. winner is the winning Sigmob ad and loser is the
        // runner-up. AUCTION_PRICE is the winner's own price in cents, and HIGHEST_LOSS_PRICE is
        // the runner-up's price in cents.
        try {

            // The winner's type alone picks the branch, and a winner of any other type sends
            // nothing. The loser's type only decides which runner-up price is used.
            if (winner instanceof UnionRewardVideoAd) {// 激励视频
                if (winner != null && (((UnionRewardVideoAd) winner).getAdInfo() != null)) {
                    double highestLossPrice = 0d;
                    if (loser instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) loser).getAdInfo() != null) {
                        // 未拿到cpm内部竞败取最小值，最小值上报
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) loser).getAdInfo().slotId);
                        // The runner-up price is in cents. A cpm of "1" is swapped for the lowest
                        // cpm of the loser's slot, as in the loss path.
                        highestLossPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) loser).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) loser).getAdInfo().cpm) * 100;

                        BiddingReportData reportExtra = BiddingComparator.compareForWin("smb", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) loser);

                        // A named source replaces the runner-up price and is written to the
                        // loser's AdInfo, so a report cpm of 9.5 gives 950.
                        if (!TextUtils.isEmpty(reportExtra.getSource())) {
                            highestLossPrice = reportExtra.getReportCpm() * 100d;
                            ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = "" + highestLossPrice / 100d;
                            ((UnionRewardVideoAd) loser).getAdInfo().biddingSource = reportExtra.getSource();

                        }
                    } else {
                        // When the runner-up is not a rewarded ad with an AdInfo, the slot's
                        // average cpm times 100 is used.
                        highestLossPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100d;
                    }

                    Map<String, Object> extraMap = new HashMap<>();
                    // AUCTION_PRICE is the winner's integer ecpm, which the loaders above set only
                    // when wf_switch is "2".
                    extraMap.put("AUCTION_PRICE", ((UnionRewardVideoAd) winner).getAdInfo().ecpm);
                    extraMap.put("HIGHEST_LOSS_PRICE", highestLossPrice);

                    if (((RewardVideoAdWrapper) winner).sigmobRewardAd != null) {
                        ((RewardVideoAdWrapper) winner).sigmobRewardAd.sendWinNotificationWithInfo(extraMap);
                    }
                    AdEventReporter.reportBidding("smb", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), loser, "third_bidding_win");
                }
            } else if (winner instanceof UnionFullScreenVideoAd) { // 插屏

                if (winner != null && (((UnionFullScreenVideoAd) winner).getAdInfo() != null)) {
                    // The runner-up price starts at the cache's highest cpm in cents. A
                    // full-screen loser's cpm replaces it outright rather than being compared. A
                    // result of zero or below falls back to the slot average. A max of 6 and a
                    // loser cpm of "4.5" give 450; no loser with a max of 0 and an average of 3
                    // gives 300.
                    double highestLossPrice = AdCacheManager.getMaxCpm() * 100d;  // 分

                    if (loser instanceof UnionFullScreenVideoAd && ((UnionFullScreenVideoAd) loser).getAdInfo() != null) {

                        highestLossPrice = Double.parseDouble(((UnionFullScreenVideoAd) loser).getAdInfo().cpm) * 100;

                    }
                    highestLossPrice = highestLossPrice <= 0 ? AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100d : highestLossPrice;

                    Map<String, Object> extraMap = new HashMap<>();
                    extraMap.put("AUCTION_PRICE", ((UnionFullScreenVideoAd) winner).getAdInfo().ecpm);
                    extraMap.put("HIGHEST_LOSS_PRICE", highestLossPrice);

                    // The winner is read as an AdHolder: its interstitial ad gets the notice if
                    // set, else its splash ad.
                    if (((AdHolder) winner).sigmobInterstitialAd != null) {
                        ((AdHolder) winner).sigmobInterstitialAd.sendWinNotificationWithInfo(extraMap);
                    } else if (((AdHolder) winner).sigmobSplashAd != null) {
                        ((AdHolder) winner).sigmobSplashAd.sendWinNotificationWithInfo(extraMap);
                    }

                    AdEventReporter.reportBidding("smb", slotId, ((UnionFullScreenVideoAd) winner).getAdInfo(), loser, "third_bidding_win");
                }

            } else if (winner instanceof UnionSplashAd) { // 开屏

                if (winner != null && (((UnionSplashAd) winner).getAdInfo() != null)) {
                    // Same runner-up rule as the interstitial branch, with the loser read as
                    // UnionSplashAd.
                    double splashPrice = AdCacheManager.getMaxCpm() * 100d;
                    if (loser instanceof UnionSplashAd && ((UnionSplashAd) loser).getAdInfo() != null) {
                        splashPrice = Double.parseDouble(((UnionSplashAd) loser).getAdInfo().cpm) * 100;

                    }
                    splashPrice = splashPrice <= 0 ? AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100d : splashPrice;

                    Map<String, Object> extraMap = new HashMap<>();
                    extraMap.put("AUCTION_PRICE", ((UnionSplashAd) winner).getAdInfo().ecpm);
                    extraMap.put("HIGHEST_LOSS_PRICE", splashPrice);

                    // The winner is cast to SplashAdWrapper, the holder type
                    // loadSplashAdWithCallback creates.
                    if (((SplashAdWrapper) winner).sigmobSplashAd != null) {
                        ((SplashAdWrapper) winner).sigmobSplashAd.sendWinNotificationWithInfo(extraMap);
                    }
                    AdEventReporter.reportBidding("smb", slotId, ((UnionSplashAd) winner).getAdInfo(), loser, "third_bidding_win");
                }
            }

        } catch (Exception e) {
            AdEventReporter.reportBiddingError("smb", slotId, "third_bidding_win", e.getLocalizedMessage());
        }

    }


    /**
     * Loads a splash with an explicit fetch delay and reports the result straight to slotListener.
     * The waterfall callback is used only on load failure, and preload takes the role that
     * request.bidding plays in the other loaders.
     */
    public static void loadSplashAdWithCallback(UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener slotListener,
                                                final WaterfallCallback adPlutusCallback, final String source, long fetchDelay, boolean preload) {
        // Like loadSplashAd, this does not check sdkInitialized. A missing slot sends 60001 to
        // slotListener and, when not preloading, an error event for slot id 0.
        if (adSlot == null) {
            if (slotListener != null) {
                slotListener.onError(60001, "请求Sigmob开屏广告错误");
            }
            if (preload) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(adSlot == null ? 0 : adSlot.getSlotId(), "smb", 60001, "");
            }
            return;
        }
        String slotDescription = adSlot.getSlotId() + " unitId:" + adSlot.getUnitId();

        // This request report omits the bidding flag that the other loaders pass.
        AdEventReporter.reportRequest(adSlot, "smb");
        WindSplashAdRequest windSplashAdRequest = new WindSplashAdRequest(adSlot.getUnitId(), null, null);
        windSplashAdRequest.setDisableAutoHideAd(true);
        // The long fetchDelay is narrowed to int for the SDK.
        windSplashAdRequest.setFetchDelay((int) fetchDelay);

        // SplashAdWrapper keeps the SDK ad, so the load callback can read its eCPM and the splash
        // branch of reportBiddingWin can find it.
        final SplashAdWrapper splashAdWrapper = new SplashAdWrapper("smb");
        WindSplashAD windSplashAD = new WindSplashAD(windSplashAdRequest, new WindSplashADListener() {
            @Override
            public void onSplashAdLoadSuccess(String placementId) {

                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId());
                adInfo.platform = "smb";
                // The tag comes from the source argument rather than from a request object.
                adInfo.tag = source;
                try {

                    // Same wf_switch "2" pricing rule, reading splashAdWrapper.sigmobSplashAd; a
                    // non-integer eCPM leaves both fields unset.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(splashAdWrapper.sigmobSplashAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(splashAdWrapper.sigmobSplashAd.getEcpm()) / 100.0f).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }

                } catch (Exception e) {
                }
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.unitId = adSlot.getUnitId();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                splashAdWrapper.setAdInfo(adInfo);

                // 上报广告下发
                AdEventReporter.reportLoadSuccess(adInfo);
                // fetchDuration is cleared after the ad-load report, as in the other loaders. This
                // path sends no separate ready report.
                adInfo.fetchDuration = 0; // fetchDuration已上报广告下发事件，不再携带至加载成功事件

                // Success always goes to slotListener; this path never tells the waterfall
                // callback about a load, whether preloading or not.
                if (slotListener != null) {
                    slotListener.onLoad(splashAdWrapper);
                }
            }

            @Override
            public void onSplashAdShow(String placementId) {
                AdEventReporter.reportShow(splashAdWrapper.getAdInfo());
                if (splashAdWrapper.getInteractionListener() != null) {
                    // The interaction listener receives null as the argument of both onAdShow and
                    // onAdClick.
                    splashAdWrapper.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onSplashAdClick(String placementId) {
                AdEventReporter.reportClick(splashAdWrapper.getAdInfo());
                if (splashAdWrapper.getInteractionListener() != null) {
                    splashAdWrapper.getInteractionListener().onAdClick(null);
                }

                // 上报Click-Reward-Skip
                if (splashAdWrapper.getAdInfo() != null && splashAdWrapper.getAdInfo().clickReport && !clickReported) {
                    // Guarded by clickReported, so the real click is reported and cached at most
                    // once per load, and only when AdInfo.clickReport is set.
                    AdEventReporter.reportRealClick(splashAdWrapper.getAdInfo());
                    GdtAdLoader.cacheAdInfo(splashAdWrapper.getAdInfo().cacheKey, splashAdWrapper.getAdInfo());
                    clickReported = true;
                }
            }

            @Override
            public void onSplashAdClose(String placementId) {
                // Close is reported as a dismiss and forwarded as onAdTimeOver. This path sends no
                // watch time, no reward verdict and no cleanup.
                AdEventReporter.reportDismiss(splashAdWrapper.getAdInfo());
                if (splashAdWrapper.getInteractionListener() != null) {
                    splashAdWrapper.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onSplashAdSkip(String placementId) {
                // Skip sends a skip event and forwards onAdSkip, with no other side effects.
                AdEventReporter.reportSkip(splashAdWrapper.getAdInfo());
                if (splashAdWrapper.getInteractionListener() != null) {
                    splashAdWrapper.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onSplashAdLoadFail(WindAdError windAdError, String placementId) {
                // preload plays the part of request.bidding, so only non-preload failures are
                // reported as 60007.
                if (preload) {
                    new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                } else {
                    AdEventReporter.reportError(adSlot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }

                // A callback with sources left loads the next one. Otherwise slotListener gets the
                // SDK code with a prefixed message.
                if (adPlutusCallback != null && !adPlutusCallback.isExhausted()) {
                    adPlutusCallback.loadNext("smb");
                } else if (slotListener != null) {
                    slotListener.onError(windAdError.getErrorCode(), "请求Sigmob开屏广告失败 " + windAdError.getMessage());
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError windAdError, String placementId) {

                if (preload) {
                    new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                } else {
                    AdEventReporter.reportError(adSlot, "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }
                // Show errors also go to slotListener.onError, so one listener method serves both
                // load and show failures.
                if (slotListener != null) {
                    slotListener.onError(windAdError.getErrorCode(), "Sigmob开屏广告展示失败 " + windAdError.getMessage());
                }

            }

            private boolean clickReported;
        });
        // Stored before loadAd so onSplashAdLoadSuccess can read getEcpm through the wrapper.
        splashAdWrapper.sigmobSplashAd = windSplashAD;
        windSplashAD.loadAd();
    }
}
