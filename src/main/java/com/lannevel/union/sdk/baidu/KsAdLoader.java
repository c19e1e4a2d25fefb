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
 * Static loader that maps the platform's load, init and bidding callbacks onto this SDK's
 * listeners and waterfall. All state is static, so every slot and request shares one init flag,
 * one app id and one consume cache.
 */
public final class KsAdLoader {
    /**
     * Set only after init and start return without throwing. A later call with a different
     * non-empty id starts init again.
     */
    private static String appId;
    /**
     * Weakly keyed by the string passed to cacheAd. An entry can vanish once no other strong
     * reference to that key string exists, so consumeCachedAd may find nothing.
     */
    private static WeakHashMap<String, AdInfo> adCache;
    /**
     * Set to true only by the init success callback, never reset here. Every loader refuses to
     * request until it is true.
     */
    static boolean sdkInitialized;

    /**
     * Loads one full-screen video. A null request returns silently because there is no listener to
     * notify. A null slot, or an SDK that has not finished init, produces error 60006 at once.
     */
    public static void loadFullScreenVideo(final UnionAdSlot unionAdSlot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }
        if (unionAdSlot == null || !sdkInitialized) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求KS全屏视频广告错误");
            }
            if (request.bidding) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                // Reported code 60006 means init has not finished; 60001 means the slot was null.
                // A null slot is reported under slot id 0. Cache-only requests skip the report.
                AdEventReporter.reportError(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", !sdkInitialized ? 60006 : 60001, "");
            }
            Integer.valueOf(60006);
            return;
        }
        // Forced to a single ad per request. The success path only ever uses the first list
        // element.
        unionAdSlot.setAdCount(1);
        Integer.valueOf(unionAdSlot.getAdCount());
        long parseLong = 0;
        // A unit id that is not numeric falls back to position id 0 and is still requested. The
        // platform then reports the failure through onError.
        try {
            parseLong = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        KsScene build = new KsScene.Builder(parseLong).build();
        AdEventReporter.reportRequest(unionAdSlot, "ks", request.bidding);
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(build, new KsLoadManager.FullScreenVideoAdListener() {
            @Override // com.kwad.sdk.api.KsLoadManager.FullScreenVideoAdListener
            public final void onError(int i, String str) {
                if (request.bidding) {
                    new StringBuilder().append(i).append(":").append(str);
                } else {
                    // Platform errors are wrapped as 60007, with "code:message" as the detail.
                    AdEventReporter.reportError(unionAdSlot, "ks", 60007, i + ":" + str);
                }
                Integer.valueOf(i);
                // With a waterfall, onErrorCode decides first. Only when it returns false does the
                // chain advance to the next source. Without a waterfall the raw code goes to the
                // listener.
                if (request.waterfall != null) {
                    if (!request.waterfall.onErrorCode(i, str)) {
                        request.waterfall.loadNext("ks");
                    }
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onError(i, str);
                }
            }

            @Override // com.kwad.sdk.api.KsLoadManager.FullScreenVideoAdListener
            public final void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
            }

            @Override // com.kwad.sdk.api.KsLoadManager.FullScreenVideoAdListener
            public final void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                // An empty or null result counts as a failure. The listener gets -1 only when
                // there is no waterfall or it is exhausted; otherwise the next source is tried. It
                // is then reported as 60008 unless cache-only.
                if (list == null || list.size() == 0) {
                    if (request.waterfall == null || request.waterfall.isExhausted()) {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(-1, "请求KS全屏视频广告无返回数据");
                        }
                    } else {
                        request.waterfall.loadNext("ks");
                    }
                    if (request.bidding) {
                        unionAdSlot.getSlotId();
                        return;
                    } else {
                        AdEventReporter.reportError(unionAdSlot.getSlotId(), "ks", 60008, "");
                        return;
                    }
                }
                AdInfo create = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                create.adOnlineStatus = unionAdSlot.getAd_online_staus();
                create.tag = request.tag;
                create.appInfo = unionAdSlot.getAppInfo();
                create.webInfo = unionAdSlot.getWebInfo();
                try {
                    String cpm;
                    // When wf_switch is "2" the price comes from the ad's own eCPM. That value is
                    // divided by 100 and formatted to two decimals, for example 1234 becomes
                    // "12.34". Commas are replaced because some locales format the decimal
                    // separator as ",". Any other switch value uses the slot's configured cpm.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        create.ecpm = list.get(0).getECPM();
                        cpm = String.format("%.2f", Float.valueOf(list.get(0).getECPM() / 100.0f)).replace(",", ".");
                    } else {
                        cpm = unionAdSlot.getCpm();
                    }
                    create.cpm = cpm;
                } catch (Exception e) {
                    e.getMessage();
                }
                create.validTime = unionAdSlot.getValid_time();
                create.wfSwitch = unionAdSlot.getWf_switch();
                create.wfSort = unionAdSlot.getWf_sort();
                create.fullScreenFlag = "1";
                // Load latency is measured from the slot's fetch start. It is zeroed right after
                // the load-success report so later reports do not carry it again.
                create.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                create.reqCount = unionAdSlot.getReq_count();
                create.rtyCount = unionAdSlot.getRty_cn();
                create.isForce = unionAdSlot.isIs_force();
                // Duplicate material only blocks cache-only requests. A live request still returns
                // the ad.
                boolean isDuplicateFullScreen = AdCacheChecker.isDuplicateFullScreen(unionAdSlot.getSlotId(), list.get(0));
                if (request.bidding && isDuplicateFullScreen) {
                    AdEventReporter.reportDuplicate(create);
                    // For a duplicate, the waterfall gets 60007. If onErrorCode returns false it
                    // moves on; with no waterfall the load just ends without calling the listener.
                    if (request.waterfall == null || request.waterfall.onErrorCode(60007, "请求KS全屏视频广告成功、存在相同的物料，不做缓存")) {
                        return;
                    }
                    request.waterfall.loadNext("ks");
                    return;
                }
                AdHolder adHolder = new AdHolder(list.get(0), create);
                AdEventReporter.reportLoadSuccess(create);
                create.fetchDuration = 0L;
                if (!request.bidding) {
                    AdEventReporter.reportAdReady(create);
                }
                // Cache-only loads with a waterfall hand the ad to the waterfall. Everything else
                // goes to the listener directly.
                if (request.waterfall != null && request.bidding) {
                    request.waterfall.onAdLoaded(adHolder);
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(adHolder);
                }
            }
        });
    }

    /**
     * Tells the platform that its ad, obj2, lost a bid. winEcpm is the winner's price in cents,
     * derived from obj. The branch is chosen by the type of either argument, and the casts assume
     * both sides are of that type. Any exception is caught and reported as a bidding error instead
     * of propagating.
     */
    public static void reportBiddingLoss(long j, Object obj, Object obj2) {
        try {
            if ((obj instanceof UnionRewardVideoAd) || (obj2 instanceof UnionRewardVideoAd)) {
                if (obj != null && ((UnionRewardVideoAd) obj).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) obj).getAdInfo().slotId);
                    // A winner cpm of "1" is replaced by the ad type's lowest cpm before scaling.
                    // For example, cpm "3.5" gives 350.
                    double parseDouble = Double.parseDouble("1".equals(((UnionRewardVideoAd) obj).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) obj).getAdInfo().cpm) * 100.0d;
                    if (!"gdt".equals(((UnionRewardVideoAd) obj).getAdInfo().platform)) {
                        "tt".equals(((UnionRewardVideoAd) obj).getAdInfo().platform);
                    }
                    Double.valueOf(parseDouble);
                    BiddingReportData compareForLoss = BiddingComparator.compareForLoss("ks", (UnionRewardVideoAd) obj, (UnionRewardVideoAd) obj2);
                    // A comparator result with a source overrides the price sent to the platform.
                    // The overriding value is also stored on the loser's AdInfo as reportCpm
                    // together with biddingSource.
                    if (!TextUtils.isEmpty(compareForLoss.getSource())) {
                        parseDouble = compareForLoss.getReportCpm() * 100.0d;
                        ((UnionRewardVideoAd) obj2).getAdInfo().reportCpm = (parseDouble / 100.0d) + "";
                        ((UnionRewardVideoAd) obj2).getAdInfo().biddingSource = compareForLoss.getSource();
                        Double.valueOf(parseDouble);
                    }
                    AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                    // Truncated to int, so fractions of a cent are dropped; 350.9 becomes 350.
                    adExposureFailedReason.winEcpm = (int) parseDouble;
                    ((RewardVideoAdWrapper) obj2).ksAd.reportAdExposureFailed(2, adExposureFailedReason);
                    AdEventReporter.reportBidding("ks", j, ((UnionRewardVideoAd) obj).getAdInfo(), (UnionRewardVideoAd) obj2, "third_bidding_loss");
                } else if (obj == null && obj2 != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(j);
                    Double.valueOf(avgCpm);
                    AdExposureFailedReason adExposureFailedReason2 = new AdExposureFailedReason();
                    adExposureFailedReason2.winEcpm = (int) avgCpm;
                    ((RewardVideoAdWrapper) obj2).ksAd.reportAdExposureFailed(2, adExposureFailedReason2);
                    AdEventReporter.reportBidding("ks", j, null, obj2, "third_bidding_loss");
                }
            } else if ((obj instanceof UnionSplashAd) || (obj2 instanceof UnionSplashAd)) {
                // Splash, interaction and feed branches dereference obj without a null check. A
                // missing winner ends in the catch block and is reported as a bidding error.
                double parseDouble2 = Double.parseDouble(((UnionSplashAd) obj).getAdInfo().cpm) * 100.0d;
                AdExposureFailedReason adExposureFailedReason3 = new AdExposureFailedReason();
                adExposureFailedReason3.winEcpm = (int) parseDouble2;
                ((UnionSplashAd) obj2).getKsSplashAd().reportAdExposureFailed(2, adExposureFailedReason3);
                AdEventReporter.reportBidding("ks", j, ((UnionSplashAd) obj).getAdInfo(), (UnionSplashAd) obj2, "third_bidding_loss");
            } else if ((obj instanceof UnionInteractionAd) || (obj2 instanceof UnionInteractionAd)) {
                double parseDouble3 = Double.parseDouble(((UnionInteractionAd) obj).getAdInfo().cpm) * 100.0d;
                AdExposureFailedReason adExposureFailedReason4 = new AdExposureFailedReason();
                adExposureFailedReason4.winEcpm = (int) parseDouble3;
                ((UnionInteractionAd) obj2).getKsInterstitialAd().reportAdExposureFailed(2, adExposureFailedReason4);
                AdEventReporter.reportBidding("ks", j, ((UnionInteractionAd) obj).getAdInfo(), obj2, "third_bidding_loss");
            } else if ((obj instanceof UnionFeedAd) || (obj2 instanceof UnionFeedAd)) {
                double parseDouble4 = Double.parseDouble(((UnionFeedAd) obj).getAdInfo().cpm) * 100.0d;
                AdExposureFailedReason adExposureFailedReason5 = new AdExposureFailedReason();
                adExposureFailedReason5.winEcpm = (int) parseDouble4;
                ((UnionFeedAd) obj2).getKsFeedAd().reportAdExposureFailed(2, adExposureFailedReason5);
                AdEventReporter.reportBidding("ks", j, ((UnionFeedAd) obj).getAdInfo(), obj2, "third_bidding_loss");
            } else if (!(obj instanceof UnionFullScreenVideoAd) && !(obj2 instanceof UnionFullScreenVideoAd)) {
            } else {
                // Full-screen price is the larger of the average cpm and the winner's cpm, both
                // ×100. If the result is not positive, it falls back to the average again.
                double avgCpm2 = AdTool.getAdTool().getAdxManager().getAvgCpm(j) * 100.0d;
                AdInfo adInfo = null;
                if (obj != null && ((UnionFullScreenVideoAd) obj).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) obj).getAdInfo();
                    avgCpm2 = avgCpm2 < Double.parseDouble(adInfo.cpm) * 100.0d ? Double.parseDouble(adInfo.cpm) * 100.0d : avgCpm2;
                }
                if (avgCpm2 <= 0.0d) {
                    avgCpm2 = AdTool.getAdTool().getAdxManager().getAvgCpm(j) * 100.0d;
                }
                AdExposureFailedReason adExposureFailedReason6 = new AdExposureFailedReason();
                adExposureFailedReason6.winEcpm = (int) avgCpm2;
                // The holder carries exactly one platform ad object. The first non-null of
                // full-screen, interstitial or splash receives the report.
                if (((AdHolder) obj2).ksFullScreenVideoAd != null) {
                    ((AdHolder) obj2).ksFullScreenVideoAd.reportAdExposureFailed(2, adExposureFailedReason6);
                } else if (((AdHolder) obj2).ksInterstitialAd != null) {
                    ((AdHolder) obj2).ksInterstitialAd.reportAdExposureFailed(2, adExposureFailedReason6);
                } else if (((AdHolder) obj2).ksSplashAd != null) {
                    ((AdHolder) obj2).ksSplashAd.reportAdExposureFailed(2, adExposureFailedReason6);
                }
                AdInfo adInfo2 = adInfo;
                // With no winner info, a placeholder AdInfo carries the price actually sent,
                // converted back to the cpm unit.
                if (adInfo == null) {
                    adInfo2 = new AdInfo();
                    adInfo2.cpm = (avgCpm2 / 100.0d) + "";
                }
                AdEventReporter.reportBidding("ks", j, adInfo2, obj2, "third_bidding_loss");
            }
        } catch (Exception e) {
            e.getMessage();
            AdEventReporter.reportBiddingError("ks", j, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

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
            Integer.valueOf(60006);
            return;
        }
        if (request.bidding && AdCacheManager.hasMatchingWfAd(unionAdSlot.getUnitId())) {
            if (request.waterfall != null && !request.waterfall.onErrorCode(60007, unionAdSlot.getUnitId() + "广告位已经存在缓存")) {
                request.waterfall.loadNext("ks");
            }
            return;
        }
        unionAdSlot.setAdCount(1);
        Integer.valueOf(unionAdSlot.getAdCount());
        long j = 0;
        try {
            j = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        HashMap hashMap = new HashMap();
        hashMap.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
        hashMap.put("extraData", ExtraParamsUtils.getExtraParams(appId, unionAdSlot));
        final KsScene build = new KsScene.Builder(j).rewardCallbackExtraData(hashMap).build();
        AdEventReporter.reportRequest(unionAdSlot, "ks", request.bidding);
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
            KsAdSDK.getLoadManager().loadRewardVideoAd(build, new KsLoadManager.RewardVideoAdListener() {
                @Override // com.kwad.sdk.api.KsLoadManager.RewardVideoAdListener
                public final void onError(int i, String str) {
                    if (request.bidding) {
                        new StringBuilder().append(i).append(":").append(str);
                    } else {
                        AdEventReporter.reportError(unionAdSlot, "ks", 60007, i + ":" + str);
                    }
                    AdEventReporter.reportSdkError(unionAdSlot, "ks", i, str);
                    unionAdSlot.getUnitId();
                    Integer.valueOf(i);
                    if (request.waterfall != null) {
                        if (!request.waterfall.onErrorCode(i, str)) {
                            request.waterfall.loadNext("ks");
                        }
                    } else if (request.rewardListener != null) {
                        request.rewardListener.onError(i, str);
                    }
                }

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
                            unionAdSlot.getSlotId();
                            return;
                        } else {
                            AdEventReporter.reportError(unionAdSlot.getSlotId(), "ks", 60008, "");
                            return;
                        }
                    }
                    AdInfo create = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                    if (build != null && build.getRewardCallbackExtraData() != null) {
                        try {
                            create.transUuid = new JSONObject((String) build.getRewardCallbackExtraData().get("extraData")).optString("transUuid");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    create.adOnlineStatus = unionAdSlot.getAd_online_staus();
                    create.tag = request.tag;
                    create.appInfo = unionAdSlot.getAppInfo();
                    create.webInfo = unionAdSlot.getWebInfo();
                    try {
                        String cpm;
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            create.ecpm = list.get(0).getECPM();
                            cpm = String.format("%.2f", Float.valueOf(list.get(0).getECPM() / 100.0f)).replace(",", ".");
                        } else {
                            cpm = unionAdSlot.getCpm();
                        }
                        create.cpm = cpm;
                    } catch (Exception e3) {
                        e3.getMessage();
                    }
                    create.wfSwitch = unionAdSlot.getWf_switch();
                    create.wfSort = unionAdSlot.getWf_sort();
                    create.validTime = unionAdSlot.getValid_time();
                    create.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    create.reqCount = unionAdSlot.getReq_count();
                    create.rtyCount = unionAdSlot.getRty_cn();
                    create.isForce = unionAdSlot.isIs_force();
                    boolean isDuplicateReward = AdCacheChecker.isDuplicateReward(unionAdSlot.getSlotId(), list.get(0));
                    if (request.bidding && isDuplicateReward) {
                        AdEventReporter.reportDuplicate(create);
                        if (request.waterfall == null || request.waterfall.onErrorCode(60007, "请求KS激励视频广告成功、存在相同的物料，不做缓存")) {
                            return;
                        }
                        request.waterfall.loadNext("ks");
                        return;
                    }
                    RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(list.get(0), create);
                    AdEventReporter.reportLoadSuccess(create);
                    create.fetchDuration = 0L;
                    if (!request.bidding) {
                        AdEventReporter.reportAdReady(create);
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
     * Returns the screen width in dp, rounded by adding 0.5 before the caller truncates; 1080 px
     * at density 3.0 gives 360.5, which truncates to 360. A missing context yields 640. A
     * non-positive density is treated as 1 to avoid dividing by zero.
     */
    private static float getScreenWidthDp(Context context) {
        if (context == null) {
            return 640.0f;
        }
        float f = context.getResources().getDisplayMetrics().density;
        return (context.getResources().getDisplayMetrics().widthPixels / (f <= 0.0f ? 1.0f : f)) + 0.5f;
    }

    /**
     * Tells the platform its ad, obj, won. setBidEcpm receives the winner's own eCPM and the
     * runner-up price in cents. Reward and full screen accept any second bidder or none. The other
     * types require both arguments to be of the same type.
     */
    public static void reportBiddingWin(long j, Object obj, Object obj2) {
        try {
            if (obj instanceof UnionRewardVideoAd) {
                if (obj != null && ((UnionRewardVideoAd) obj).getAdInfo() != null) {
                    double avgCpm;
                    if (obj2 != null && (obj2 instanceof UnionRewardVideoAd)) {
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) obj2).getAdInfo().slotId);
                        // The runner-up cpm of "1" maps to the ad type's lowest cpm. Without a
                        // runner-up, the slot's average cpm ×100 is used.
                        avgCpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) obj2).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) obj2).getAdInfo().cpm) * 100.0d;
                        BiddingReportData compareForWin = BiddingComparator.compareForWin("ks", (UnionRewardVideoAd) obj, (UnionRewardVideoAd) obj2);
                        if (!TextUtils.isEmpty(compareForWin.getSource())) {
                            avgCpm = compareForWin.getReportCpm() * 100.0d;
                            ((UnionRewardVideoAd) obj2).getAdInfo().reportCpm = (avgCpm / 100.0d) + "";
                            ((UnionRewardVideoAd) obj2).getAdInfo().biddingSource = compareForWin.getSource();
                        }
                    } else {
                        avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(j) * 100.0d;
                    }
                    Integer.valueOf(((UnionRewardVideoAd) obj).getAdInfo().ecpm);
                    ((RewardVideoAdWrapper) obj).ksAd.setBidEcpm(((UnionRewardVideoAd) obj).getAdInfo().ecpm, (long) avgCpm);
                    AdEventReporter.reportBidding("ks", j, ((UnionRewardVideoAd) obj).getAdInfo(), obj2, "third_bidding_win");
                }
            } else if ((obj instanceof UnionSplashAd) && (obj2 instanceof UnionSplashAd)) {
                if (obj != null && ((UnionSplashAd) obj).getAdInfo() != null) {
                    long parseDouble = (long) (Double.parseDouble(((UnionSplashAd) obj2).getAdInfo().cpm) * 100.0d);
                    Long.valueOf(parseDouble);
                    ((UnionSplashAd) obj).getKsSplashAd().setBidEcpm(((UnionSplashAd) obj).getAdInfo().ecpm, parseDouble);
                    AdEventReporter.reportBidding("ks", j, ((UnionSplashAd) obj).getAdInfo(), obj2, "third_bidding_win");
                }
            } else if ((obj instanceof UnionInteractionAd) && (obj2 instanceof UnionInteractionAd)) {
                if (obj != null && ((UnionInteractionAd) obj).getAdInfo() != null) {
                    Integer.valueOf(((UnionInteractionAd) obj).getAdInfo().ecpm);
                    long parseDouble2 = (long) (Double.parseDouble(((UnionInteractionAd) obj2).getAdInfo().cpm) * 100.0d);
                    ((UnionInteractionAd) obj).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) obj).getAdInfo().ecpm, parseDouble2);
                    AdEventReporter.reportBidding("ks", j, ((UnionInteractionAd) obj).getAdInfo(), obj2, "third_bidding_win");
                }
            } else if ((obj instanceof UnionFeedAd) && (obj2 instanceof UnionFeedAd)) {
                if (obj != null && ((UnionFeedAd) obj).getAdInfo() != null) {
                    Integer.valueOf(((UnionFeedAd) obj).getAdInfo().ecpm);
                    long parseDouble3 = (long) (Double.parseDouble(((UnionFeedAd) obj2).getAdInfo().cpm) * 100.0d);
                    ((UnionFeedAd) obj).getKsFeedAd().setBidEcpm(((UnionFeedAd) obj).getAdInfo().ecpm, parseDouble3);
                    AdEventReporter.reportBidding("ks", j, ((UnionFeedAd) obj).getAdInfo(), obj2, "third_bidding_win");
                }
            } else if ((obj instanceof UnionFullScreenVideoAd) && (obj2 == null || obj2 instanceof UnionFullScreenVideoAd)) {
                if (obj != null && ((UnionFullScreenVideoAd) obj).getAdInfo() != null) {
                    Integer.valueOf(((UnionFullScreenVideoAd) obj).getAdInfo().ecpm);
                    // The global cache maximum ×100 is used when there is no runner-up.
                    long maxCpm = (long) (AdCacheManager.getMaxCpm() * 100.0d);
                    if (obj2 != null) {
                        maxCpm = (long) (Double.parseDouble(((UnionFullScreenVideoAd) obj2).getAdInfo().cpm) * 100.0d);
                    }
                    // A non-positive runner-up price falls back to the slot average ×100.
                    if (maxCpm <= 0) {
                        maxCpm = (long) (AdTool.getAdTool().getAdxManager().getAvgCpm(j) * 100.0d);
                    }
                    if (((AdHolder) obj).ksFullScreenVideoAd != null) {
                        ((AdHolder) obj).ksFullScreenVideoAd.setBidEcpm(((UnionFullScreenVideoAd) obj).getAdInfo().ecpm, maxCpm);
                    } else if (((AdHolder) obj).ksInterstitialAd != null) {
                        ((AdHolder) obj).ksInterstitialAd.setBidEcpm(((UnionFullScreenVideoAd) obj).getAdInfo().ecpm, maxCpm);
                    } else if (((AdHolder) obj).ksSplashAd != null) {
                        ((AdHolder) obj).ksSplashAd.setBidEcpm(((UnionFullScreenVideoAd) obj).getAdInfo().ecpm, maxCpm);
                    }
                    AdEventReporter.reportBidding("ks", j, ((UnionFullScreenVideoAd) obj).getAdInfo(), obj2, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            AdEventReporter.reportBiddingError("ks", j, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Starts the platform SDK. It runs when a non-empty id arrives before success, or when a
     * stored id exists and differs from the new, non-empty one. Because sdkInitialized is set
     * asynchronously, repeated calls before the success callback can start init again. Exceptions
     * are reported with code 0.
     */
    public static void initSdk(Context context, String str, boolean z) {
        try {
            if (!TextUtils.isEmpty(str) && (!sdkInitialized || (!TextUtils.isEmpty(appId) && !appId.equals(str)))) {
                // The controller answers false to every capability query here. Device identifiers
                // are still supplied from GlobalConfig through the getters.
                KsAdSDK.init(context, new SdkConfig.Builder().appId(str).appName(context.getPackageName()).showNotification(true).customController(new KsCustomController() {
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
                    @Override
                    // com.kwad.sdk.api.KsInitCallback
                    public final void onFail(int i, String str2) {
                        AdEventReporter.reportInit("ks", i, str2);
                        Integer.valueOf(i);
                    }
                    @Override
                    // com.kwad.sdk.api.KsInitCallback
                    public final void onSuccess() {
                        // The only place the ready flag is set. Loads issued before this callback
                        // fail with 60006.
                        KsAdLoader.sdkInitialized = true;
                        AdEventReporter.reportInit("ks", 1, "");
                    }
                }).debug(z).build());
                KsAdSDK.start();
                // Stored only after start returns without throwing, so a failed attempt leaves the
                // previous id in place.
                appId = str;
            }
        } catch (Exception e) {
            AdEventReporter.reportInit("ks", 0, e.getMessage() == null ? "" : e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Loads feed ads with a width, height and count taken from the slot, and delivers every
     * returned ad in one list. z suppresses the 60007 error report in onError only. The no-data
     * 60008 report is always sent.
     */
    public static void loadFeedAd(UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener unionFeedAdListener, final WaterfallCallback waterfallCallback, final String str, final boolean z) {
        final UnionAdSlot unionAdSlot2 = unionAdSlot;
        if (unionAdSlot2 == null || !sdkInitialized) {
            if (unionFeedAdListener != null) {
                unionFeedAdListener.onError(60006, "请求KS信息流广告错误");
            }
            AdEventReporter.reportError(unionAdSlot2 != null ? unionAdSlot.getSlotId() : 0L, "ks", !sdkInitialized ? 60006 : 60001, "");
            Integer.valueOf(60006);
            return;
        }
        // A width of 0 means no width was configured, so the screen width in dp is used. Both
        // dimensions are truncated to whole dp before conversion to px.
        float expressWidth = unionAdSlot.getExpressViewWidth() == 0.0f ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        int dpToPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) expressWidth);
        int dpToPx2 = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) unionAdSlot.getExpressViewHeight());
        unionAdSlot.getUnitId();
        Float.valueOf(expressWidth);
        Integer.valueOf(dpToPx);
        Integer.valueOf(dpToPx2);
        long j = 0;
        try {
            j = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        KsScene build = new KsScene.Builder(j).width(dpToPx).height(dpToPx2).adNum(unionAdSlot.getAdCount()).build();
        AdEventReporter.reportRequest(unionAdSlot, "ks");
        KsAdSDK.getLoadManager().loadConfigFeedAd(build, new KsLoadManager.FeedAdListener() {
            @Override // com.kwad.sdk.api.KsLoadManager.FeedAdListener
            public final void onError(int i, String str2) {
                // Unlike full-screen loads, errors advance the waterfall whenever it is not
                // exhausted. The listener is called only at the end of the chain.
                if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("ks");
                } else if (unionFeedAdListener != null) {
                    unionFeedAdListener.onError(i, str2);
                }
                if (!z) {
                    AdEventReporter.reportError(unionAdSlot2, "ks", 60007, i + ":" + str2);
                }
                Integer.valueOf(i);
            }

            @Override // com.kwad.sdk.api.KsLoadManager.FeedAdListener
            public final void onFeedAdLoad(List<KsFeedAd> list) {
                if (list != null && list.size() != 0) {
                    ArrayList arrayList = new ArrayList();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo create = AdInfo.create(unionAdSlot2.getSlotId(), unionAdSlot2.getUnitId(), list.get(i));
                        create.tag = str;
                        create.appInfo = unionAdSlot2.getAppInfo();
                        create.webInfo = unionAdSlot2.getWebInfo();
                        create.template = unionAdSlot2.getTemplate();
                        create.expressViewWidth = unionAdSlot2.getExpressViewWidth();
                        create.expressViewHeight = unionAdSlot2.getExpressViewHeight();
                        try {
                            String cpm;
                            if ("2".equals(unionAdSlot2.getWf_switch())) {
                                create.ecpm = list.get(i).getECPM();
                                cpm = String.format("%.2f", Float.valueOf(list.get(i).getECPM() / 100.0f)).replace(",", ".");
                            } else {
                                cpm = unionAdSlot2.getCpm();
                            }
                            create.cpm = cpm;
                        } catch (Exception e2) {
                            e2.getMessage();
                        }
                        create.wfSwitch = unionAdSlot2.getWf_switch();
                        create.wfSort = unionAdSlot2.getWf_sort();
                        create.validTime = unionAdSlot2.getValid_time();
                        create.rtyCount = unionAdSlot2.getRty_cn();
                        FeedAdWrapper feedAdWrapper = new FeedAdWrapper(list.get(i), create, z, unionAdSlot2);
                        // Wrappers are created and reported even with no listener; the list is
                        // then simply not delivered.
                        if (unionFeedAdListener != null) {
                            arrayList.add(feedAdWrapper);
                        }
                        AdEventReporter.reportLoadSuccess(create);
                        feedAdWrapper.toString();
                    }
                    if (unionFeedAdListener != null) {
                        unionFeedAdListener.onLoad(arrayList);
                        return;
                    }
                    return;
                }
                if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                    if (unionFeedAdListener != null) {
                        unionFeedAdListener.onError(-1, "请求KS信息流模版广告无返回数据");
                    }
                } else {
                    waterfallCallback.loadNext("ks");
                }
                AdEventReporter.reportError(unionAdSlot2.getSlotId(), "ks", 60008, "");
            }
        });
    }

    /**
     * Loads interstitial ads. A null slot or an SDK not yet started gets 60006, as the feed load
     * does. The request is fixed at one ad, but every returned ad is still wrapped.
     */
    public static void loadInteractionAd(final UnionAdSlot unionAdSlot, final UnionInteractionAd.UnionInteractionAdListener unionInteractionAdListener, final WaterfallCallback waterfallCallback, final String str, final boolean z) {
        if (unionAdSlot == null || !sdkInitialized) {
            if (unionInteractionAdListener != null) {
                unionInteractionAdListener.onError(60006, "请求KS插屏广告错误");
            }
            AdEventReporter.reportError(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", !sdkInitialized ? 60006 : 60001, "");
            return;
        }
        Integer.valueOf(unionAdSlot.getAdCount());
        unionAdSlot.getUnitId();
        long j = 0;
        try {
            j = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        KsScene build = new KsScene.Builder(j).adNum(1).build();
        AdEventReporter.reportRequest(unionAdSlot, "ks");
        KsAdSDK.getLoadManager().loadInterstitialAd(build, new KsLoadManager.InterstitialAdListener() {
            @Override // com.kwad.sdk.api.KsLoadManager.InterstitialAdListener
            public final void onRequestResult(int i) {
            }

            @Override // com.kwad.sdk.api.KsLoadManager.InterstitialAdListener
            public final void onError(int i, String str2) {
                if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("ks");
                } else if (unionInteractionAdListener != null) {
                    unionInteractionAdListener.onError(i, str2);
                }
                AdEventReporter.reportError(unionAdSlot, "ks", 60007, i + ":" + str2);
                Integer.valueOf(i);
            }

            @Override // com.kwad.sdk.api.KsLoadManager.InterstitialAdListener
            public final void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                if (list == null || list.size() == 0) {
                    if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                        if (unionInteractionAdListener != null) {
                            unionInteractionAdListener.onError(-1, "请求KS模版插屏广告无返回数据");
                        }
                    } else {
                        waterfallCallback.loadNext("ks");
                    }
                    AdEventReporter.reportError(unionAdSlot.getSlotId(), "ks", 60008, "");
                    return;
                }
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo create = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));
                    create.tag = str;
                    create.appInfo = unionAdSlot.getAppInfo();
                    create.webInfo = unionAdSlot.getWebInfo();
                    create.template = unionAdSlot.getTemplate();
                    create.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    create.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    try {
                        String cpm;
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            create.ecpm = list.get(i).getECPM();
                            cpm = String.format("%.2f", Float.valueOf(list.get(i).getECPM() / 100.0f)).replace(",", ".");
                        } else {
                            cpm = unionAdSlot.getCpm();
                        }
                        create.cpm = cpm;
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    create.rtyCount = unionAdSlot.getRty_cn();
                    create.wfSwitch = unionAdSlot.getWf_switch();
                    create.wfSort = unionAdSlot.getWf_sort();
                    create.validTime = unionAdSlot.getValid_time();
                    create.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    InteractionAdWrapper interactionAdWrapper = new InteractionAdWrapper(list.get(i), create, z, unionAdSlot);
                    if (unionInteractionAdListener != null) {
                        arrayList.add(interactionAdWrapper);
                    }
                    AdEventReporter.reportLoadSuccess(create);
                    create.fetchDuration = 0L;
                    if (!z) {
                        AdEventReporter.reportAdReady(create);
                    }
                    interactionAdWrapper.toString();
                }
                if (unionInteractionAdListener != null) {
                    unionInteractionAdListener.onLoad(arrayList);
                }
            }
        });
    }

    /**
     * Splash loads work on a clone of the slot, so later changes to the caller's slot do not
     * affect the callbacks. A failed clone is treated like a null slot.
     */
    public static void loadSplashAd(UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener unionSplashAdListener, final WaterfallCallback waterfallCallback, final String str, final boolean z) {
        UnionAdSlot clone = null;
        try {
            clone = unionAdSlot.clone();
        } catch (Exception e) {
        }
        long j = 0;
        if (clone == null || !sdkInitialized) {
            if (unionSplashAdListener != null) {
                unionSplashAdListener.onError(60006, "请求KS开屏广告错误");
            }
            if (clone != null) {
                j = clone.getSlotId();
            }
            AdEventReporter.reportError(j, "ks", !sdkInitialized ? 60006 : 60001, "");
            Integer.valueOf(60006);
            return;
        }
        AdEventReporter.reportRequest(clone, "ks");
        try {
            j = Long.parseLong(clone.getUnitId());
        } catch (Exception e2) {
        }
        final KsScene build = new KsScene.Builder(j).build();
        if (KsAdSDK.getLoadManager() == null) {
            // Called without a null check on the listener, unlike the other error paths.
            unionSplashAdListener.onError(60007, "ks sdk not init");
            return;
        }
        Long.valueOf(build.getPosId());
        final UnionAdSlot clonedSlot = clone;
        KsAdSDK.getLoadManager().loadSplashScreenAd(build, new KsLoadManager.SplashScreenAdListener() {
            @Override // com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener
            public final void onRequestResult(int i) {
            }

            @Override // com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener
            public final void onError(int i, String str2) {
                if (z) {
                    new StringBuilder().append(i).append(":").append(str2);
                } else {
                    AdEventReporter.reportError(clonedSlot, "ks", 60007, i + ":" + str2);
                }
                Integer.valueOf(i);
                if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                    if (unionSplashAdListener != null) {
                        unionSplashAdListener.onError(i, str2);
                    }
                } else {
                    waterfallCallback.loadNext("ks");
                }
            }

            @Override // com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener
            public final void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                if (ksSplashScreenAd == null) {
                    // z suppresses the 60008 report for an empty splash result. The waterfall or
                    // listener is still notified.
                    if (z) {
                        clonedSlot.getSlotId();
                    } else {
                        AdEventReporter.reportError(clonedSlot.getSlotId(), "ks", 60008, "");
                    }
                    if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                        if (unionSplashAdListener != null) {
                            unionSplashAdListener.onError(-1, "请求KS开屏广告无返回数据");
                            return;
                        }
                        return;
                    }
                    waterfallCallback.loadNext("ks");
                    return;
                }
                AdInfo create = AdInfo.create(clonedSlot.getSlotId(), clonedSlot.getUnitId(), ksSplashScreenAd);
                create.tag = str;
                create.appInfo = clonedSlot.getAppInfo();
                create.webInfo = clonedSlot.getWebInfo();
                try {
                    String cpm;
                    if ("2".equals(clonedSlot.getWf_switch())) {
                        create.ecpm = ksSplashScreenAd.getECPM();
                        cpm = String.format("%.2f", Float.valueOf(ksSplashScreenAd.getECPM() / 100.0f)).replace(",", ".");
                    } else {
                        cpm = clonedSlot.getCpm();
                    }
                    create.cpm = cpm;
                } catch (Exception e3) {
                    e3.getMessage();
                }
                create.wfSort = clonedSlot.getWf_sort();
                create.wfSwitch = clonedSlot.getWf_switch();
                create.unitId = clonedSlot.getUnitId();
                create.validTime = clonedSlot.getValid_time();
                create.fetchDuration = System.currentTimeMillis() - clonedSlot.getStartFetchTime();
                SplashAdWrapper splashAdWrapper = new SplashAdWrapper(ksSplashScreenAd, create);
                AdEventReporter.reportLoadSuccess(create);
                create.fetchDuration = 0L;
                if (unionSplashAdListener != null) {
                    unionSplashAdListener.onLoad(splashAdWrapper);
                }
                "2".equals(create.wfSwitch);
                String cpm = splashAdWrapper.getAdInfo().cpm;
            }
        });
    }

    /**
     * Loads a splash ad to be used as a full-screen ad. The init-failure report here is sent even
     * for cache-only requests.
     */
    public static void loadFullScreenSplashAd(UnionAdSlot unionAdSlot, final AdLoadRequest request) {
        final UnionAdSlot unionAdSlot2 = unionAdSlot;
        if (request == null) {
            return;
        }
        if (unionAdSlot == null || !sdkInitialized) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求KS全屏开屏广告错误");
            }
            AdEventReporter.reportError(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", !sdkInitialized ? 60006 : 60001, "");
            Integer.valueOf(60006);
            return;
        }
        AdEventReporter.reportRequest(unionAdSlot, "ks");
        long j = 0;
        try {
            j = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        final KsScene build = new KsScene.Builder(j).build();
        if (KsAdSDK.getLoadManager() == null) {
            // Called without a null check on fullScreenListener, unlike the other error paths.
            request.fullScreenListener.onError(60007, "ks sdk not init");
            return;
        }
        final String str = unionAdSlot.getSlotId() + " unitId:" + unionAdSlot.getUnitId();
        Long.valueOf(build.getPosId());
        KsAdSDK.getLoadManager().loadSplashScreenAd(build, new KsLoadManager.SplashScreenAdListener() {
            @Override // com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener
            public final void onRequestResult(int i) {
                Integer.valueOf(i);
            }

            @Override // com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener
            public final void onError(int i, String str2) {
                if (request.bidding) {
                    new StringBuilder().append(i).append(":").append(str2);
                } else {
                    AdEventReporter.reportError(unionAdSlot2, "ks", 60007, i + ":" + str2);
                }
                Integer.valueOf(i);
                if (request.waterfall == null || request.waterfall.isExhausted()) {
                    if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(i, str2);
                    }
                } else {
                    request.waterfall.loadNext("ks");
                }
            }

            @Override // com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener
            public final void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                if (ksSplashScreenAd == null) {
                    if (request.bidding) {
                        unionAdSlot2.getSlotId();
                    } else {
                        AdEventReporter.reportError(unionAdSlot2.getSlotId(), "ks", 60008, "");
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
                AdInfo create = AdInfo.create(unionAdSlot2.getSlotId(), unionAdSlot2.getUnitId(), ksSplashScreenAd);
                create.tag = request.tag;
                create.appInfo = unionAdSlot2.getAppInfo();
                create.webInfo = unionAdSlot2.getWebInfo();
                try {
                    String cpm;
                    if ("2".equals(unionAdSlot2.getWf_switch())) {
                        create.ecpm = ksSplashScreenAd.getECPM();
                        cpm = String.format("%.2f", Float.valueOf(ksSplashScreenAd.getECPM() / 100.0f)).replace(",", ".");
                    } else {
                        cpm = unionAdSlot2.getCpm();
                    }
                    create.cpm = cpm;
                } catch (Exception e2) {
                    e2.getMessage();
                }
                create.wfSort = unionAdSlot2.getWf_sort();
                create.wfSwitch = unionAdSlot2.getWf_switch();
                create.fullScreenFlag = "1";
                create.unitId = unionAdSlot2.getUnitId();
                create.validTime = unionAdSlot2.getValid_time();
                create.fetchDuration = System.currentTimeMillis() - unionAdSlot2.getStartFetchTime();
                // This holder is built from the info and the platform name, and the splash ad is
                // attached afterwards. bidding loss and win use it to route the report to
                // splashAd.
                AdHolder adHolder = new AdHolder(create, "ks");
                adHolder.ksSplashAd = ksSplashScreenAd;
                AdEventReporter.reportLoadSuccess(create);
                create.fetchDuration = 0L;
                if (!request.bidding) {
                    AdEventReporter.reportAdReady(create);
                }
                "2".equals(create.wfSwitch);
                String cpm = adHolder.getAdInfo().cpm;
                if (request.waterfall != null && request.bidding) {
                    request.waterfall.onAdLoaded(adHolder);
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(adHolder);
                }
            }
        });
    }

    /**
     * Loads draw video ads. The position id defaults to -1 rather than 0 when the unit id is not
     * numeric. All returned ads are delivered together.
     */
    public static void loadDrawVideoAd(UnionAdSlot unionAdSlot, final WaterfallCallback waterfallCallback, final UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener, final String str, final boolean z) {
        long j = -1;
        if (unionAdSlot == null || !sdkInitialized) {
            if (unionDrawVideoAdListener != null) {
                unionDrawVideoAdListener.onError(60006, "请求KS视频流广告错误");
            }
            if (z) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "ks", !sdkInitialized ? 60006 : 60001, "");
            }
            Integer.valueOf(60006);
            return;
        }
        AdEventReporter.reportRequest(unionAdSlot, "ks");
        Integer.valueOf(unionAdSlot.getAdCount());
        unionAdSlot.getUnitId();
        try {
            j = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        KsScene build = new KsScene.Builder(j).adNum(unionAdSlot.getAdCount()).build();
        final UnionAdSlot unionAdSlot2 = unionAdSlot;
        KsAdSDK.getLoadManager().loadDrawAd(build, new KsLoadManager.DrawAdListener() {
            @Override // com.kwad.sdk.api.KsLoadManager.DrawAdListener
            public final void onError(int i, String str2) {
                if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("ks");
                } else if (unionDrawVideoAdListener != null) {
                    unionDrawVideoAdListener.onError(i, str2);
                }
                if (!z) {
                    AdEventReporter.reportError(unionAdSlot2, "ks", 60007, i + ":" + str2);
                }
                Integer.valueOf(i);
            }

            @Override // com.kwad.sdk.api.KsLoadManager.DrawAdListener
            public final void onDrawAdLoad(List<KsDrawAd> list) {
                if (list == null || list.isEmpty()) {
                    if (waterfallCallback == null || waterfallCallback.isExhausted()) {
                        if (unionDrawVideoAdListener != null) {
                            unionDrawVideoAdListener.onError(-1, "请求KS视频流模版广告无返回数据");
                        }
                    } else {
                        waterfallCallback.loadNext("ks");
                    }
                    if (z) {
                        return;
                    }
                    AdEventReporter.reportError(unionAdSlot2.getSlotId(), "ks", 60008, "");
                    return;
                }
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo create = AdInfo.create(unionAdSlot2.getSlotId(), unionAdSlot2.getUnitId(), list.get(i));
                    create.tag = str;
                    create.appInfo = unionAdSlot2.getAppInfo();
                    create.webInfo = unionAdSlot2.getWebInfo();
                    create.expressViewWidth = unionAdSlot2.getExpressViewWidth();
                    create.expressViewHeight = unionAdSlot2.getExpressViewHeight();
                    create.screenType = unionAdSlot2.getScreenType();
                    create.template = unionAdSlot2.getTemplate();
                    create.expressViewWidth = unionAdSlot2.getExpressViewWidth();
                    create.expressViewHeight = unionAdSlot2.getExpressViewHeight();
                    // Draw ads always take the slot's configured cpm; the platform eCPM is ignored
                    // even when wf_switch is "2".
                    create.cpm = unionAdSlot2.getCpm();
                    create.wfSwitch = unionAdSlot2.getWf_switch();
                    create.wfSort = unionAdSlot2.getWf_sort();
                    create.validTime = unionAdSlot2.getValid_time();
                    create.fetchDuration = System.currentTimeMillis() - unionAdSlot2.getStartFetchTime();
                    DrawVideoAdWrapper drawVideoAdWrapper = new DrawVideoAdWrapper(list.get(i), create, unionAdSlot2.getScene(), unionAdSlot2);
                    arrayList.add(drawVideoAdWrapper);
                    AdEventReporter.reportLoadSuccess(create);
                    create.fetchDuration = 0L;
                    drawVideoAdWrapper.toString();
                }
                if (unionDrawVideoAdListener != null) {
                    unionDrawVideoAdListener.onLoad(arrayList);
                }
            }
        });
    }

    /**
     * Stores info under a key for a later one-time consume. Empty keys and null info are ignored.
     * The map is created lazily on the first put.
     */
    public static void cacheAd(String str, AdInfo adInfo) {
        if (!TextUtils.isEmpty(str) && adInfo != null) {
            if (adCache == null) {
                adCache = new WeakHashMap<>();
            }
            adCache.put(str, adInfo);
        }
    }

    /**
     * Removes the entry, so a second consume of the same key returns false. Only an actual removal
     * triggers the consume report carrying i.
     */
    public static boolean consumeCachedAd(String str, int i) {
        AdInfo remove;
        if (adCache != null && !adCache.isEmpty() && (remove = adCache.remove(str)) != null) {
            AdEventReporter.reportConsume(remove, i);
            return true;
        }
        return false;
    }

    /**
     * Loads one feed ad as a full-screen candidate. Only the width is sent, with no height, and
     * only the first returned ad is used.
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
            Integer.valueOf(60006);
            Boolean.valueOf(request.bidding);
            return;
        }
        float expressWidth = unionAdSlot.getExpressViewWidth() == 0.0f ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        int dpToPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) expressWidth);
        int dpToPx2 = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) unionAdSlot.getExpressViewHeight());
        unionAdSlot.getUnitId();
        Float.valueOf(expressWidth);
        Integer.valueOf(dpToPx);
        Integer.valueOf(dpToPx2);
        long j = 0;
        try {
            j = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        KsScene build = new KsScene.Builder(j).width(dpToPx).adNum(unionAdSlot.getAdCount()).build();
        AdEventReporter.reportRequest(unionAdSlot, "ks", request.bidding);
        KsAdSDK.getLoadManager().loadConfigFeedAd(build, new KsLoadManager.FeedAdListener() {
            @Override // com.kwad.sdk.api.KsLoadManager.FeedAdListener
            public final void onError(int i, String str) {
                // Any exception thrown inside the error path, including from listeners, is
                // swallowed.
                try {
                    Integer.valueOf(i);
                    if (!request.bidding) {
                        AdEventReporter.reportError(unionAdSlot, "ks", 60007, i + ":" + str);
                    }
                    if (request.waterfall == null) {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(i, str);
                        }
                    } else if (!request.waterfall.onErrorCode(i, str)) {
                        request.waterfall.loadNext("ks");
                    }
                } catch (Exception e) {
                }
            }

            @Override // com.kwad.sdk.api.KsLoadManager.FeedAdListener
            public final void onFeedAdLoad(List<KsFeedAd> list) {
                if (list == null || list.size() == 0) {
                    // Unlike the other empty-result paths, this one routes through onErrorCode
                    // first. The 60008 report is sent even for cache-only requests.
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
                AdInfo create = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                create.tag = request.tag;
                create.appInfo = unionAdSlot.getAppInfo();
                create.webInfo = unionAdSlot.getWebInfo();
                create.template = unionAdSlot.getTemplate();
                create.expressViewWidth = unionAdSlot.getExpressViewWidth();
                create.expressViewHeight = unionAdSlot.getExpressViewHeight();
                try {
                    String cpm;
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        create.ecpm = list.get(0).getECPM();
                        cpm = String.format("%.2f", Float.valueOf(list.get(0).getECPM() / 100.0f)).replace(",", ".");
                    } else {
                        cpm = unionAdSlot.getCpm();
                    }
                    create.cpm = cpm;
                } catch (Exception e2) {
                    e2.getMessage();
                }
                create.wfSwitch = unionAdSlot.getWf_switch();
                create.wfSort = unionAdSlot.getWf_sort();
                create.validTime = unionAdSlot.getValid_time();
                create.rtyCount = unionAdSlot.getRty_cn();
                AdHolder adHolder = new AdHolder(list.get(0), create);
                AdEventReporter.reportLoadSuccess(create);
                create.fetchDuration = 0L;
                if (!request.bidding) {
                    AdEventReporter.reportAdReady(create);
                }
                String cpm = create.cpm;
                if (request.waterfall != null && request.bidding) {
                    request.waterfall.onAdLoaded(adHolder);
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(adHolder);
                }
            }
        });
    }
}
