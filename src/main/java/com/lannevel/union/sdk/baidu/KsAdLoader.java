/*
 * Requests ads of eight formats from KsAdSDK's load manager. For each result it builds an AdInfo
 * from the UnionAdSlot's pricing and waterfall fields, wraps it, and passes it either to a
 * WaterfallCallback or to the caller's listener, sending request, error, load and ready events
 * through AdEventReporter. initSdk must run first: every loader checks the static sdkInitialized
 * flag, which only the init success callback sets, and fails at once without it. After an auction,
 * reportBiddingWin and reportBiddingLoss push prices back to the SDK ad objects held inside those
 * wrappers. cacheAd and consumeCachedAd keep a separate weakly keyed map of AdInfo.
 */
package com.lannevel.union.sdk.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.utils.InstalledPackageHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adcache.AdCacheChecker;
import com.lannevel.union.sdk.adcache.AdCacheManager;
import com.lannevel.union.sdk.adcache.BiddingComparator;
import com.lannevel.union.sdk.model.AdHolder;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.AdLoadRequest;
import com.lannevel.union.sdk.banner.DrawVideoAdWrapper;
import com.lannevel.union.sdk.model.FeedAdWrapper;
import com.lannevel.union.sdk.model.InteractionAdWrapper;
import com.lannevel.union.sdk.model.RewardVideoAdWrapper;
import com.lannevel.union.sdk.banner.SplashAdWrapper;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.loader.WaterfallCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Has only static members, so appId, adCache and sdkInitialized are shared by every caller in the
 * process, and each method is called on the class itself.
 */
public final class KsAdLoader {
    /**
     * Holds the id from the last initSdk call that got through KsAdSDK.start without an exception.
     * Later calls compare against it to decide whether a different id needs a new init, and
     * loadRewardVideo passes it to ExtraParamsUtils when building the reward callback data.
     */
    private static String appId;
    /**
     * Created on the first cacheAd call, so it stays null until then and consumeCachedAd must
     * check for that. Because WeakHashMap holds its keys weakly, an entry can vanish once no other
     * strong reference to its key string remains, after which consume returns false.
     */
    private static WeakHashMap<String, AdInfo> adCache;
    /**
     * Turned true only by the init success callback and never set back to false here. Every loader
     * reads it before calling the load manager, so a load started before that callback fails at
     * once.
     */
    static boolean sdkInitialized;

    /**
     * Asks the SDK for one full screen video ad and hands on only the first result. A null request
     * makes this a no-op, because the listeners and the waterfall all live on it. Results go to
     * request.waterfall.onAdLoaded only when a waterfall exists and bidding is set; in every other
     * case the fullScreenListener, if any, receives the AdHolder.
     */
    public static void loadFullScreenVideo(final UnionAdSlot unionAdSlot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }
        // A slot and a finished init are both required. The listener always gets 60006. The error
        // report is sent only outside bidding: it carries 60006 if init has not succeeded and
        // 60001 if only the slot is missing, with slot id 0 for a null slot.
        if (unionAdSlot == null || !sdkInitialized) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求KS全屏视频广告错误");
            }
            if (request.bidding) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", !sdkInitialized ? 60006 : 60001, "");
            }
            return;
        }
        // Fixes the caller's slot object at one ad, since only the first returned ad is used
        // below.
        unionAdSlot.setAdCount(1);
        long posId = 0;
        // A unit id that does not parse as a long leaves posId at 0, and the request is still made
        // with it.
        try {
            posId = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(posId).build();
        // Recorded before the SDK call, so a request event exists even when the SDK later calls
        // onError.
        AdEventReporter.reportRequest(unionAdSlot, "ks", request.bidding);
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            // Under bidding no error event is sent. With a waterfall, onErrorCode sees the SDK's
            // code first and loadNext("ks") runs only when it returns false, so a true result ends
            // this chain without any listener call. Without a waterfall the listener gets the
            // SDK's code and message unchanged.
            @Override // com.kwad.sdk.api.KsLoadManager.FullScreenVideoAdListener
            public final void onError(int code, String msg) {
                if (request.bidding) {
                    new StringBuilder().append(code).append(":").append(msg);
                } else {
                    AdEventReporter.reportError(unionAdSlot, "ks", 60007, code + ":" + msg);
                }
                if (request.waterfall != null) {
                    if (!request.waterfall.onErrorCode(code, msg)) {
                        request.waterfall.loadNext("ks");
                    }
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onError(code, msg);
                }
            }

            // Left empty; results are handled in onFullScreenVideoAdLoad.
            @Override // com.kwad.sdk.api.KsLoadManager.FullScreenVideoAdListener
            public final void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
            }

            @Override // com.kwad.sdk.api.KsLoadManager.FullScreenVideoAdListener
            public final void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                // An empty or null list is handled differently from onError. The waterfall is
                // asked isExhausted instead of onErrorCode. The listener gets -1 only when there
                // is no waterfall or it is exhausted; otherwise the next source is loaded. The
                // 60008 report follows and is skipped under bidding.
                if (list == null || list.size() == 0) {
                    if (request.waterfall == null || request.waterfall.isExhausted()) {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(-1, "请求KS全屏视频广告无返回数据");
                        }
                    } else {
                        request.waterfall.loadNext("ks");
                    }
                    if (request.bidding) {
                        return;
                    } else {
                        AdEventReporter.reportError(unionAdSlot.getSlotId(), "ks", 60008, "");
                        return;
                    }
                }
                // Only the first ad is kept; any further items in the list are ignored.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                adInfo.adOnlineStatus = unionAdSlot.getAd_online_status();
                adInfo.tag = request.tag;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                try {
                    String cpm;
                    // When wf_switch is "2", the SDK's own eCPM in cents sets both fields:
                    // getECPM() 1550 gives 1550 / 100.0f = 15.5 and cpm "15.50". String.format
                    // writes a comma under locales that use it as the decimal mark, and the
                    // replace turns it back into a point. Any other wf_switch takes the slot's
                    // configured cpm and leaves ecpm as AdInfo.create set it. An exception leaves
                    // cpm untouched.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = list.get(0).getECPM();
                        cpm = String.format("%.2f", Float.valueOf(list.get(0).getECPM() / 100.0f)).replace(",", ".");
                    } else {
                        cpm = unionAdSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                // Copies the slot's validity, waterfall order and retry fields onto the AdInfo, so
                // the ad carries them without needing the slot.
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.fullScreenFlag = "1";
                // Time in milliseconds from the slot's start fetch time to this callback, carried
                // by the load-success report below.
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.rtyCount = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();
                // Computed for each loaded ad but acted on only under bidding. A duplicate is then
                // dropped after reportDuplicate. The waterfall sees code 60007 through onErrorCode
                // and loads the next source only if that returns false, and no listener is called.
                boolean isDuplicateFullScreen = AdCacheChecker.isDuplicateFullScreen(unionAdSlot.getSlotId(), list.get(0));
                if (request.bidding && isDuplicateFullScreen) {
                    AdEventReporter.reportDuplicate(adInfo);
                    if (request.waterfall == null || request.waterfall.onErrorCode(60007, "请求KS全屏视频广告成功、存在相同的物料，不做缓存")) {
                        return;
                    }
                    request.waterfall.loadNext("ks");
                    return;
                }
                // The AdHolder pairs the SDK ad with its AdInfo and is what the listener or the
                // waterfall receives.
                AdHolder adHolder = new AdHolder(list.get(0), adInfo);
                AdEventReporter.reportLoadSuccess(adInfo);
                // Cleared right after the load-success report, so reports made later from this
                // AdInfo do not repeat the fetch time.
                adInfo.fetchDuration = 0L;
                if (!request.bidding) {
                    AdEventReporter.reportAdReady(adInfo);
                }
                // A waterfall without bidding does not get onAdLoaded; the listener is used
                // instead, as when there is no waterfall.
                if (request.waterfall != null && request.bidding) {
                    request.waterfall.onAdLoaded(adHolder);
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(adHolder);
                }
            }
        });
    }

    /**
     * Tells the platform that its ad, the loser, lost a bid. winEcpm is the winner's price in
     * cents, derived from the winner. The branch is chosen by the type of either argument, and the
     * casts assume both sides are of that type. Any exception is caught and reported as a bidding
     * error instead of propagating.
     */
    public static void reportBiddingLoss(long slotId, Object winner, Object loser) {
        // The branches are tested in the order reward, splash, interaction, feed, full screen, so
        // the first type matched by either argument decides the casts for both.
        try {
            if ((winner instanceof UnionRewardVideoAd) || (loser instanceof UnionRewardVideoAd)) {
                if (winner != null && ((UnionRewardVideoAd) winner).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winner).getAdInfo().slotId);
                    // The winner's price in cents comes from the winner's cpm, except that cpm "1"
                    // is replaced by the lowest cpm of the winner's slot. For example, cpm "8.5"
                    // gives 850.0, while cpm "1" with a lowest cpm of 3 gives 300.0.
                    double winEcpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) winner).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winner).getAdInfo().cpm) * 100.0d;
                    if (!"gdt".equals(((UnionRewardVideoAd) winner).getAdInfo().platform)) {
                        "tt".equals(((UnionRewardVideoAd) winner).getAdInfo().platform);
                    }
                    // compareForLoss can override that price. When its source is non-empty,
                    // winEcpm becomes reportCpm × 100 and the loser's AdInfo records reportCpm and
                    // biddingSource; for example, reportCpm 6.5 gives winEcpm 650.0 and reportCpm
                    // "6.5".
                    BiddingReportData lossReport = BiddingComparator.compareForLoss("ks", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) loser);
                    if (!TextUtils.isEmpty(lossReport.getSource())) {
                        winEcpm = lossReport.getReportCpm() * 100.0d;
                        ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = (winEcpm / 100.0d) + "";
                        ((UnionRewardVideoAd) loser).getAdInfo().biddingSource = lossReport.getSource();
                    }
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    // The cast truncates toward zero, so 850.7 cents is sent as 850.
                    reason.winEcpm = (int) winEcpm;
                    ((RewardVideoAdWrapper) loser).ksAd.reportAdExposureFailed(2, reason);
                    AdEventReporter.reportBidding("ks", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), loser, "third_bidding_loss");
                } else if (winner == null && loser != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    reason.winEcpm = (int) avgCpm;
                    ((RewardVideoAdWrapper) loser).ksAd.reportAdExposureFailed(2, reason);
                    AdEventReporter.reportBidding("ks", slotId, null, loser, "third_bidding_loss");
                }
            } else if ((winner instanceof UnionSplashAd) || (loser instanceof UnionSplashAd)) {
                // Splash, interaction and feed branches dereference the winner without a null
                // check. A missing winner ends in the catch block and is reported as a bidding
                // error.
                double winEcpm = Double.parseDouble(((UnionSplashAd) winner).getAdInfo().cpm) * 100.0d;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) winEcpm;
                ((UnionSplashAd) loser).getKsSplashAd().reportAdExposureFailed(2, reason);
                AdEventReporter.reportBidding("ks", slotId, ((UnionSplashAd) winner).getAdInfo(), loser, "third_bidding_loss");
            } else if ((winner instanceof UnionInteractionAd) || (loser instanceof UnionInteractionAd)) {
                double winEcpm = Double.parseDouble(((UnionInteractionAd) winner).getAdInfo().cpm) * 100.0d;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) winEcpm;
                ((UnionInteractionAd) loser).getKsInterstitialAd().reportAdExposureFailed(2, reason);
                AdEventReporter.reportBidding("ks", slotId, ((UnionInteractionAd) winner).getAdInfo(), loser, "third_bidding_loss");
            } else if ((winner instanceof UnionFeedAd) || (loser instanceof UnionFeedAd)) {
                double winEcpm = Double.parseDouble(((UnionFeedAd) winner).getAdInfo().cpm) * 100.0d;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) winEcpm;
                ((UnionFeedAd) loser).getKsFeedAd().reportAdExposureFailed(2, reason);
                AdEventReporter.reportBidding("ks", slotId, ((UnionFeedAd) winner).getAdInfo(), loser, "third_bidding_loss");
            } else if (!(winner instanceof UnionFullScreenVideoAd) && !(loser instanceof UnionFullScreenVideoAd)) {
            } else {
                // Full screen ads start from the slot's average cpm × 100 and take the winner's
                // cpm × 100 when it is higher. For example, an average of 4.0 and a winner cpm of
                // "5.5" give max(400, 550) = 550.
                double winEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                AdInfo winnerInfo = null;
                if (winner != null && ((UnionFullScreenVideoAd) winner).getAdInfo() != null) {
                    winnerInfo = ((UnionFullScreenVideoAd) winner).getAdInfo();
                    winEcpm = winEcpm < Double.parseDouble(winnerInfo.cpm) * 100.0d ? Double.parseDouble(winnerInfo.cpm) * 100.0d : winEcpm;
                }
                // If the chosen price is zero or below, the slot average × 100 is read again.
                if (winEcpm <= 0.0d) {
                    winEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                }
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) winEcpm;
                // The loser must be an AdHolder. The report goes to the first of its full screen,
                // interstitial and splash SDK ads that is set. If none is set, the SDK is not
                // told, but the bidding event is still sent.
                if (((AdHolder) loser).ksFullScreenVideoAd != null) {
                    ((AdHolder) loser).ksFullScreenVideoAd.reportAdExposureFailed(2, reason);
                } else if (((AdHolder) loser).ksInterstitialAd != null) {
                    ((AdHolder) loser).ksInterstitialAd.reportAdExposureFailed(2, reason);
                } else if (((AdHolder) loser).ksSplashAd != null) {
                    ((AdHolder) loser).ksSplashAd.reportAdExposureFailed(2, reason);
                }
                // Without a winner, a bare AdInfo carries the price instead: winEcpm 400.0 gives
                // cpm "4.0".
                AdInfo reportedInfo = winnerInfo;
                if (winnerInfo == null) {
                    reportedInfo = new AdInfo();
                    reportedInfo.cpm = (winEcpm / 100.0d) + "";
                }
                AdEventReporter.reportBidding("ks", slotId, reportedInfo, loser, "third_bidding_loss");
            }
        } catch (Exception e) {
            // A bad cast from mismatched arguments, a number format error from a non-numeric cpm
            // and a null dereference all end here.
            AdEventReporter.reportBiddingError("ks", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Asks the SDK for one reward video ad, attaching the device id and extra parameters as reward
     * callback data, and returns a RewardVideoAdWrapper. Success and error routing follow the full
     * screen video loader. It adds an SDK error report and a cache check under bidding before any
     * request.
     */
    public static void loadRewardVideo(final UnionAdSlot unionAdSlot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }
        if (unionAdSlot == null || !sdkInitialized) {
            if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "请求KS激励视频广告错误");
            }
            if (request.bidding) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", !sdkInitialized ? 60006 : 60001, "");
            }
            return;
        }
        // Under bidding, a cached ad already matching this unit id stops the request before it is
        // reported. The waterfall gets 60007 through onErrorCode and moves on only if that returns
        // false, and no listener is called.
        if (request.bidding && AdCacheManager.hasMatchingWfAd(unionAdSlot.getUnitId())) {
            if (request.waterfall != null && !request.waterfall.onErrorCode(60007, unionAdSlot.getUnitId() + "广告位已经存在缓存")) {
                request.waterfall.loadNext("ks");
            }
            return;
        }
        unionAdSlot.setAdCount(1);
        long posId = 0;
        try {
            posId = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        // thirdUserId is the device id from GlobalConfig. extraData is the string from
        // ExtraParamsUtils, which onRewardVideoAdLoad later parses as a JSON object to read
        // transUuid.
        HashMap extraData = new HashMap();
        extraData.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
        extraData.put("extraData", ExtraParamsUtils.getExtraParams(appId, unionAdSlot));
        // scene is final so the anonymous listener can read its callback data back.
        final KsScene scene = new KsScene.Builder(posId).rewardCallbackExtraData(extraData).build();
        AdEventReporter.reportRequest(unionAdSlot, "ks", request.bidding);
        // A null load manager is handled after the request report: the next source loads while the
        // waterfall has any, otherwise the listener gets 60007.
        if (KsAdSDK.getLoadManager() == null) {
            if (request.waterfall == null || request.waterfall.isExhausted()) {
                if (request.rewardListener != null) {
                    request.rewardListener.onError(60007, "ks sdk not init");
                    return;
                }
                return;
            }
            request.waterfall.loadNext("ks");
        } else {
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                // Same routing as the full screen video error handler, plus reportSdkError, which
                // is sent whether or not bidding is set.
                @Override // com.kwad.sdk.api.KsLoadManager.RewardVideoAdListener
                public final void onError(int code, String msg) {
                    if (request.bidding) {
                        new StringBuilder().append(code).append(":").append(msg);
                    } else {
                        AdEventReporter.reportError(unionAdSlot, "ks", 60007, code + ":" + msg);
                    }
                    AdEventReporter.reportSdkError(unionAdSlot, "ks", code, msg);
                    if (request.waterfall != null) {
                        if (!request.waterfall.onErrorCode(code, msg)) {
                            request.waterfall.loadNext("ks");
                        }
                    } else if (request.rewardListener != null) {
                        request.rewardListener.onError(code, msg);
                    }
                }

                // Left empty; results arrive in onRewardVideoAdLoad.
                @Override // com.kwad.sdk.api.KsLoadManager.RewardVideoAdListener
                public final void onRewardVideoResult(List<KsRewardVideoAd> list) {
                }

                @Override // com.kwad.sdk.api.KsLoadManager.RewardVideoAdListener
                public final void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    if (list == null || list.size() == 0) {
                        if (request.waterfall == null || request.waterfall.isExhausted()) {
                            if (request.rewardListener != null) {
                                request.rewardListener.onError(-1, "请求KS激励视频广告无返回数据");
                            }
                        } else {
                            request.waterfall.loadNext("ks");
                        }
                        if (request.bidding) {
                            return;
                        } else {
                            AdEventReporter.reportError(unionAdSlot.getSlotId(), "ks", 60008, "");
                            return;
                        }
                    }
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                    // transUuid is read back from the scene's own callback data. A value that is
                    // not a JSON object string throws; the exception is printed and transUuid
                    // stays unset.
                    if (scene != null && scene.getRewardCallbackExtraData() != null) {
                        try {
                            adInfo.transUuid = new JSONObject((String) scene.getRewardCallbackExtraData().get("extraData")).optString("transUuid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adInfo.adOnlineStatus = unionAdSlot.getAd_online_status();
                    adInfo.tag = request.tag;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    try {
                        String cpm;
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.ecpm = list.get(0).getECPM();
                            cpm = String.format("%.2f", Float.valueOf(list.get(0).getECPM() / 100.0f)).replace(",", ".");
                        } else {
                            cpm = unionAdSlot.getCpm();
                        }
                        adInfo.cpm = cpm;
                    } catch (Exception e) {
                    }
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    adInfo.reqCount = unionAdSlot.getReq_count();
                    adInfo.rtyCount = unionAdSlot.getRty_cn();
                    adInfo.isForce = unionAdSlot.isIs_force();
                    // Same duplicate rule as the full screen video loader, using the reward check.
                    boolean isDuplicateReward = AdCacheChecker.isDuplicateReward(unionAdSlot.getSlotId(), list.get(0));
                    if (request.bidding && isDuplicateReward) {
                        AdEventReporter.reportDuplicate(adInfo);
                        if (request.waterfall == null || request.waterfall.onErrorCode(60007, "请求KS激励视频广告成功、存在相同的物料，不做缓存")) {
                            return;
                        }
                        request.waterfall.loadNext("ks");
                        return;
                    }
                    // reportBiddingWin and reportBiddingLoss cast reward ads to this wrapper type
                    // to reach its ksAd.
                    RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(list.get(0), adInfo);
                    AdEventReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0L;
                    if (!request.bidding) {
                        AdEventReporter.reportAdReady(adInfo);
                    }
                    if (request.waterfall != null && request.bidding) {
                        request.waterfall.onAdLoaded(rewardVideoAdWrapper);
                    } else if (request.rewardListener != null) {
                        request.rewardListener.onLoad(rewardVideoAdWrapper);
                    }
                }
            });
        }
    }

    /**
     * Returns the screen width in dp plus 0.5, so callers that cast to int round to the nearest
     * whole number. For example, 1080 px at density 3.0 gives 360.5 and then 360, and 1000 px at
     * 2.75 gives about 364.1 and then 364. A null context yields 640, and a density of zero or
     * below counts as 1 so the division stays defined.
     */
    private static float getScreenWidthDp(Context context) {
        if (context == null) {
            return 640.0f;
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (context.getResources().getDisplayMetrics().widthPixels / (density <= 0.0f ? 1.0f : density)) + 0.5f;
    }

    /**
     * Tells the platform its ad, the winner, won. setBidEcpm receives the winner's own eCPM and the
     * runner-up price in cents. Reward and full screen accept any second bidder or none. The other
     * types require both arguments to be of the same type.
     */
    public static void reportBiddingWin(long slotId, Object winner, Object loser) {
        // Unlike the loss path, the type is chosen by the winner, and splash, interaction and feed
        // need the loser to match too. Other pairs, including a null loser for those three, report
        // nothing.
        try {
            if (winner instanceof UnionRewardVideoAd) {
                // setBidEcpm below receives adInfo.ecpm as its first argument. The loaders fill
                // that from the SDK only when wf_switch is "2"; otherwise it holds whatever
                // AdInfo.create set.
                if (winner != null && ((UnionRewardVideoAd) winner).getAdInfo() != null) {
                    double highestLossEcpm;
                    // A reward loser sets the second price from its own cpm, with "1" replaced by
                    // its slot's lowest cpm; for example, cpm "7.5" gives 750.0. compareForWin may
                    // then override it with reportCpm × 100 and write that price and its source
                    // onto the loser's AdInfo.
                    if (loser != null && (loser instanceof UnionRewardVideoAd)) {
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) loser).getAdInfo().slotId);
                        highestLossEcpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) loser).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) loser).getAdInfo().cpm) * 100.0d;
                        BiddingReportData winReport = BiddingComparator.compareForWin("ks", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) loser);
                        if (!TextUtils.isEmpty(winReport.getSource())) {
                            highestLossEcpm = winReport.getReportCpm() * 100.0d;
                            ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = (highestLossEcpm / 100.0d) + "";
                            ((UnionRewardVideoAd) loser).getAdInfo().biddingSource = winReport.getSource();
                        }
                    } else {
                        // With no reward loser, the price is the slot's average cpm × 100; for
                        // example, 3.5 gives 350.
                        highestLossEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                    }
                    ((RewardVideoAdWrapper) winner).ksAd.setBidEcpm(((UnionRewardVideoAd) winner).getAdInfo().ecpm, (long) highestLossEcpm);
                    AdEventReporter.reportBidding("ks", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), loser, "third_bidding_win");
                }
            } else if ((winner instanceof UnionSplashAd) && (loser instanceof UnionSplashAd)) {
                if (winner != null && ((UnionSplashAd) winner).getAdInfo() != null) {
                    // The runner-up price is the loser's cpm × 100 truncated to a long; for
                    // example, "3.25" gives 325.
                    long highestLossEcpm = (long) (Double.parseDouble(((UnionSplashAd) loser).getAdInfo().cpm) * 100.0d);
                    ((UnionSplashAd) winner).getKsSplashAd().setBidEcpm(((UnionSplashAd) winner).getAdInfo().ecpm, highestLossEcpm);
                    AdEventReporter.reportBidding("ks", slotId, ((UnionSplashAd) winner).getAdInfo(), loser, "third_bidding_win");
                }
            } else if ((winner instanceof UnionInteractionAd) && (loser instanceof UnionInteractionAd)) {
                if (winner != null && ((UnionInteractionAd) winner).getAdInfo() != null) {
                    long highestLossEcpm = (long) (Double.parseDouble(((UnionInteractionAd) loser).getAdInfo().cpm) * 100.0d);
                    ((UnionInteractionAd) winner).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) winner).getAdInfo().ecpm, highestLossEcpm);
                    AdEventReporter.reportBidding("ks", slotId, ((UnionInteractionAd) winner).getAdInfo(), loser, "third_bidding_win");
                }
            } else if ((winner instanceof UnionFeedAd) && (loser instanceof UnionFeedAd)) {
                if (winner != null && ((UnionFeedAd) winner).getAdInfo() != null) {
                    long highestLossEcpm = (long) (Double.parseDouble(((UnionFeedAd) loser).getAdInfo().cpm) * 100.0d);
                    ((UnionFeedAd) winner).getKsFeedAd().setBidEcpm(((UnionFeedAd) winner).getAdInfo().ecpm, highestLossEcpm);
                    AdEventReporter.reportBidding("ks", slotId, ((UnionFeedAd) winner).getAdInfo(), loser, "third_bidding_win");
                }
            } else if ((winner instanceof UnionFullScreenVideoAd) && (loser == null || loser instanceof UnionFullScreenVideoAd)) {
                if (winner != null && ((UnionFullScreenVideoAd) winner).getAdInfo() != null) {
                    // The global cache maximum ×100 is used when there is no runner-up.
                    long highestLossEcpm = (long) (AdCacheManager.getMaxCpm() * 100.0d);
                    // A loser overrides the cache maximum: cpm "2.75" gives 275, whatever the
                    // cache holds.
                    if (loser != null) {
                        highestLossEcpm = (long) (Double.parseDouble(((UnionFullScreenVideoAd) loser).getAdInfo().cpm) * 100.0d);
                    }
                    // A runner-up price of zero or below, as from a loser cpm of "0" or a cache
                    // maximum of 0, falls back to the slot's average cpm × 100.
                    if (highestLossEcpm <= 0) {
                        highestLossEcpm = (long) (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d);
                    }
                    // As in the loss path, the winner must be an AdHolder, and the first set SDK
                    // ad among full screen, interstitial and splash receives the bid. With none
                    // set, only the event is reported.
                    if (((AdHolder) winner).ksFullScreenVideoAd != null) {
                        ((AdHolder) winner).ksFullScreenVideoAd.setBidEcpm(((UnionFullScreenVideoAd) winner).getAdInfo().ecpm, highestLossEcpm);
                    } else if (((AdHolder) winner).ksInterstitialAd != null) {
                        ((AdHolder) winner).ksInterstitialAd.setBidEcpm(((UnionFullScreenVideoAd) winner).getAdInfo().ecpm, highestLossEcpm);
                    } else if (((AdHolder) winner).ksSplashAd != null) {
                        ((AdHolder) winner).ksSplashAd.setBidEcpm(((UnionFullScreenVideoAd) winner).getAdInfo().ecpm, highestLossEcpm);
                    }
                    AdEventReporter.reportBidding("ks", slotId, ((UnionFullScreenVideoAd) winner).getAdInfo(), loser, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // As in the loss path, a bad cast, an unparsable cpm or a null AdInfo on the loser
            // ends here as a bidding error.
            AdEventReporter.reportBiddingError("ks", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Starts the platform SDK. It runs when a non-empty id arrives before success, or when a
     * stored id exists and differs from the new, non-empty one. Because sdkInitialized is set
     * asynchronously, repeated calls before the success callback can start init again. Exceptions
     * are reported with code 0.
     */
    public static void initSdk(Context context, String ksAppId, boolean debug) {
        try {
            // For example, a first call with id A starts init, and a second call with A before
            // success starts it again. After success, A is skipped, while B, which differs from
            // the stored A, starts a new init. An empty id never does anything.
            if (!TextUtils.isEmpty(ksAppId) && (!sdkInitialized || (!TextUtils.isEmpty(appId) && !appId.equals(ksAppId)))) {
                // The app name given to the SDK is the host's package name, and the caller's debug
                // flag is passed through before build.
                KsAdSDK.init(context, new SdkConfig.Builder().appId(ksAppId).appName(context.getPackageName()).showNotification(true).customController(new KsCustomController() {
                    // All six can* answers are false, while the five getters still return values
                    // from GlobalConfig and InstalledPackageHelper.
                    @Override
                    // com.kwad.sdk.api.KsCustomController
                    public final boolean canReadLocation() { return false; }
                    @Override
                    // com.kwad.sdk.api.KsCustomController
                    public final String getImei() { return GlobalConfig.getImei(); }
                    @Override
                    // com.kwad.sdk.api.KsCustomController
                    public final boolean canUseMacAddress() { return false; }
                    @Override
                    // com.kwad.sdk.api.KsCustomController
                    public final String getMacAddress() { return GlobalConfig.getMac(); }
                    @Override
                    // com.kwad.sdk.api.KsCustomController
                    public final List<String> getInstalledPackages() {
                        return InstalledPackageHelper.getInstance().getInstalledPackages(context);
                    }
                    @Override
                    // com.kwad.sdk.api.KsCustomController
                    public final boolean canUsePhoneState() { return false; }
                    @Override
                    // com.kwad.sdk.api.KsCustomController
                    public final boolean canReadInstalledPackages() { return false; }
                    @Override
                    // com.kwad.sdk.api.KsCustomController
                    public final String getOaid() { return GlobalConfig.getOAID(); }
                    @Override
                    // com.kwad.sdk.api.KsCustomController
                    public final String getAndroidId() { return GlobalConfig.getAndroidId(); }
                    @Override
                    // com.kwad.sdk.api.KsCustomController
                    public final boolean canUseOaid() { return false; }
                    @Override
                    // com.kwad.sdk.api.KsCustomController
                    public final boolean canUseNetworkState() { return false; }
                }).setStartCallback(new KsInitCallback() {
                    // A failure is only reported. sdkInitialized stays false, so every later
                    // initSdk call with a non-empty id tries again, and loaders keep failing with
                    // 60006.
                    @Override
                    // com.kwad.sdk.api.KsInitCallback
                    public final void onFail(int code, String msg) {
                        AdEventReporter.reportInit("ks", code, msg);
                    }
                    @Override
                    // com.kwad.sdk.api.KsInitCallback
                    public final void onSuccess() {
                        // The single place the flag turns true; a load issued before this callback
                        // takes the early-failure path.
                        KsAdLoader.sdkInitialized = true;
                        AdEventReporter.reportInit("ks", 1, "");
                    }
                }).debug(debug).build());
                // start follows init in the same call; an exception from either skips the appId
                // update below.
                KsAdSDK.start();
                // Stored right after start, before the result is known, so loadRewardVideo uses
                // this id even if init later fails.
                appId = ksAppId;
            }
        } catch (Exception e) {
            AdEventReporter.reportInit("ks", 0, e.getMessage() == null ? "" : e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Loads feed ads with a width, height and count taken from the slot, and delivers every
     * returned ad in one list. bidding suppresses the 60007 error report in onError only. The
     * no-data 60008 report is always sent.
     */
    public static void loadFeedAd(UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final WaterfallCallback waterfallCallback, final String sourceTag, final boolean bidding) {
        // Unlike the full screen video loader, an init or slot failure is reported even under
        // bidding.
        if (unionAdSlot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS信息流广告错误");
            }
            AdEventReporter.reportError(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", !sdkInitialized ? 60006 : 60001, "");
            return;
        }
        // A slot width of 0 means the full screen width in dp. Both dimensions are truncated to
        // whole dp before dp2px, and the height has no fallback, so a height of 0 asks for 0 px.
        float expressWidth = unionAdSlot.getExpressViewWidth() == 0.0f ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        int widthPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) expressWidth);
        int heightPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) unionAdSlot.getExpressViewHeight());
        long posId = 0;
        try {
            posId = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        // The slot's ad count is passed as the number of ads to return.
        KsScene scene = new KsScene.Builder(posId).width(widthPx).height(heightPx).adNum(unionAdSlot.getAdCount()).build();
        // Unlike the full screen and reward loaders, the request report here carries no bidding
        // flag.
        AdEventReporter.reportRequest(unionAdSlot, "ks");
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override // com.kwad.sdk.api.KsLoadManager.FeedAdListener
            public final void onError(int code, String msg) {
                // Errors consult only isExhausted, not onErrorCode. While sources remain, the next
                // one loads and the listener hears nothing; once exhausted, or with no waterfall,
                // the listener gets the SDK's code. The 60007 report follows and is skipped under
                // bidding.
                if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("ks");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (!bidding) {
                    AdEventReporter.reportError(unionAdSlot, "ks", 60007, code + ":" + msg);
                }
            }

            @Override // com.kwad.sdk.api.KsLoadManager.FeedAdListener
            public final void onFeedAdLoad(List<KsFeedAd> list) {
                // Each returned ad becomes its own FeedAdWrapper with a separate AdInfo, and the
                // whole list goes to the listener in one onLoad call. The waterfall is not told of
                // a success.
                if (list != null && list.size() != 0) {
                    ArrayList adList = new ArrayList();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));
                        adInfo.tag = sourceTag;
                        adInfo.appInfo = unionAdSlot.getAppInfo();
                        adInfo.webInfo = unionAdSlot.getWebInfo();
                        adInfo.template = unionAdSlot.getTemplate();
                        adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        try {
                            String cpm;
                            if ("2".equals(unionAdSlot.getWf_switch())) {
                                adInfo.ecpm = list.get(i).getECPM();
                                cpm = String.format("%.2f", Float.valueOf(list.get(i).getECPM() / 100.0f)).replace(",", ".");
                            } else {
                                cpm = unionAdSlot.getCpm();
                            }
                            adInfo.cpm = cpm;
                        } catch (Exception e) {
                        }
                        adInfo.wfSwitch = unionAdSlot.getWf_switch();
                        adInfo.wfSort = unionAdSlot.getWf_sort();
                        adInfo.validTime = unionAdSlot.getValid_time();
                        adInfo.rtyCount = unionAdSlot.getRty_cn();
                        FeedAdWrapper feedAdWrapper = new FeedAdWrapper(list.get(i), adInfo, bidding, unionAdSlot);
                        // With a null listener, the wrappers are built and reported as loaded, but
                        // the list is never delivered.
                        if (listener != null) {
                            adList.add(feedAdWrapper);
                        }
                        AdEventReporter.reportLoadSuccess(adInfo);
                    }
                    if (listener != null) {
                        listener.onLoad(adList);
                        return;
                    }
                    return;
                }
                // With no ads, the same waterfall-or-listener choice as onError applies, with code
                // -1.
                if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                    if (listener != null) {
                        listener.onError(-1, "请求KS信息流模版广告无返回数据");
                    }
                } else {
                    waterfallCallback.loadNext("ks");
                }
                AdEventReporter.reportError(unionAdSlot.getSlotId(), "ks", 60008, "");
            }
        });
    }

    /**
     * Loads interstitial ads. A null slot or an SDK not yet started gets 60006, as the feed load
     * does. The request is fixed at one ad, but every returned ad is still wrapped.
     */
    public static void loadInteractionAd(final UnionAdSlot unionAdSlot, final UnionInteractionAd.UnionInteractionAdListener listener, final WaterfallCallback waterfallCallback, final String sourceTag, final boolean bidding) {
        if (unionAdSlot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS插屏广告错误");
            }
            AdEventReporter.reportError(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", !sdkInitialized ? 60006 : 60001, "");
            return;
        }
        long posId = 0;
        try {
            posId = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        // Fixed at one ad regardless of the slot's ad count.
        KsScene scene = new KsScene.Builder(posId).adNum(1).build();
        AdEventReporter.reportRequest(unionAdSlot, "ks");
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override // com.kwad.sdk.api.KsLoadManager.InterstitialAdListener
            public final void onRequestResult(int adNumber) {
            }

            @Override // com.kwad.sdk.api.KsLoadManager.InterstitialAdListener
            public final void onError(int code, String msg) {
                if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("ks");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                // This error report is sent regardless of the bidding flag.
                AdEventReporter.reportError(unionAdSlot, "ks", 60007, code + ":" + msg);
            }

            @Override // com.kwad.sdk.api.KsLoadManager.InterstitialAdListener
            public final void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                // With no ads, the waterfall advances while it is not exhausted, otherwise the
                // listener gets -1. The 60008 report is sent even under bidding.
                if (list == null || list.size() == 0) {
                    if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                        if (listener != null) {
                            listener.onError(-1, "请求KS模版插屏广告无返回数据");
                        }
                    } else {
                        waterfallCallback.loadNext("ks");
                    }
                    AdEventReporter.reportError(unionAdSlot.getSlotId(), "ks", 60008, "");
                    return;
                }
                ArrayList adList = new ArrayList();
                // Each ad gets its own AdInfo. Its fetchDuration spans from the slot's start time
                // to this callback, is reported with load success and is then cleared, and the
                // ready event is added only outside bidding.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));
                    adInfo.tag = sourceTag;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    try {
                        String cpm;
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.ecpm = list.get(i).getECPM();
                            cpm = String.format("%.2f", Float.valueOf(list.get(i).getECPM() / 100.0f)).replace(",", ".");
                        } else {
                            cpm = unionAdSlot.getCpm();
                        }
                        adInfo.cpm = cpm;
                    } catch (Exception e) {
                    }
                    adInfo.rtyCount = unionAdSlot.getRty_cn();
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    InteractionAdWrapper interactionAdWrapper = new InteractionAdWrapper(list.get(i), adInfo, bidding, unionAdSlot);
                    if (listener != null) {
                        adList.add(interactionAdWrapper);
                    }
                    AdEventReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0L;
                    if (!bidding) {
                        AdEventReporter.reportAdReady(adInfo);
                    }
                }
                // The listener receives every wrapper at once; the waterfall is not told of a
                // success here.
                if (listener != null) {
                    listener.onLoad(adList);
                }
            }
        });
    }

    /**
     * Loads one splash ad for a copy of the slot. A null slot throws inside clone, which is
     * caught, so it takes the same path as a failed clone: listener error 60006 and a report with
     * slot id 0.
     */
    public static void loadSplashAd(UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener listener, final WaterfallCallback waterfallCallback, final String sourceTag, final boolean bidding) {
        UnionAdSlot clone = null;
        try {
            clone = unionAdSlot.clone();
        } catch (Exception e) {
        }
        long id = 0;
        if (clone == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS开屏广告错误");
            }
            if (clone != null) {
                id = clone.getSlotId();
            }
            // The report code is 60006 when init has not succeeded and 60001 otherwise, and it is
            // sent even under bidding.
            AdEventReporter.reportError(id, "ks", !sdkInitialized ? 60006 : 60001, "");
            return;
        }
        AdEventReporter.reportRequest(clone, "ks");
        // id is reused: it now holds the unit id as the SDK position id and stays 0 when parsing
        // fails.
        try {
            id = Long.parseLong(clone.getUnitId());
        } catch (Exception e) {
        }
        final KsScene scene = new KsScene.Builder(id).build();
        // A null load manager goes straight to the listener with 60007. The waterfall is not asked
        // and no error report is sent, though the request was already reported.
        if (KsAdSDK.getLoadManager() == null) {
            listener.onError(60007, "ks sdk not init");
            return;
        }
        // The callbacks read this clone instead of the caller's slot.
        final UnionAdSlot clonedSlot = clone;
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override // com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener
            public final void onRequestResult(int adNumber) {
            }

            // With a waterfall that still has sources, the next one loads; otherwise the listener
            // gets the SDK's code. onErrorCode is not consulted here.
            @Override // com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener
            public final void onError(int code, String msg) {
                if (bidding) {
                    new StringBuilder().append(code).append(":").append(msg);
                } else {
                    AdEventReporter.reportError(clonedSlot, "ks", 60007, code + ":" + msg);
                }
                if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                } else {
                    waterfallCallback.loadNext("ks");
                }
            }

            @Override // com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener
            public final void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                if (ksSplashScreenAd == null) {
                    // bidding suppresses the 60008 report for an empty splash result. The waterfall
                    // or listener is still notified.
                    if (bidding) {
                        clonedSlot.getSlotId();
                    } else {
                        AdEventReporter.reportError(clonedSlot.getSlotId(), "ks", 60008, "");
                    }
                    if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                        if (listener != null) {
                            listener.onError(-1, "请求KS开屏广告无返回数据");
                            return;
                        }
                        return;
                    }
                    waterfallCallback.loadNext("ks");
                    return;
                }
                AdInfo adInfo = AdInfo.create(clonedSlot.getSlotId(), clonedSlot.getUnitId(), ksSplashScreenAd);
                adInfo.tag = sourceTag;
                adInfo.appInfo = clonedSlot.getAppInfo();
                adInfo.webInfo = clonedSlot.getWebInfo();
                try {
                    String cpm;
                    if ("2".equals(clonedSlot.getWf_switch())) {
                        adInfo.ecpm = ksSplashScreenAd.getECPM();
                        cpm = String.format("%.2f", Float.valueOf(ksSplashScreenAd.getECPM() / 100.0f)).replace(",", ".");
                    } else {
                        cpm = clonedSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                adInfo.wfSort = clonedSlot.getWf_sort();
                adInfo.wfSwitch = clonedSlot.getWf_switch();
                adInfo.unitId = clonedSlot.getUnitId();
                adInfo.validTime = clonedSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - clonedSlot.getStartFetchTime();
                SplashAdWrapper splashAdWrapper = new SplashAdWrapper(ksSplashScreenAd, adInfo);
                AdEventReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0L;
                // A success goes only to the listener, even when a waterfall is present, and no
                // ready event is sent.
                if (listener != null) {
                    listener.onLoad(splashAdWrapper);
                }
            }
        });
    }

    /**
     * Loads a splash ad for full screen use and returns it as an AdHolder through request. Unlike
     * the full screen video loader, the init and slot check reports its error even under bidding,
     * and the request report carries no bidding flag.
     */
    public static void loadFullScreenSplashAd(UnionAdSlot unionAdSlot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }
        if (unionAdSlot == null || !sdkInitialized) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求KS全屏开屏广告错误");
            }
            AdEventReporter.reportError(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", !sdkInitialized ? 60006 : 60001, "");
            return;
        }
        AdEventReporter.reportRequest(unionAdSlot, "ks");
        long posId = 0;
        try {
            posId = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        final KsScene scene = new KsScene.Builder(posId).build();
        // A null load manager calls fullScreenListener directly with 60007, without asking the
        // waterfall.
        if (KsAdSDK.getLoadManager() == null) {
            request.fullScreenListener.onError(60007, "ks sdk not init");
            return;
        }
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override // com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener
            public final void onRequestResult(int adNumber) {
            }

            @Override // com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener
            public final void onError(int code, String msg) {
                if (request.bidding) {
                    new StringBuilder().append(code).append(":").append(msg);
                } else {
                    AdEventReporter.reportError(unionAdSlot, "ks", 60007, code + ":" + msg);
                }
                // Error routing uses isExhausted only: the next source loads while any remain,
                // otherwise the listener gets the SDK's code.
                if (request.waterfall == null || request.waterfall.isExhausted()) {
                    if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(code, msg);
                    }
                } else {
                    request.waterfall.loadNext("ks");
                }
            }

            @Override // com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener
            public final void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                // An empty result skips the 60008 report under bidding, then notifies the
                // waterfall or listener with -1, as onError does.
                if (ksSplashScreenAd == null) {
                    if (request.bidding) {
                        unionAdSlot.getSlotId();
                    } else {
                        AdEventReporter.reportError(unionAdSlot.getSlotId(), "ks", 60008, "");
                    }
                    if (request.waterfall == null || request.waterfall.isExhausted()) {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(-1, "请求KS开屏广告无返回数据");
                            return;
                        }
                        return;
                    }
                    request.waterfall.loadNext("ks");
                    return;
                }
                // Built from the caller's slot directly, unlike loadSplashAd, which works on a
                // clone.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ksSplashScreenAd);
                adInfo.tag = request.tag;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                try {
                    String cpm;
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = ksSplashScreenAd.getECPM();
                        cpm = String.format("%.2f", Float.valueOf(ksSplashScreenAd.getECPM() / 100.0f)).replace(",", ".");
                    } else {
                        cpm = unionAdSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                // Marks the AdInfo as full screen, as the full screen video loader does.
                adInfo.fullScreenFlag = "1";
                adInfo.unitId = unionAdSlot.getUnitId();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                // This holder is built from the info and the platform name, and the splash ad is
                // attached afterwards. bidding loss and win use it to route the report to
                // ksSplashAd.
                AdHolder adHolder = new AdHolder(adInfo, "ks");
                adHolder.ksSplashAd = ksSplashScreenAd;
                AdEventReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0L;
                if (!request.bidding) {
                    AdEventReporter.reportAdReady(adInfo);
                }
                // Same routing as the full screen video loader: onAdLoaded is used only with both
                // a waterfall and bidding.
                if (request.waterfall != null && request.bidding) {
                    request.waterfall.onAdLoaded(adHolder);
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(adHolder);
                }
            }
        });
    }

    public static void loadDrawVideoAd(UnionAdSlot unionAdSlot, final WaterfallCallback waterfallCallback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String sourceTag, final boolean bidding) {
        // Starts at -1, so a unit id that fails to parse is sent as -1, where the other loaders
        // send 0.
        long posId = -1;
        if (unionAdSlot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS视频流广告错误");
            }
            // Under bidding the init failure is not reported; the listener still gets 60006.
            if (bidding) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "ks", !sdkInitialized ? 60006 : 60001, "");
            }
            return;
        }
        // The request is reported before the unit id is parsed, and without a bidding flag.
        AdEventReporter.reportRequest(unionAdSlot, "ks");
        try {
            posId = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        // Asks for the slot's ad count and wraps every returned ad.
        KsScene scene = new KsScene.Builder(posId).adNum(unionAdSlot.getAdCount()).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override // com.kwad.sdk.api.KsLoadManager.DrawAdListener
            public final void onError(int code, String msg) {
                // Same routing as the feed loader: the waterfall advances while it is not
                // exhausted, otherwise the listener gets the SDK's code. The 60007 report is
                // skipped under bidding.
                if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("ks");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (!bidding) {
                    AdEventReporter.reportError(unionAdSlot, "ks", 60007, code + ":" + msg);
                }
            }

            @Override // com.kwad.sdk.api.KsLoadManager.DrawAdListener
            public final void onDrawAdLoad(List<KsDrawAd> list) {
                // An empty or null list gets the same treatment as onError, with code -1, and the
                // 60008 report is skipped under bidding.
                if (list == null || list.isEmpty()) {
                    if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                        if (listener != null) {
                            listener.onError(-1, "请求KS视频流模版广告无返回数据");
                        }
                    } else {
                        waterfallCallback.loadNext("ks");
                    }
                    if (bidding) {
                        return;
                    }
                    AdEventReporter.reportError(unionAdSlot.getSlotId(), "ks", 60008, "");
                    return;
                }
                ArrayList adList = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));
                    adInfo.tag = sourceTag;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    adInfo.screenType = unionAdSlot.getScreenType();
                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    // The price always comes from the slot's cpm; ecpm is not filled from the SDK,
                    // whatever wf_switch says.
                    adInfo.cpm = unionAdSlot.getCpm();
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    DrawVideoAdWrapper drawVideoAdWrapper = new DrawVideoAdWrapper(list.get(i), adInfo, unionAdSlot.getScene(), unionAdSlot);
                    // Every wrapper joins the list even when the listener is null, and only the
                    // listener receives the list.
                    adList.add(drawVideoAdWrapper);
                    AdEventReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0L;
                }
                if (listener != null) {
                    listener.onLoad(adList);
                }
            }
        });
    }

    /**
     * Stores adInfo under cacheKey. An empty key or a null adInfo is ignored, and a key already
     * present is overwritten, so only the newest AdInfo for it can be consumed.
     */
    public static void cacheAd(String cacheKey, AdInfo adInfo) {
        if (!TextUtils.isEmpty(cacheKey) && adInfo != null) {
            if (adCache == null) {
                adCache = new WeakHashMap<>();
            }
            adCache.put(cacheKey, adInfo);
        }
    }

    /**
     * Removes the entry, so a second consume of the same key returns false. Only an actual removal
     * triggers the consume report carrying type.
     */
    public static boolean consumeCachedAd(String cacheKey, int type) {
        AdInfo removed;
        // A null or empty map short-circuits before remove. A key never cached or already consumed
        // makes remove return null, which gives false with no report.
        if (adCache != null && !adCache.isEmpty() && (removed = adCache.remove(cacheKey)) != null) {
            AdEventReporter.reportConsume(removed, type);
            return true;
        }
        return false;
    }

    /**
     * Loads feed ads for full screen use and hands only the first on as an AdHolder through
     * request. Routing matches the full screen video loader: onErrorCode decides whether to load
     * the next source, and onAdLoaded is used only with both a waterfall and bidding.
     */
    public static void loadFullScreenFeedAd(final UnionAdSlot unionAdSlot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }
        if (unionAdSlot == null || !sdkInitialized) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求KS全屏信息流广告错误");
            }
            if (request.bidding) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", !sdkInitialized ? 60006 : 60001, "");
            }
            return;
        }
        // Only the width is set, from the slot or the screen width in dp as in loadFeedAd; no
        // height is passed.
        float expressWidth = unionAdSlot.getExpressViewWidth() == 0.0f ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        int widthPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) expressWidth);
        long posId = 0;
        try {
            posId = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        // The slot's ad count is requested, but any ad after the first is ignored on load.
        KsScene scene = new KsScene.Builder(posId).width(widthPx).adNum(unionAdSlot.getAdCount()).build();
        AdEventReporter.reportRequest(unionAdSlot, "ks", request.bidding);
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override // com.kwad.sdk.api.KsLoadManager.FeedAdListener
            public final void onError(int code, String msg) {
                // Everything in this handler is wrapped, so an exception from reporting or from
                // the waterfall ends it quietly.
                try {
                    if (!request.bidding) {
                        AdEventReporter.reportError(unionAdSlot, "ks", 60007, code + ":" + msg);
                    }
                    if (request.waterfall == null) {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(code, msg);
                        }
                    } else if (!request.waterfall.onErrorCode(code, msg)) {
                        request.waterfall.loadNext("ks");
                    }
                } catch (Exception e) {
                }
            }

            @Override // com.kwad.sdk.api.KsLoadManager.FeedAdListener
            public final void onFeedAdLoad(List<KsFeedAd> list) {
                // An empty result asks onErrorCode with -1 and loads the next source only if it
                // returns false. The 60008 report is sent even under bidding.
                if (list == null || list.size() == 0) {
                    if (request.waterfall != null) {
                        if (!request.waterfall.onErrorCode(-1, "请求KS模板信息流广告无返回数据")) {
                            request.waterfall.loadNext("ks");
                        }
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(-1, "请求KS模板信息流广告无返回数据");
                    }
                    AdEventReporter.reportError(unionAdSlot.getSlotId(), "ks", 60008, "");
                    return;
                }
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                adInfo.tag = request.tag;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.template = unionAdSlot.getTemplate();
                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                try {
                    String cpm;
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = list.get(0).getECPM();
                        cpm = String.format("%.2f", Float.valueOf(list.get(0).getECPM() / 100.0f)).replace(",", ".");
                    } else {
                        cpm = unionAdSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.rtyCount = unionAdSlot.getRty_cn();
                AdHolder adHolder = new AdHolder(list.get(0), adInfo);
                AdEventReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0L;
                if (!request.bidding) {
                    AdEventReporter.reportAdReady(adInfo);
                }
                if (request.waterfall != null && request.bidding) {
                    request.waterfall.onAdLoaded(adHolder);
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(adHolder);
                }
            }
        });
    }
}
