/*
 * Loads, shows and settles bids for ads from the Baidu ads SDK under the source tag "ssp", turning
 * each SDK callback into calls on the union SDK's listeners, waterfall callbacks and
 * AdEventReporter. Most loaders follow the same path: check the slot (and often the initialized
 * flag), report the request, create the SDK ad object, and in its load callback build an AdInfo
 * from the slot settings and the ad's eCPM level before passing a wrapper or AdHolder to the
 * waterfall (when bidding) or to the caller's listener. On no fill or failure the waterfall is
 * asked to move on, and otherwise the listener gets onError. reportBiddingWin and
 * reportBiddingLoss return the competing price to the SDK ad through buildBidParams. Static state
 * is shared across calls: the init flag and appId, the sourceCode/lastEcpm pair sent with the next
 * reward request, and a weak map of clicked ads that consumeCachedAd drains.
 */
package com.lannevel.union.sdk.baidu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adcache.AdCacheChecker;
import com.lannevel.union.sdk.adcache.AdCacheManager;
import com.lannevel.union.sdk.adcache.AdCleanupHelper;
import com.lannevel.union.sdk.adcache.AdPreloadManager;
import com.lannevel.union.sdk.adcache.RewardTypeConfig;
import com.lannevel.union.sdk.adcache.BiddingComparator;
import com.lannevel.union.sdk.bidding.NativeAdGate;
import com.lannevel.union.sdk.loader.WaterfallCallback;
import com.lannevel.union.sdk.model.AdHolder;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.AdLoadRequest;
import com.lannevel.union.sdk.model.FeedAdWrapper;
import com.lannevel.union.sdk.model.InteractionAdWrapper;
import com.lannevel.union.sdk.model.RewardVideoAdWrapper;
import com.lannevel.union.sdk.banner.SplashAdWrapper;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * SSP流(百度) 广告加载工具类 */
public final class BaiduAdHelper {
    /**
     * Turns true only inside the SDK init success callback, which runs after initBaiduSdk's
     * background thread calls init(). loadExpressFeedAd, loadExpressFullScreenAd,
     * loadFullScreenInterstitialVideo and loadRewardVideo refuse to load while it is false and
     * report error 60006 instead.
     */
    private static boolean initialized = false;
    /**
     * Set on the init thread right after init() returns without throwing, whether or not the
     * success callback fires. loadRewardVideo passes it to ExtraParamsUtils when it builds the
     * reward ad's extra info.
     */
    private static String appId;
    // 按 key 缓存的广告信息
    private static WeakHashMap<String, AdInfo> adInfoCache;

    /**
     * Numeric code of the platform of the best cached reward ad, set by resolveSourceCode.
     * loadRewardVideo adds it as custom ext "A" only when both it and lastEcpm are non-empty, so a
     * first request made before any cached ad exists sends neither.
     */
    public static String sourceCode = "";
    /**
     * Price of that cached ad multiplied by 100 and rounded, as set by updateCpmValue; sent as
     * custom ext "B". Both fields keep their last values until a later updateAdInfo call
     * overwrites them.
     */
    public static String lastEcpm = "";

    // ======================== 广告加载 ========================
    public static void loadExpressFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener adListener, final WaterfallCallback callback, final String packageName, final boolean bidding) {

        // Express (template) native feed load. It needs a slot and a finished SDK init. In the
        // else branch below, a missing init gives error 60006 and a null slot after init gives
        // 60001. The SDK hands the whole batch to onNativeLoad in a single call.
        if (slot != null && initialized) {
            // The bidding flag travels with the request report, so bidding and waterfall requests
            // can be told apart in the same event.
            AdEventReporter.reportRequest(slot, "ssp", bidding);
            // A new native manager is made on every call, built from the application context held
            // by AdUnionTool and the slot's unit id. No manager is reused between loads.
            BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
            // Default request parameters: unlike the splash and reward loaders, no size, timeout
            // or custom ext is sent for express feeds.
            baiduNativeManager.loadExpressAd(new RequestParameters.Builder().build(), new BaiduNativeManager.ExpressAdListener() {
                @Override
                public void onNativeLoad(List<ExpressResponse> feedAdList) {
                    // A null or empty list counts as no fill and takes the else branch. That
                    // branch reports error 60008, not the 60007 used by the failure callbacks.
                    if (feedAdList != null && feedAdList.size() != 0) {
                        // Wrappers are collected in the order the SDK returned them, and the
                        // listener receives the list once after the loop.
                        final List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                        for (int i = 0; i < feedAdList.size(); i++) {
                            // Each response gets its own AdInfo, seeded from the slot id, unit id
                            // and the response. The slot fields below are then copied onto it.
                            final AdInfo adInfo = AdInfo.fromExpressResponse(slot.getSlotId(), slot.getUnitId(), feedAdList.get(i));
                            adInfo.tag = packageName;
                            adInfo.appInfo = slot.getAppInfo();
                            adInfo.webInfo = slot.getWebInfo();
                            adInfo.template = slot.getTemplate();
                            adInfo.expressViewWidth = slot.getExpressViewWidth();
                            adInfo.expressViewHeight = slot.getExpressViewHeight();
                            try {
                                // With wf_switch "2" the price comes from the ad's own eCPM level;
                                // with any other value the slot's fixed cpm is used. If the level
                                // does not parse, the swallowed exception leaves ecpm and cpm as
                                // the factory set them, and the slot cpm is not applied.
                                if ("2".equals(slot.getWf_switch())) {
                                    adInfo.ecpm = Integer.parseInt(feedAdList.get(i).getECPMLevel());
                                    // Example: an eCPM level of "1234" gives ecpm 1234 and cpm
                                    // "12.34". String.format uses the default locale, which can
                                    // write "12,34", so the comma is turned back into a dot.
                                    adInfo.cpm = String.format("%.2f", Float.parseFloat(feedAdList.get(i).getECPMLevel()) / 100f).replace(",", ".");
                                    adInfo.ecpmLevel = feedAdList.get(i).getECPMLevel();
                                } else {
                                    adInfo.cpm = slot.getCpm();
                                }
                            } catch (Exception e) {
                            }
                            // The waterfall sort, switch, validity time and retry count are copied
                            // from the slot for later cache and bidding decisions.
                            adInfo.wfSwitch = slot.getWf_switch();
                            adInfo.wfSort = slot.getWf_sort();
                            adInfo.validTime = slot.getValid_time();
                            adInfo.rtyCount = slot.getRty_cn();
                            // The wrapper keeps the raw response, the AdInfo, the bidding flag and
                            // the slot. reportBiddingWin and reportBiddingLoss later reach the SDK
                            // object through it via getSspExpressFeedAd.
                            FeedAdWrapper feedAdWrapper = new FeedAdWrapper(feedAdList.get(i), adInfo, bidding, slot);
                            // Without a listener the wrappers are dropped, but each ad is still
                            // reported as loaded below.
                            if (adListener != null) {
                                unionFeedAdList.add(feedAdWrapper);
                            }

                            // The load-success report is sent first. fetchDuration is then
                            // cleared, so any later report of the same AdInfo carries 0 rather
                            // than the fetch time.
                            AdEventReporter.reportLoadSuccess(adInfo);
                            adInfo.fetchDuration = 0L;
                            // Only waterfall (non-bidding) loads report the ad as ready here.
                            // Bidding loads skip this report.
                            if (!bidding) {
                                AdEventReporter.reportAdReady(adInfo);
                            }

                        }

                        // The listener receives every loaded ad in one onLoad call, never one call
                        // per ad.
                        if (adListener != null) {
                            adListener.onLoad(unionFeedAdList);
                        }
                    } else {
                        // The waterfall callback takes precedence. The listener sees the error
                        // only when there is no callback or the callback is exhausted.
                        if (callback != null && !callback.isExhausted()) {
                            callback.loadNext("ssp");
                        } else if (adListener != null) {
                            adListener.onError(-1, "请求SSP信息流模版广告无返回数据");
                        }
                        // This no-fill report uses the slot-id overload and is sent for bidding
                        // loads too, unlike the 60007 reports in the failure callbacks.
                        AdEventReporter.reportError(slot.getSlotId(), "ssp", 60008, "");
                    }

                }

                @Override
                public void onNativeFail(int reasonCode, String msg, ExpressResponse nativeResponse) {
                    // Failure handling matches onNoAd: fall through the waterfall first, then
                    // report. The try block keeps an exception from a listener or reporter from
                    // reaching the SDK callback thread.
                    try {
                        if (callback != null && !callback.isExhausted()) {
                            callback.loadNext("ssp");
                        } else if (adListener != null) {
                            adListener.onError(reasonCode, msg);
                        }

                        // Only non-bidding loads report the SDK's reason, formatted as "code:msg",
                        // for example "3001:no fill".
                        if (!bidding) {
                            AdEventReporter.reportError(slot, "ssp", 60007, reasonCode + ":" + msg);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }

                @Override
                public void onNoAd(int reasonCode, String msg, ExpressResponse response) {
                    // No-fill from the SDK takes the same path as onNativeFail, so both reach the
                    // same waterfall step and the same 60007 report.
                    try {
                        if (callback != null && !callback.isExhausted()) {
                            callback.loadNext("ssp");
                        } else if (adListener != null) {
                            adListener.onError(reasonCode, msg);
                        }

                        if (!bidding) {
                            AdEventReporter.reportError(slot, "ssp", 60007, reasonCode + ":" + msg);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }

                // Landing-page close and video download events carry no meaning for express feed
                // ads here and are ignored.
                @Override
                public void onLpClosed() {
                }

                @Override
                public void onVideoDownloadSuccess() {
                }

                @Override
                public void onVideoDownloadFailed() {
                }
            });
        } else {
            // The listener gets 60006 in this branch whether the cause was a null slot or a
            // missing init. Only the reported code tells the two apart.
            if (adListener != null) {
                adListener.onError(60006, "请求ssp信息流广告错误");
            }

            // Bidding loads send no error report from this branch.
            if (bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                // A null slot is reported under slot id 0.
                AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "ssp", !initialized ? 60006 : 60001, "");
            }

        }
    }

    /**
     * Loads express native ads for a full-screen placement and delivers each one as an AdHolder.
     * The request carries the tag, the bidding flag, the waterfall and fullScreenListener. A null
     * request returns at once with no callback and no report.
     */
    public static void loadExpressFullScreenAd(final UnionAdSlot slot, final AdLoadRequest request) {

        if (request == null) {
            return;
        }

        // The same gate as loadExpressFeedAd: a slot and a finished init are both required before
        // the request is reported and sent.
        if (slot != null && initialized) {
            AdEventReporter.reportRequest(slot, "ssp", request.bidding);
            BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
            baiduNativeManager.loadExpressAd(new RequestParameters.Builder().build(), new BaiduNativeManager.ExpressAdListener() {
                @Override
                public void onNativeLoad(List<ExpressResponse> feedAdList) {
                    if (feedAdList != null && feedAdList.size() != 0) {
                        // Unlike the feed loader, each ad is delivered on its own. A batch of
                        // three responses makes three onAdLoaded or onLoad calls, each with its
                        // own holder.
                        for (int i = 0; i < feedAdList.size(); i++) {
                            final AdInfo adInfo = AdInfo.fromExpressResponse(slot.getSlotId(), slot.getUnitId(), feedAdList.get(i));
                            adInfo.tag = request.tag;
                            adInfo.appInfo = slot.getAppInfo();
                            adInfo.webInfo = slot.getWebInfo();
                            adInfo.template = slot.getTemplate();
                            adInfo.expressViewWidth = slot.getExpressViewWidth();
                            adInfo.expressViewHeight = slot.getExpressViewHeight();
                            try {
                                if ("2".equals(slot.getWf_switch())) {
                                    adInfo.ecpm = Integer.parseInt(feedAdList.get(i).getECPMLevel());
                                    adInfo.cpm = String.format("%.2f", Float.parseFloat(feedAdList.get(i).getECPMLevel()) / 100f).replace(",", ".");
                                    adInfo.ecpmLevel = feedAdList.get(i).getECPMLevel();
                                } else {
                                    adInfo.cpm = slot.getCpm();
                                }
                            } catch (Exception e) {
                            }
                            adInfo.wfSwitch = slot.getWf_switch();
                            adInfo.wfSort = slot.getWf_sort();
                            adInfo.validTime = slot.getValid_time();
                            adInfo.rtyCount = slot.getRty_cn();
                            // The holder takes the SDK response and the finished AdInfo. The
                            // bidding report methods later read the SDK ad from holders like this
                            // one.
                            AdHolder holder = new AdHolder(feedAdList.get(i), adInfo);
                            AdEventReporter.reportLoadSuccess(adInfo);
                            adInfo.fetchDuration = 0L;
                            // Ready is reported only for non-bidding requests. Bidding requests go
                            // to the waterfall without it.
                            if (!request.bidding) {
                                AdEventReporter.reportAdReady(adInfo);
                            }

                            // A bidding request with a waterfall hands the holder to the
                            // waterfall. Every other case, including a waterfall on a non-bidding
                            // request, goes to fullScreenListener.
                            if (request.waterfall != null && request.bidding) {
                                request.waterfall.onAdLoaded(holder);
                            } else if (request.fullScreenListener != null) {
                                request.fullScreenListener.onLoad(holder);
                            }
                        }
                    } else {
                        // When a waterfall exists it gets the error through onErrorCode, and
                        // loadNext runs only if that returns false. The listener is used only when
                        // no waterfall was given.
                        if (request.waterfall != null) {
                            if (!request.waterfall.onErrorCode(-1, "请求SSP模板信息流广告无返回数据")) {
                                request.waterfall.loadNext("ssp");
                            }
                        } else if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(-1, "请求SSP模板信息流广告无返回数据");
                        }
                        // The no-fill report is sent whether or not the request is bidding.
                        AdEventReporter.reportError(slot.getSlotId(), "ssp", 60008, "");
                    }
                }

                @Override
                public void onNativeFail(int reasonCode, String msg, ExpressResponse nativeResponse) {
                    // The error is reported before the waterfall is told, so the report goes out
                    // even if the waterfall or listener throws.
                    try {
                        if (!request.bidding) {
                            AdEventReporter.reportError(slot, "ssp", 60007, reasonCode + ":" + msg);
                        }

                        if (request.waterfall != null) {
                            if (!request.waterfall.onErrorCode(reasonCode, msg)) {
                                request.waterfall.loadNext("ssp");
                            }
                        } else if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(reasonCode, msg);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }

                @Override
                public void onNoAd(int reasonCode, String msg, ExpressResponse response) {
                    try {
                        // Only non-bidding requests report the SDK's no-ad reason as 60007.
                        if (request.bidding) {
                            new StringBuilder().append(reasonCode).append(":").append(msg);
                        } else {
                            AdEventReporter.reportError(slot, "ssp", 60007, reasonCode + ":" + msg);
                        }

                        // Same waterfall-then-listener rule as in the empty-list branch of
                        // onNativeLoad.
                        if (request.waterfall != null) {
                            if (!request.waterfall.onErrorCode(reasonCode, msg)) {
                                request.waterfall.loadNext("ssp");
                            }
                        } else if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(reasonCode, msg);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }

                @Override
                public void onLpClosed() {
                }

                @Override
                public void onVideoDownloadSuccess() {
                }

                @Override
                public void onVideoDownloadFailed() {
                }
            });
        } else {
            // The else branch covers both a null slot and a missing init. The listener hears 60006
            // in either case.
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求ssp全屏信息流广告错误");
            }

            // As in the feed loader, bidding requests skip the error report here.
            if (request.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "ssp", !initialized ? 60006 : 60001, "");
            }

        }
    }

    /**
     * Loads an express interstitial. Unlike the express loaders it does not check the initialized
     * flag, and its request report carries no bidding flag. Results reach the listener as a
     * one-element list once the SDK reports the ad as cached.
     */
    public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener adListener, final WaterfallCallback callback, final String packageName, final boolean bidding) {

        // Only a null slot takes the error branch, which reports 60001.
        if (slot != null) {
            AdEventReporter.reportRequest(slot, "ssp");
            // The wrapper is made before the SDK ad. The SDK ad is attached just before load(),
            // and the callbacks below read it back through getBdExpressInterstitialAd.
            final UnionInteractionAd unionInteractionAd = new InteractionAdWrapper("ssp");
            ExpressInterstitialListener insertScreenAdListener = new ExpressInterstitialListener() {
                // Set on exposure and subtracted on close to get the watch time that is reported.
                private long exposeTime = 0L;
                // Guards the real-click report and the click cache so each of them happens once
                // per loaded ad, however many clicks follow.
                private boolean clicked = false;

                @Override
                public void onNoAd(int reasonCode, String msg) {
                    try {
                        if (bidding) {
                            new StringBuilder().append(reasonCode).append(":").append(msg);
                        } else {
                            AdEventReporter.reportError(slot, "ssp", 60007, reasonCode + ":" + msg);
                        }

                        if (callback != null && !callback.isExhausted()) {
                            callback.loadNext("ssp");
                        } else if (adListener != null) {
                            adListener.onError(reasonCode, msg);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }

                @Override
                public void onADLoaded() {
                }

                @Override
                public void onADExposed() {
                    // The exposure time is stored before the callbacks run, so onAdClose can
                    // measure the watch time from it.
                    exposeTime = System.currentTimeMillis();
                    // The interaction listener is set on the wrapper by whoever shows the ad. It
                    // may still be null here, hence the check.
                    if (unionInteractionAd.getInteractionListener() != null) {
                        unionInteractionAd.getInteractionListener().onAdShow(null);
                    }

                    AdEventReporter.reportShow(unionInteractionAd.getAdInfo());
                }

                @Override
                public void onAdClick() {
                    // Every click is passed on and reported. The once-only work follows below.
                    if (unionInteractionAd.getInteractionListener() != null) {
                        unionInteractionAd.getInteractionListener().onAdClick(null);
                    }

                    AdEventReporter.reportClick(unionInteractionAd.getAdInfo());
                    // clickReport ads send the click callback and cache the clicked ad only on
                    // the first click.
                    if (unionInteractionAd.getAdInfo() != null && unionInteractionAd.getAdInfo().clickReport && !clicked) {
                        AdEventReporter.reportRealClick(unionInteractionAd.getAdInfo());
                        cacheAdInfo(unionInteractionAd.getAdInfo().cacheKey, unionInteractionAd.getAdInfo());
                        clicked = true;
                    }
                }

                @Override
                public void onAdClose() {
                    // The wrapper's listener hears the close first, then the watch time and close
                    // are reported.
                    try {
                        if (unionInteractionAd.getInteractionListener() != null) {
                            unionInteractionAd.getInteractionListener().onAdClose();
                        }

                        // Watch time runs from onADExposed to this close.
                        long watchTime = System.currentTimeMillis() - exposeTime;
                        AdEventReporter.reportWatchTime(unionInteractionAd.getAdInfo(), watchTime);
                        AdEventReporter.reportClose(unionInteractionAd.getAdInfo());
                        // Closing an interstitial starts a waterfall preload for the same slot, so
                        // the next ad is loading before it is asked for.
                        AdPreloadManager.getInstance().preloadInteractionAdWf(slot);
                    } catch (Exception e) {
                        // ignore
                    }

                }

                @Override
                public void onADExposureFailed() {
                }

                @Override
                public void onAdFailed(int reasonCode, String msg) {
                    try {
                        if (bidding) {
                            new StringBuilder().append(reasonCode).append(":").append(msg);
                        } else {
                            AdEventReporter.reportError(slot, "ssp", 60007, reasonCode + ":" + msg);
                        }

                        if (callback != null && !callback.isExhausted()) {
                            callback.loadNext("ssp");
                        } else if (adListener != null) {
                            adListener.onError(reasonCode, msg);
                        }
                        return;
                    } catch (Exception e) {
                        // ignore
                    }
                }

                @Override
                public void onLpClosed() {
                }

                @Override
                public void onAdCacheSuccess() {
                    // Built only once the SDK has cached the ad, from the SDK object that the
                    // wrapper holds.
                    AdInfo adInfo = AdInfo.fromExpressInterstitialAd(slot.getSlotId(), slot.getUnitId(), unionInteractionAd.getBdExpressInterstitialAd());
                    adInfo.tag = packageName;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.screenType = slot.getScreenType();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    // Here a parse failure of the eCPM level falls back to the slot's fixed cpm,
                    // unlike the feed loaders, which leave the factory value.
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(unionInteractionAd.getBdExpressInterstitialAd().getECPMLevel());
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(unionInteractionAd.getBdExpressInterstitialAd().getECPMLevel()) / 100f).replace(",", ".");
                            adInfo.ecpmLevel = unionInteractionAd.getBdExpressInterstitialAd().getECPMLevel();
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        adInfo.cpm = slot.getCpm();
                    }

                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.rtyCount = slot.getRty_cn();
                    // The fetch time is measured from the slot's start time, sent with the
                    // load-success report, then cleared to 0.
                    adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    // The AdInfo is stored on the wrapper before any callback can read it through
                    // getAdInfo.
                    unionInteractionAd.setAdInfo(adInfo);
                    AdEventReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0L;
                    // Ready is reported only for waterfall loads.
                    if (!bidding) {
                        AdEventReporter.reportAdReady(adInfo);
                    }

                    // The interstitial is wrapped in a one-element list to fit the same onLoad
                    // signature as feed ads.
                    if (adListener != null) {
                        List<UnionInteractionAd> list = new ArrayList<>();
                        list.add(unionInteractionAd);
                        adListener.onLoad(list);
                    }

                }

                @Override
                public void onAdCacheFailed() {
                    // A cache failure is reported as a render failure on the interaction listener.
                    // The waterfall is not told and no error report is sent.
                    if (unionInteractionAd.getInteractionListener() != null) {
                        unionInteractionAd.getInteractionListener().onRenderFail(null, "", 0);
                    }
                }
            };
            // The ad is tied to the current activity that is not itself an ad activity, as given
            // by UnionActivityUtils.
            ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId());
            expressInterstitialAd.setLoadListener(insertScreenAdListener);
            // The SDK ad must be on the wrapper before load(), because onAdCacheSuccess reads it
            // from there.
            unionInteractionAd.setBdExpressInterstitialAd(expressInterstitialAd);
            expressInterstitialAd.load();
        } else {
            if (adListener != null) {
                adListener.onError(60001, "请求SSP插屏1.0广告错误");
            }

            if (bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "ssp", 60001, "");
            }

        }
    }

    /**
     * Self-rendered native feed load, returning NativeResponse objects. It has no initialized
     * check, its request report has no bidding flag, and unlike loadExpressFeedAd it neither
     * reports ready nor clears fetchDuration after a success.
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener adListener, final WaterfallCallback callback, final String packageName, final boolean bidding) {

        if (slot != null) {
            AdEventReporter.reportRequest(slot, "ssp");
            BaiduNativeManager nativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
            nativeManager.loadFeedAd(new RequestParameters.Builder().build(), new BaiduNativeManager.FeedAdListener() {
                @Override
                public void onNativeLoad(List<NativeResponse> feedAdList) {
                    // An empty or null list is a no fill, handled as in the express feed loader.
                    if (feedAdList != null && feedAdList.size() != 0) {
                        final List<UnionFeedAd> unionFeedAdList = new ArrayList<>();

                        for (int i = 0; i < feedAdList.size(); i++) {
                            // The AdInfo is seeded from a NativeResponse rather than an
                            // ExpressResponse. The copied slot fields match the express loader.
                            final AdInfo adInfo = AdInfo.fromNativeResponse(slot.getSlotId(), slot.getUnitId(), feedAdList.get(i));
                            adInfo.tag = packageName;
                            adInfo.appInfo = slot.getAppInfo();
                            adInfo.webInfo = slot.getWebInfo();
                            adInfo.template = slot.getTemplate();
                            adInfo.expressViewWidth = slot.getExpressViewWidth();
                            adInfo.expressViewHeight = slot.getExpressViewHeight();
                            // Price rule: eCPM level for wf_switch "2", slot cpm otherwise. A
                            // level that does not parse leaves both fields as the factory set
                            // them.
                            try {
                                if ("2".equals(slot.getWf_switch())) {
                                    adInfo.ecpm = Integer.parseInt(feedAdList.get(i).getECPMLevel());
                                    adInfo.cpm = String.format("%.2f", Float.parseFloat(feedAdList.get(i).getECPMLevel()) / 100f).replace(",", ".");
                                    adInfo.ecpmLevel = feedAdList.get(i).getECPMLevel();
                                } else {
                                    adInfo.cpm = slot.getCpm();
                                }
                            } catch (Exception e) {
                            }

                            adInfo.wfSwitch = slot.getWf_switch();
                            adInfo.wfSort = slot.getWf_sort();
                            adInfo.validTime = slot.getValid_time();
                            adInfo.rtyCount = slot.getRty_cn();
                            // The wrapper is later reached through getSspFeedAd by the bidding
                            // report methods.
                            FeedAdWrapper feedAdWrapper = new FeedAdWrapper(feedAdList.get(i), adInfo, bidding, slot);
                            if (adListener != null) {
                                unionFeedAdList.add(feedAdWrapper);
                            }

                            // Only the load-success report is sent per ad here.
                            AdEventReporter.reportLoadSuccess(adInfo);
                        }

                        // The listener gets all wrappers in one onLoad call.
                        if (adListener != null) {
                            adListener.onLoad(unionFeedAdList);
                        }
                    } else {
                        // The waterfall takes precedence; the listener's onError is the last
                        // resort.
                        if (callback != null && !callback.isExhausted()) {
                            callback.loadNext("ssp");
                        } else if (adListener != null) {
                            adListener.onError(-1, "请求SSP信息流模版广告无返回数据");
                        }
                        // No-fill is reported with 60008 even for bidding loads.
                        AdEventReporter.reportError(slot.getSlotId(), "ssp", 60008, "");
                    }

                }

                @Override
                public void onNativeFail(int reasonCode, String msg, NativeResponse response) {
                    // No try block here, so an exception thrown by the callback or listener
                    // propagates into the SDK's callback.
                    if (callback != null && !callback.isExhausted()) {
                        callback.loadNext("ssp");
                    } else if (adListener != null) {
                        adListener.onError(reasonCode, msg);
                    }

                    // Non-bidding loads report the SDK failure as 60007 with "code:msg".
                    if (!bidding) {
                        AdEventReporter.reportError(slot, "ssp", 60007, reasonCode + ":" + msg);
                    }

                }

                @Override
                public void onNoAd(int reasonCode, String msg, NativeResponse response) {
                    // onNoAd mirrors onNativeFail exactly.
                    if (callback != null && !callback.isExhausted()) {
                        callback.loadNext("ssp");
                    } else if (adListener != null) {
                        adListener.onError(reasonCode, msg);
                    }

                    if (!bidding) {
                        AdEventReporter.reportError(slot, "ssp", 60007, reasonCode + ":" + msg);
                    }

                }

                // Landing-page close and video download events are ignored for native feeds.
                @Override
                public void onLpClosed() {
                }

                @Override
                public void onVideoDownloadSuccess() {
                }

                @Override
                public void onVideoDownloadFailed() {
                }
            });
        } else {
            // Reached only for a null slot. The listener gets 60001, and the error is reported
            // even for bidding loads.
            if (adListener != null) {
                adListener.onError(60001, "请求SSP信息流广告错误");
            }
            AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "ssp", 60001, "");
        }
    }

    /**
     * Loads a splash ad with a load timeout and returns a SplashAdWrapper to the listener. No
     * waterfall hand-off happens on success here: onLoad is called directly, without a ready
     * report.
     */
    public static void loadSplashAd(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener adListener, final WaterfallCallback callback, final String packageName, long timeout, final boolean bidding) {

        // The caller's slot is cloned, and the listener works on the clone (finalSlot) rather than
        // on the caller's object.
        UnionAdSlot unionSlot = null;

        // A null slot makes clone() throw. The exception is swallowed, unionSlot stays null, and
        // the error path at the end of the method runs.
        try {
            unionSlot = slot.clone();
        } catch (Exception e) {
            // ignore
        }

        if (unionSlot != null) {
            try {
                // The clone, not the caller's slot, is reported as the request.
                AdEventReporter.reportRequest(unionSlot, "ssp");

                // Created before the SDK ad; setBdSplashAd attaches the SDK ad just before load().
                final UnionSplashAd splashAdWrapper = new SplashAdWrapper("ssp");
                final UnionAdSlot finalSlot = unionSlot;
                SplashInteractionListener splashAdListener = new SplashInteractionListener() {
                    // Set in onAdPresent and used by onAdExposed to report watch time.
                    private long exposeTime = 0L;
                    // Makes the real-click report and click cache happen once per splash ad.
                    private boolean clicked = false;

                    @Override
                    public void onAdFailed(String msg) {
                        // Non-bidding loads report the SDK message as 60007; this callback gives
                        // no numeric code.
                        if (!bidding) {
                            AdEventReporter.reportError(finalSlot, "ssp", 60007, msg);
                        }

                        if (callback != null && !callback.isExhausted()) {
                            callback.loadNext("ssp");
                        } else if (adListener != null) {
                            // When no waterfall can continue, the listener gets code 1 with the
                            // SDK message appended.
                            adListener.onError(1, "请求ssp开屏广告失败 " + msg);
                        }
                    }

                    @Override
                    public void onADLoaded() {
                    }

                    @Override
                    public void onAdExposed() {
                        // Watch time is the span since onAdPresent. If the SDK calls this before
                        // onAdPresent, exposeTime is still 0.
                        AdEventReporter.reportWatchTime(splashAdWrapper.getAdInfo(), System.currentTimeMillis() - exposeTime);
                    }

                    @Override
                    public void onAdCacheSuccess() {
                        // Built from the SDK splash ad stored on the wrapper, which is why
                        // setBdSplashAd runs before load().
                        AdInfo adInfo = AdInfo.fromSplashAd(finalSlot.getSlotId(), finalSlot.getUnitId(), splashAdWrapper.getBdSplashAd());
                        adInfo.tag = packageName;
                        // Eligible splash ads are priced from the eCPM level, the rest from the
                        // slot cpm. A level that does not parse leaves the factory value.
                        try {
                            if ("2".equals(finalSlot.getWf_switch())) {
                                adInfo.ecpm = Integer.parseInt(splashAdWrapper.getBdSplashAd().getECPMLevel());
                                adInfo.cpm = String.format("%.2f", Float.parseFloat(splashAdWrapper.getBdSplashAd().getECPMLevel()) / 100f).replace(",", ".");
                                adInfo.ecpmLevel = splashAdWrapper.getBdSplashAd().getECPMLevel();
                            } else {
                                adInfo.cpm = finalSlot.getCpm();
                            }
                        } catch (Exception e) {
                            // ignore
                        }

                        adInfo.wfSort = finalSlot.getWf_sort();
                        adInfo.wfSwitch = finalSlot.getWf_switch();
                        adInfo.appInfo = finalSlot.getAppInfo();
                        adInfo.webInfo = finalSlot.getWebInfo();
                        adInfo.unitId = finalSlot.getUnitId();
                        adInfo.validTime = finalSlot.getValid_time();
                        // Fetch duration runs from the slot's start time, is sent with the
                        // load-success report, then cleared.
                        adInfo.fetchDuration = System.currentTimeMillis() - finalSlot.getStartFetchTime();
                        splashAdWrapper.setAdInfo(adInfo);
                        AdEventReporter.reportLoadSuccess(adInfo);
                        adInfo.fetchDuration = 0L;
                        // The wrapper goes straight to the listener, even for bidding loads.
                        if (adListener != null) {
                            adListener.onLoad(splashAdWrapper);
                        }

                    }

                    @Override
                    public void onAdCacheFailed() {
                    }

                    // A landing-page close on a splash counts as a skip: it is reported as one and
                    // the listener's onAdSkip is called.
                    @Override
                    public void onLpClosed() {
                        AdEventReporter.reportSkip(splashAdWrapper.getAdInfo());
                        if (splashAdWrapper.getInteractionListener() != null) {
                            splashAdWrapper.getInteractionListener().onAdSkip();
                        }
                    }

                    @Override
                    public void onAdPresent() {
                        // Stored so that onAdExposed can compute the watch time.
                        exposeTime = System.currentTimeMillis();
                        if (splashAdWrapper.getInteractionListener() != null) {
                            splashAdWrapper.getInteractionListener().onAdShow(null);
                        }

                        AdEventReporter.reportShow(splashAdWrapper.getAdInfo());
                    }


                    // A natural dismissal is reported as dismiss and passed to the listener as
                    // onAdTimeOver.
                    @Override
                    public void onAdDismissed() {
                        AdEventReporter.reportDismiss(splashAdWrapper.getAdInfo());
                        if (splashAdWrapper.getInteractionListener() != null) {
                            splashAdWrapper.getInteractionListener().onAdTimeOver();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        // Each click is forwarded and reported. The guarded block then reports the
                        // real click and caches the AdInfo under its cacheKey once.
                        if (splashAdWrapper.getInteractionListener() != null) {
                            splashAdWrapper.getInteractionListener().onAdClick(null);
                        }

                        AdEventReporter.reportClick(splashAdWrapper.getAdInfo());
                        if (splashAdWrapper.getAdInfo() != null && splashAdWrapper.getAdInfo().clickReport && !clicked) {
                            AdEventReporter.reportRealClick(splashAdWrapper.getAdInfo());
                            cacheAdInfo(splashAdWrapper.getAdInfo().cacheKey, splashAdWrapper.getAdInfo());
                            clicked = true;
                        }

                    }

                    // An explicit skip uses the same report and listener call as onLpClosed.
                    @Override
                    public void onAdSkip() {
                        AdEventReporter.reportSkip(splashAdWrapper.getAdInfo());
                        if (splashAdWrapper.getInteractionListener() != null) {
                            splashAdWrapper.getInteractionListener().onAdSkip();
                        }
                    }

                };
                // The timeout goes to the SDK as a string extra, together with flags to show
                // download info and a dialog frame.
                RequestParameters.Builder builder = new RequestParameters.Builder();
                builder.addExtra("timeout", String.valueOf(timeout));
                builder.addExtra("displayDownloadInfo", "true");
                builder.addExtra("use_dialog_frame", "true");
                // Width is taken in dp; height is read in pixels and converted with px2dip. Both
                // are cast to int before being set, which drops any fraction.
                float screenWidthDp = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
                int screenHeightPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
                float screenHeightDp = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightPx);
                builder.setWidth((int) screenWidthDp);
                builder.setHeight((int) screenHeightDp);
                // The listener is passed at construction, so callbacks can arrive as soon as
                // load() runs.
                SplashAd splashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionSlot.getUnitId(), builder.build(), splashAdListener);
                // The wrapper must hold the SDK ad before load(), because onAdCacheSuccess reads
                // it via getBdSplashAd.
                splashAdWrapper.setBdSplashAd(splashAd);
                splashAd.load();
            } catch (Exception e) {
                // ignore
            }
            // Returns even if setup threw, so the error path below runs only when cloning produced
            // no slot.
            return;
        }

        // The listener gets 60001. The error is reported under slot id 0 because unionSlot is null
        // here.
        if (adListener != null) {
            adListener.onError(60001, "请求百度开屏广告错误");
        }
        AdEventReporter.reportError(unionSlot == null ? 0L : unionSlot.getSlotId(), "ssp", 60001, "");
    }

    /**
     * A splash load that delivers an AdHolder through the AdLoadRequest, as the full-screen
     * loaders do. Closing events are turned into full-screen style callbacks with a granted
     * reward. A null request returns with no callback.
     */
    public static void loadSplashWithCallback(final UnionAdSlot slot, final AdLoadRequest request) {

        if (request == null) {
            return;
        }

        // A null slot gives 60001 to the listener and to the reporter, then ends the call.
        if (slot == null) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60001, "请求百度开屏广告错误");
            }
            AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "ssp", 60001, "");
            return;
        }

        // Any exception during setup is swallowed, leaving the request without a callback.
        try {
            String slotDesc = slot.getSlotId() + " unitId:" + slot.getUnitId();
            AdEventReporter.reportRequest(slot, "ssp");

            // The holder is created before the SDK ad exists. bdSplashAd is assigned just before
            // load(), and the callbacks read it from the holder.
            final AdHolder holder = new AdHolder(null, "ssp");
            // Unlike loadSplashAd, every way the ad can end (landing-page close, dismissal, skip)
            // calls onRewardVerify(true), runs AdCleanupHelper.cleanup and fails the holder's
            // render listener with the name of that event.
            SplashInteractionListener splashAdListener = new SplashInteractionListener() {
                private long exposeTime = 0L;
                private boolean clicked = false;

                @Override
                public void onAdFailed(String msg) {
                    // Non-bidding requests report the SDK message as 60007.
                    if (!request.bidding) {
                        AdEventReporter.reportError(slot, "ssp", 60007, msg);
                    }

                    // This path checks isExhausted rather than onErrorCode. The listener gets code
                    // 1 only when there is no waterfall or it is exhausted.
                    if (request.waterfall != null && !request.waterfall.isExhausted()) {
                        request.waterfall.loadNext("ssp");
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(1, "请求ssp开屏广告失败 " + msg);
                    }
                }

                @Override
                public void onADLoaded() {
                }

                @Override
                public void onAdExposed() {
                    // Watch time is measured from onAdPresent, as in loadSplashAd.
                    AdEventReporter.reportWatchTime(holder.getAdInfo(), System.currentTimeMillis() - exposeTime);
                }

                @Override
                public void onAdCacheSuccess() {
                    // holder.bdSplashAd is assigned just before load(), so it is set by the time
                    // this callback runs.
                    final AdInfo adInfo = AdInfo.fromSplashAd(slot.getSlotId(), slot.getUnitId(), holder.bdSplashAd);
                    adInfo.tag = request.tag;

                    try {
                        // Prices from the eCPM level when wf_switch is "2", otherwise from the
                        // slot cpm. A level that does not parse leaves the factory value.
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(holder.bdSplashAd.getECPMLevel());
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(holder.bdSplashAd.getECPMLevel()) / 100f).replace(",", ".");
                            adInfo.ecpmLevel = holder.bdSplashAd.getECPMLevel();
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        // ignore
                    }

                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.appInfo = slot.getAppInfo();
                    // Marks this AdInfo with loadType "1", as loadFullScreenInterstitialVideo also
                    // does. loadSplashAd leaves it unset.
                    adInfo.loadType = "1";
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.unitId = slot.getUnitId();
                    adInfo.validTime = slot.getValid_time();
                    // Measured from the slot's start time, reported, then cleared to 0.
                    adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    holder.setAdInfo(adInfo);
                    AdEventReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0L;
                    // Ready is reported only for non-bidding requests.
                    if (!request.bidding) {
                        AdEventReporter.reportAdReady(adInfo);
                    }

                    // Bidding requests with a waterfall hand the holder to it; every other request
                    // goes to fullScreenListener.
                    if (request.waterfall != null && request.bidding) {
                        request.waterfall.onAdLoaded(holder);
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onLoad(holder);
                    }
                }

                @Override
                public void onAdCacheFailed() {
                }

                // A landing-page close ends the ad: close is reported, the listener hears close
                // and a granted reward, and cleanup runs before the render listener is failed with
                // "ssp onLpClosed".
                @Override
                public void onLpClosed() {
                    AdEventReporter.reportClose(holder.getAdInfo());
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onAdClose();
                        holder.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    AdCleanupHelper.cleanup(holder.getAdInfo());
                    // renderListener is a public field on the holder and may be null if nothing is
                    // rendering the ad.
                    if (holder.renderListener != null) {
                        holder.renderListener.onRenderFail("ssp onLpClosed");
                    }
                }

                @Override
                public void onAdPresent() {
                    // The exposure time is stored before the show report, for the watch time in
                    // onAdExposed.
                    exposeTime = System.currentTimeMillis();
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onAdShow();
                    }
                    AdEventReporter.reportShow(holder.getAdInfo());
                }

                @Override
                public void onAdDismissed() {
                    // A dismissal is reported both as dismiss and as close, then follows the same
                    // reward, cleanup and render-fail order as onLpClosed.
                    AdEventReporter.reportDismiss(holder.getAdInfo());
                    AdEventReporter.reportClose(holder.getAdInfo());

                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onAdClose();
                        holder.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    AdCleanupHelper.cleanup(holder.getAdInfo());
                    if (holder.renderListener != null) {
                        holder.renderListener.onRenderFail("ssp onAdDismissed");
                    }
                }

                @Override
                public void onAdClick() {
                    // A splash click is passed on as onAdVideoBarClick, the click callback that
                    // AdHolder's interaction listener offers.
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onAdVideoBarClick();
                    }

                    AdEventReporter.reportClick(holder.getAdInfo());
                    // The real-click report and click cache happen once, guarded by clicked.
                    if (holder.getAdInfo() != null && holder.getAdInfo().clickReport && !clicked) {
                        AdEventReporter.reportRealClick(holder.getAdInfo());
                        cacheAdInfo(holder.getAdInfo().cacheKey, holder.getAdInfo());
                        clicked = true;
                    }
                }

                @Override
                public void onAdSkip() {
                    // A skip reports skip, then calls onSkippedVideo, grants the reward with
                    // onRewardVerify(true), cleans up and fails rendering with "ssp onAdSkip".
                    AdEventReporter.reportSkip(holder.getAdInfo());
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onSkippedVideo();
                        holder.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    AdCleanupHelper.cleanup(holder.getAdInfo());
                    if (holder.renderListener != null) {
                        holder.renderListener.onRenderFail("ssp onAdSkip");
                    }
                }
            };
            // Unlike loadSplashAd, no timeout extra is sent; only the download info and dialog
            // frame flags, plus the screen size.
            RequestParameters.Builder builder = new RequestParameters.Builder();
            builder.addExtra("displayDownloadInfo", "true");
            builder.addExtra("use_dialog_frame", "true");
            // Width is taken in dp; height is read in pixels, converted with px2dip, then both are
            // cast to int.
            float screenDpW = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int screenHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float screenDpH = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeight);
            builder.setWidth((int) screenDpW);
            builder.setHeight((int) screenDpH);
            SplashAd splashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                    slot.getUnitId(), builder.build(), splashAdListener);
            // Assigned before load() so that onAdCacheSuccess can read it from the holder.
            holder.bdSplashAd = splashAd;
            splashAd.load();

        } catch (Exception e) {
        }
    }

    /**
     * Loads an express interstitial treated as a full-screen video: the reward is decided by watch
     * time on close, and the result is delivered through the AdLoadRequest. request must be
     * non-null, since both branches read it.
     */
    public static void loadFullScreenInterstitialVideo(final UnionAdSlot slot, final AdLoadRequest request) {

        // Requires a slot and a finished SDK init. The else branch gives the listener 60006 in
        // both failure cases.
        if (slot != null && initialized) {
            // Asks for a single ad before the request is reported.
            slot.setAdCount(1);
            AdEventReporter.reportRequest(slot, "ssp", request.bidding);
            // The holder starts without an SDK ad. expressInterstitialAd is set on it just before
            // load(), and onAdCacheSuccess reads it from there.
            final AdHolder holder = new AdHolder(null, "ssp");
            ExpressInterstitialListener insertScreenAdListener = new ExpressInterstitialListener() {
                // Set on exposure and used on close for both the reported watch time and the
                // reward decision.
                private long exposeTime = 0L;
                private boolean clicked = false;

                @Override
                public void onNoAd(int reasonCode, String msg) {
                    try {
                        if (request.bidding) {
                            new StringBuilder().append(reasonCode).append(":").append(msg);
                        } else {
                            AdEventReporter.reportError(slot, "ssp", 60007, reasonCode + ":" + msg);
                        }

                        if (request.waterfall != null && !request.waterfall.isExhausted()) {
                            request.waterfall.loadNext("ssp");
                        } else if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(reasonCode, msg);
                        }
                        return;
                    } catch (Exception e) {
                        // ignore
                    }
                }

                @Override
                public void onADLoaded() {
                }

                @Override
                public void onADExposed() {
                    // Stores the exposure time, tells the listener, reports the show, then passes
                    // the ad's cacheKey to NativeAdGate.
                    exposeTime = System.currentTimeMillis();
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onAdShow();
                    }

                    AdEventReporter.reportShow(holder.getAdInfo());
                    // The AdInfo is null if the ad is shown before onAdCacheSuccess ran, so
                    // setupAdSource is skipped in that case.
                    if (holder.getAdInfo() != null) {
                        NativeAdGate.setupAdSource(holder.getAdInfo().cacheKey);
                    }
                }

                @Override
                public void onAdClick() {
                    // Click handling is wrapped in try so that an exception from the listener or
                    // reporter does not reach the SDK callback.
                    try {
                        if (holder.getAdInteractionListener() != null) {
                            holder.getAdInteractionListener().onAdVideoBarClick();
                        }

                        AdEventReporter.reportClick(holder.getAdInfo());
                        // The real-click report and click cache run once per ad, guarded by
                        // clicked.
                        if (holder.getAdInfo() != null && holder.getAdInfo().clickReport && !clicked) {
                            AdEventReporter.reportRealClick(holder.getAdInfo());
                            cacheAdInfo(holder.getAdInfo().cacheKey, holder.getAdInfo());
                            clicked = true;
                        }

                    } catch (Exception e) {
                        // ignore
                    }

                }

                @Override
                public void onAdClose() {

                    try {
                        // Watch time runs from onADExposed to this close.
                        long watchTime = System.currentTimeMillis() - exposeTime;
                        AdEventReporter.reportWatchTime(holder.getAdInfo(), watchTime);
                        AdEventReporter.reportClose(holder.getAdInfo());
                        AdEventReporter.reportVideoComplete(holder.getAdInfo());
                        // The reward is granted by AdCacheChecker from the watch time, and
                        // reportReward is sent only when it passes.
                        boolean rewarded = AdCacheChecker.checkWatchTime(holder.getAdInfo(), watchTime);
                        if (rewarded) {
                            AdEventReporter.reportReward(holder.getAdInfo());
                        }

                        // The listener hears video complete, then the reward result, then close,
                        // in that order.
                        if (holder.getAdInteractionListener() != null) {
                            holder.getAdInteractionListener().onVideoComplete();
                            holder.getAdInteractionListener().onRewardVerify(rewarded, 0, "");
                            holder.getAdInteractionListener().onAdClose();
                        }
                        // Cleanup of the AdInfo comes after every listener call.
                        AdCleanupHelper.cleanup(holder.getAdInfo());
                    } catch (Exception e) {
                        // ignore
                    }

                }

                @Override
                public void onADExposureFailed() {
                }

                @Override
                public void onAdFailed(int reasonCode, String msg) {
                    try {
                        if (request.bidding) {
                            new StringBuilder().append(reasonCode).append(":").append(msg);
                        } else {
                            AdEventReporter.reportError(slot, "ssp", 60007, reasonCode + ":" + msg);
                        }

                        if (request.waterfall != null && !request.waterfall.isExhausted()) {
                            request.waterfall.loadNext("ssp");
                        } else if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(reasonCode, msg);
                        }

                    } catch (Exception e) {
                        // ignore
                    }
                }

                @Override
                public void onLpClosed() {
                }

                @Override
                public void onAdCacheSuccess() {
                    // Built from the SDK ad stored on the holder. Beyond the usual slot fields it
                    // also copies online status, request count and the force flag.
                    final AdInfo adInfo = AdInfo.fromExpressInterstitialAd(slot.getSlotId(), slot.getUnitId(), holder.expressInterstitialAd);
                    adInfo.tag = request.tag;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.screenType = slot.getScreenType();
                    adInfo.adOnlineStatus = slot.getAd_online_status();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    // With wf_switch "2" the price comes from the eCPM level; a parse failure here
                    // falls back to the slot cpm.
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(holder.expressInterstitialAd.getECPMLevel());
                            adInfo.ecpmLevel = holder.expressInterstitialAd.getECPMLevel();
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(holder.expressInterstitialAd.getECPMLevel()) / 100f).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        adInfo.cpm = slot.getCpm();
                    }

                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    // Fetch duration runs from the slot's start time, is reported with load
                    // success, then cleared.
                    adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo.reqCount = slot.getReq_count();
                    adInfo.rtyCount = slot.getRty_cn();
                    adInfo.isForce = slot.isIs_force();
                    // Marks this AdInfo with loadType "1", as loadSplashWithCallback also does.
                    adInfo.loadType = "1";
                    holder.setAdInfo(adInfo);
                    AdEventReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0L;
                    // Ready is reported only for non-bidding requests.
                    if (!request.bidding) {
                        AdEventReporter.reportAdReady(adInfo);
                    }

                    // Bidding requests with a waterfall go to the waterfall; all others go to
                    // fullScreenListener.
                    if (request.waterfall != null && request.bidding) {
                        request.waterfall.onAdLoaded(holder);
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onLoad(holder);
                    }

                }

                @Override
                public void onAdCacheFailed() {
                }
            };
            // The ad is tied to the current activity that is not itself an ad activity.
            ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId());
            expressInterstitialAd.setLoadListener(insertScreenAdListener);
            // Must be set before load(), since onAdCacheSuccess reads it from the holder.
            holder.expressInterstitialAd = expressInterstitialAd;
            expressInterstitialAd.load();
        } else {
            // A null slot or a missing init both give the listener 60006. The report below
            // separates the two cases.
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求ssp全屏插屏视频广告错误");
            }

            if (request.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                // Non-bidding requests report 60006 when init has not finished and 60001 for a
                // null slot.
                AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "ssp", !initialized ? 60006 : 60001, "");
            }

        }
    }

    public static void preload() {
    }

    /**
     * Loads a rewarded video and delivers a RewardVideoAdWrapper through the waterfall (bidding)
     * or rewardListener. Before loading it refreshes sourceCode and lastEcpm from the best cached
     * reward ad and sends them, with the OAID, as custom request params. A null request returns
     * with no callback.
     */
    public static void loadRewardVideo(UnionAdSlot slot, AdLoadRequest request) {

        if (request == null) {
            return;
        }

        // Requires a slot and a finished init; otherwise rewardListener gets 60001.
        if (slot != null && initialized) {
            // Asks for a single ad.
            slot.setAdCount(1);
            // A bidding request is dropped when AdCacheManager already holds a matching waterfall
            // ad for this unit. The waterfall gets 60007 and moves on only if onErrorCode returns
            // false. The listener is not called on this path.
            if (request.bidding && AdCacheManager.hasMatchingWfAd(slot.getUnitId())) {
                if (request.waterfall != null && !request.waterfall.onErrorCode(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                    request.waterfall.loadNext("ssp");
                }
                return;
            }

            try {
                // Setup runs in a try block so that an SDK exception is reported as an
                // ad_error_ssp event below rather than thrown to the caller.
                AdEventReporter.reportRequest(slot, "ssp", request.bidding);
                // Made before the SDK ad; bdRewardVideoAd is assigned after construction and
                // before load(), and onAdLoaded reads it from the wrapper.
                final RewardVideoAdWrapper rewardWrapper = new RewardVideoAdWrapper("ssp");
                RewardVideoAd rewardAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
                    // Set on show and used on close to report the watch time.
                    private long showTime = 0L;

                    @Override
                    public void onAdShow() {
                        AdEventReporter.reportShow(rewardWrapper.getAdInfo());
                        showTime = System.currentTimeMillis();
                        if (rewardWrapper.getAdInteractionListener() != null) {
                            rewardWrapper.getAdInteractionListener().onAdShow();
                        }
                        if (rewardWrapper.getAdInfo() != null) {
                            NativeAdGate.setupAdSource(rewardWrapper.getAdInfo().cacheKey);
                        }
                    }

                    @Override
                    public void onAdClick() {
                        // Unlike the other loaders there is no once-only guard: every click on a
                        // clickReport ad caches the AdInfo and reports a real click. A null AdInfo
                        // ends the handler in the catch after the plain click report.
                        try {
                            if (rewardWrapper.getAdInteractionListener() != null) {
                                rewardWrapper.getAdInteractionListener().onAdVideoBarClick();
                            }

                            AdEventReporter.reportClick(rewardWrapper.getAdInfo());
                            if (rewardWrapper.getAdInfo().clickReport) {
                                cacheAdInfo(rewardWrapper.getAdInfo().cacheKey, rewardWrapper.getAdInfo());
                                AdEventReporter.reportRealClick(rewardWrapper.getAdInfo());
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdClose(float playProgress) {
                        // On close the ad is reported closed with its watch time, then
                        // FeedDialogUtils gets the listener and AdInfo, and cleanup runs last.
                        try {
                            AdEventReporter.reportClose(rewardWrapper.getAdInfo());
                            AdEventReporter.reportWatchTime(rewardWrapper.getAdInfo(), System.currentTimeMillis() - showTime);
                            FeedDialogUtils.showAgainDialog(rewardWrapper.getAdInteractionListener(), rewardWrapper.getAdInfo());
                            AdCleanupHelper.cleanup(rewardWrapper.getAdInfo());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onVideoDownloadSuccess() {
                    }

                    @Override
                    public void playCompletion() {
                        AdEventReporter.reportVideoComplete(rewardWrapper.getAdInfo());
                        if (rewardWrapper.getAdInteractionListener() != null) {
                            rewardWrapper.getAdInteractionListener().onVideoComplete();
                        }
                    }

                    @Override
                    public void onAdSkip(float playProgress) {
                        AdEventReporter.reportSkip(rewardWrapper.getAdInfo());
                        if (rewardWrapper.getAdInteractionListener() != null) {
                            rewardWrapper.getAdInteractionListener().onSkippedVideo();
                        }
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        if (!request.bidding) {
                            AdEventReporter.reportError(slot, "ssp", 60007, msg);
                        }

                        // With a waterfall, loadNext runs only when onErrorCode returns false. The
                        // listener is used only when no waterfall was given.
                        if (request.waterfall != null) {
                            if (!request.waterfall.onErrorCode(60007, msg)) {
                                request.waterfall.loadNext("ssp");
                            }
                        } else if (request.rewardListener != null) {
                            request.rewardListener.onError(60007, msg);
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify) {
                        if (rewardWrapper.getAdInteractionListener() != null) {
                            rewardWrapper.getAdInteractionListener().onRewardVerify(rewardVerify, RewardTypeConfig.enabled ? 2 : 1, 0, "");
                        }
                        AdEventReporter.reportReward(rewardWrapper.getAdInfo());
                    }

                    @Override
                    public void onAdLoaded() {
                        final AdInfo adInfo = AdInfo.fromRewardVideoAd(slot.getSlotId(), slot.getUnitId(), rewardWrapper.bdRewardVideoAd);
                        adInfo.tag = request.tag;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();

                        try {
                            // Prices from the eCPM level for wf_switch "2", otherwise from the
                            // slot cpm. A level that does not parse leaves the factory value.
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.ecpm = Integer.parseInt(rewardWrapper.bdRewardVideoAd.getECPMLevel());
                                adInfo.ecpmLevel = rewardWrapper.bdRewardVideoAd.getECPMLevel();
                                adInfo.cpm = String.format("%.2f", Float.parseFloat(rewardWrapper.bdRewardVideoAd.getECPMLevel()) / 100f).replace(",", ".");
                            } else {
                                adInfo.cpm = slot.getCpm();
                            }
                        } catch (Exception e) {
                            // ignore
                        }

                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.validTime = slot.getValid_time();
                        // Fetch duration runs from the slot's start time.
                        adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                        adInfo.reqCount = slot.getReq_count();
                        adInfo.rtyCount = slot.getRty_cn();
                        adInfo.isForce = slot.isIs_force();
                        rewardWrapper.setAdInfo(adInfo);
                        // Checks whether an ad with the same material is already cached for this
                        // slot.
                        boolean sameMaterial = AdCacheChecker.hasSameMaterial(slot.getSlotId(), rewardWrapper.bdRewardVideoAd);
                        // Only bidding loads drop a duplicate: the duplicate is reported and the
                        // waterfall is told with 60007. A non-bidding duplicate is still
                        // delivered.
                        if (request.bidding && sameMaterial) {
                            AdEventReporter.reportDuplicate(adInfo);
                            if (request.waterfall != null && !request.waterfall.onErrorCode(60007, "请求SSP激励视频广告成功、存在相同的物料，不做缓存")) {
                                request.waterfall.loadNext("ssp");
                            }
                        } else {
                            // Load success is reported before fetchDuration is cleared.
                            AdEventReporter.reportLoadSuccess(adInfo);
                            adInfo.fetchDuration = 0L;
                            if (!request.bidding) {
                                AdEventReporter.reportAdReady(adInfo);
                            }

                            // Bidding requests with a waterfall go to the waterfall; every other
                            // request goes to rewardListener.
                            if (request.waterfall != null && request.bidding) {
                                request.waterfall.onAdLoaded(rewardWrapper);
                            } else if (request.rewardListener != null) {
                                request.rewardListener.onLoad(rewardWrapper);
                            }
                        }
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                    }
                }, false);
                rewardWrapper.bdRewardVideoAd = rewardAd;
                // The user id sent to the SDK is the device id from GlobalConfig.
                rewardAd.setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
                // Extra info combines the appId stored at init with the slot.
                rewardAd.setExtraInfo(ExtraParamsUtils.getExtraParams(appId, slot));

                // Only when a cached reward ad exists are sourceCode and lastEcpm refreshed.
                // Otherwise they keep the values from an earlier call.
                AdInfo cached = AdCacheManager.getBestRewardAdInfo(slot.getSlotId());
                if (cached != null) {
                    updateAdInfo(cached);
                }

                // "S" carries the OAID. "A" and "B" are added only when both sourceCode and
                // lastEcpm are non-empty, for example A "1" and B "1234" after a cached ad from
                // platform "tt" at cpm "12.34".
                RequestParameters.Builder builder = new RequestParameters.Builder().addCustExt("S", GlobalConfig.getOAID());
                if (!TextUtils.isEmpty(sourceCode) && !TextUtils.isEmpty(lastEcpm)) {
                    builder.addCustExt("A", sourceCode).addCustExt("B", lastEcpm);
                }

                rewardAd.setRequestParameters(builder.build());
                // load() runs after the request parameters are set, so this request carries them.
                rewardAd.load();
            } catch (Exception e) {
                // A setup exception is reported as an ad_error_ssp event with the slot id and
                // message. Neither the waterfall nor the listener is called on this path.
                long slotId = slot.getSlotId();
                String msg = e.getMessage();
                Map<String, String> params = AdEventReporter.buildReportParams(null);
                params.put("slot_id", String.valueOf(slotId));
                params.put("source", "ssp");
                params.put("error_message", msg);
                ReportHandler.onEvent("ad_error_ssp", params);
            }
        } else {
            // Reached for a null slot or a missing init; rewardListener gets 60001 in both cases.
            if (request.rewardListener != null) {
                request.rewardListener.onError(60001, "请求SSP激励视频广告错误");
            }
            AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "ssp", 60001, "");
        }
    }

    /**
     * Sets the SDK's permission flags, then runs the SDK init once on a background thread. Loads
     * are allowed only after the success callback sets initialized. An empty appSid skips both
     * steps.
     */
    public static void initBaiduSdk(final Context context, final String appSid, final boolean debug) {

        // Privacy-sensitive permissions follow the adx manager's forbid-permission setting.
        final boolean allowPerm = !AdTool.getAdTool().getAdxManager().isForbidPerm();
        try {
            // Storage permission is granted whenever appSid is non-empty. Device id, location, app
            // list and device info follow allowPerm.
            if (!TextUtils.isEmpty(appSid)) {
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionReadDeviceID(allowPerm);
                MobadsPermissionSettings.setPermissionLocation(allowPerm);
                MobadsPermissionSettings.setPermissionAppList(allowPerm);
                MobadsPermissionSettings.setPermissionDeviceInfo(allowPerm);
            }
        } catch (Exception ignored) {
            // ignore
        }

        // Init starts only while initialized is false and appSid is non-empty, on a thread named
        // "baiduInitThread".
        if (!initialized && !TextUtils.isEmpty(appSid)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The config carries the app name, the app sid and the permission choice
                        // as extra "pk_change_rc", a download dialog of type 1 with anim style 0,
                        // and the debug flag.
                        new BDAdConfig.Builder()
                                .setAppName(GlobalConfig.getAppName(context))
                                .setAppsid(appSid)
                                .putExtraParam("pk_change_rc", String.valueOf(allowPerm))
                                .setDialogParams(new BDDialogParams.Builder()
                                        .setDlDialogType(1)
                                        .setDlDialogAnimStyle(0)
                                        .build())
                                .setDebug(debug)
                                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                                    @Override
                                    public void success() {
                                        // Only this callback opens the initialized gate that the
                                        // load methods check; success is reported with status 1.
                                        initialized = true;
                                        AdEventReporter.reportInit("ssp", 1, "");
                                    }

                                    @Override
                                    public void fail() {
                                        // On failure initialized stays false, so a later
                                        // initBaiduSdk call passes the check and tries again.
                                        AdEventReporter.reportInit("ssp", 0, "");
                                    }
                                })
                                .build(context)
                                .init();
                        // Runs once init() returns without throwing, before or regardless of the
                        // async success or fail callback.
                        appId = appSid;
                    } catch (Exception e) {
                        // A thrown exception is reported with status 0 and its message, or "" when
                        // the message is null.
                        AdEventReporter.reportInit("ssp", 0, e.getMessage() == null ? "" : e.getMessage());
                        e.printStackTrace();
                    }
                }
            }, "baiduInitThread").start();
        }
    }

    // ======================== 广告展示 ========================
    public static void showExpressInterstitial(ExpressInterstitialAd expressAd, AdInfo adInfo, Activity activity) {
        // A null ad is reported as a show failure. A non-null ad that is not ready is not shown,
        // and nothing is reported.
        if (expressAd != null) {
            if (expressAd.isReady()) {
                expressAd.show(activity);
            }
        } else {
            AdEventReporter.reportShowFail(adInfo, "ssp");
        }
    }

    public static void showRewardVideo(RewardVideoAd rewardAd, AdInfo adInfo) {
        // The skip dialog is turned off before showing. A null ad is reported as a show failure
        // instead.
        if (rewardAd != null) {
            rewardAd.setShowDialogOnSkip(false);
            rewardAd.show();
        } else {
            AdEventReporter.reportShowFail(adInfo, "ssp");
        }
    }

    // ======================== 竞价 ========================
    public static void updateAdInfo(AdInfo adInfo) {
        // The source code is set before the price. Both come from the same cached AdInfo, and
        // loadRewardVideo sends them as "A" and "B" on its request.
        resolveSourceCode(adInfo);
        updateCpmValue(adInfo);
        String adUnitId = adInfo.unitId;
        String cpm = adInfo.cpm;
    }

    private static void resolveSourceCode(AdInfo adInfo) {
        // A null AdInfo leaves the previous sourceCode in place.
        if (adInfo == null) {
            return;
        }
        // This mapping (tt 1, ssp 2, gdt 3, ks 4, anything else 5) differs from mapAdnToCode,
        // which is used for bid params and gives ssp 9.
        if ("tt".equals(adInfo.platform)) {
            sourceCode = "1";
        } else if ("ssp".equals(adInfo.platform)) {
            sourceCode = "2";
        } else if ("gdt".equals(adInfo.platform)) {
            sourceCode = "3";
        } else if ("ks".equals(adInfo.platform)) {
            sourceCode = "4";
        } else {
            sourceCode = "5";
        }
    }

    private static void updateCpmValue(AdInfo adInfo) {
        try {
            // A cpm that does not parse leaves lastEcpm at its previous value.
            double cpmPrice = Double.parseDouble(adInfo.cpm);
            // The price is converted back to the integer eCPM form sent as the "B" extra on the
            // next reward request. For example, a cpm of "12.34" becomes 1234, rounded so that a
            // double just below the true value (1233.9999) still gives 1234.
            int cpmInt = (int) Math.round(cpmPrice * 100);
            lastEcpm = String.valueOf(cpmInt);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Gives the numeric adn code for bid params: tt 1, gdt 2, ks 3, ssp 9, and 10 for any other
     * value including null. Every value returned parses as an Integer in buildBidParams.
     */
    private static String mapAdnToCode(String adn) {
        if ("tt".equals(adn)) {
            return "1";
        } else if ("gdt".equals(adn)) {
            return "2";
        } else if ("ks".equals(adn)) {
            return "3";
        } else if ("ssp".equals(adn)) {
            return "9";
        }
        return "10";
    }

    /**
     * Tells the SDK that its ad (ownAd) lost to competitorAd, then reports the result. The branch
     * is picked by the type of either ad, in the order reward, splash, interaction, feed,
     * full-screen. Any exception inside is reported as a bidding error instead of being thrown.
     */
    public static void reportBiddingLoss(long slotId, Object competitorAd, Object ownAd) {
        try {
            double competitorCpm;
            String competitorAdn;
            String bidType;
            if (competitorAd instanceof UnionRewardVideoAd || ownAd instanceof UnionRewardVideoAd) {
                // With a competing reward ad, its price is used. With none, the else-if below
                // reports a loss against the slot's average cpm with reason 201.
                if (competitorAd != null && ((UnionRewardVideoAd) competitorAd).getAdInfo() != null) {
                    UnionRewardVideoAd rewardAd = (UnionRewardVideoAd) competitorAd;
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(rewardAd.getAdInfo().slotId);
                    // A competitor cpm of "1" is replaced by the slot's lowest cpm before scaling.
                    // For example, "1" with a lowest cpm of 5 gives 500, and "12.5" gives 1250.
                    competitorCpm = Double.parseDouble("1".equals(rewardAd.getAdInfo().cpm) ? String.valueOf(lowestCpm) : rewardAd.getAdInfo().cpm) * 100;
                    bidType = rewardAd.getAdInfo().wfSwitch;
                    competitorAdn = rewardAd.getAdInfo().platform;
                    // The comparator can name a different source and price to report in place of
                    // the competitor's own.
                    BiddingReportData compareResult = BiddingComparator.compareForLoss("ssp", (UnionRewardVideoAd) competitorAd, (UnionRewardVideoAd) ownAd);
                    // When the comparator names a source, its price and source replace the
                    // competitor's. They are also written back to the losing ad's info as reportCpm
                    // and biddingSource, with the cpm divided back by 100.
                    if (!TextUtils.isEmpty(compareResult.getSource())) {
                        competitorCpm = compareResult.getReportCpm() * 100;
                        competitorAdn = compareResult.getSource();
                        ((UnionRewardVideoAd) ownAd).getAdInfo().reportCpm = (competitorCpm / 100) + "";
                        ((UnionRewardVideoAd) ownAd).getAdInfo().biddingSource = compareResult.getSource();
                    }
                    // The adn is mapped after the comparator may have replaced it, so the SDK gets
                    // the code of the source actually reported.
                    String adnCode = mapAdnToCode(competitorAdn);
                    // A loss against a known competitor carries reason 203.
                    LinkedHashMap<String, Object> bidParams = buildBidParamsWithReason(competitorCpm, adnCode, bidType, 203);
                    ((RewardVideoAdWrapper) ownAd).bdRewardVideoAd.biddingFail(bidParams, new BaiduBiddingNoOpListener());
                    AdEventReporter.reportBidding("ssp", slotId, ((UnionRewardVideoAd) competitorAd).getAdInfo(), ownAd, "third_bidding_loss");
                } else if (competitorAd == null && ownAd != null) {
                    // With no competitor, the price is the slot's average cpm times 100, the adn
                    // is "10", and the empty bid type gives bid_t 4.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    competitorCpm = avgCpm * 100;
                    competitorAdn = "10";
                    bidType = "";
                    LinkedHashMap<String, Object> bidParams = buildBidParamsWithReason(competitorCpm, competitorAdn, bidType, 201);
                    ((RewardVideoAdWrapper) ownAd).bdRewardVideoAd.biddingFail(bidParams, new BaiduBiddingNoOpListener());
                    AdEventReporter.reportBidding("ssp", slotId, null, ownAd, "third_bidding_loss");
                }
            } else if (competitorAd instanceof UnionSplashAd || ownAd instanceof UnionSplashAd) {
                // Splash defaults are the slot's average cpm, adn "1" and an empty bid type. They
                // are overridden when the competitor is a splash ad with an AdInfo.
                competitorCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                AdInfo competitorInfo = null;
                competitorAdn = "1";
                bidType = "";
                if (competitorAd instanceof UnionSplashAd && competitorAd != null && ((UnionSplashAd) competitorAd).getAdInfo() != null) {
                    competitorInfo = ((UnionSplashAd) competitorAd).getAdInfo();
                    // The competitor's cpm string is scaled by 100, so "8.5" becomes 850.
                    competitorCpm = Double.parseDouble(competitorInfo.cpm) * 100;
                    bidType = competitorInfo.wfSwitch;
                    competitorAdn = mapAdnToCode(competitorInfo.platform);
                }
                LinkedHashMap<String, Object> bidParams = buildBidParamsWithReason(competitorCpm, competitorAdn, bidType, 203);
                ((UnionSplashAd) ownAd).getBdSplashAd().biddingFail(bidParams, new BaiduBiddingNoOpListener());
                // The report receives the competitor's AdInfo, or null when the defaults were
                // used.
                AdEventReporter.reportBidding("ssp", slotId, competitorInfo, ownAd, "third_bidding_loss");
            } else if (competitorAd instanceof UnionInteractionAd || ownAd instanceof UnionInteractionAd) {
                // With no competing ad, the slot's average cpm is the price, as for splash ads.
                competitorCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                competitorAdn = "1";
                bidType = "";
                // Only a competing interaction ad with an AdInfo replaces the defaults with its
                // cpm, wf_switch and mapped platform.
                if (competitorAd instanceof UnionInteractionAd && competitorAd != null && ((UnionInteractionAd) competitorAd).getAdInfo() != null) {
                    competitorCpm = Double.parseDouble(((UnionInteractionAd) competitorAd).getAdInfo().cpm) * 100;
                    bidType = ((UnionInteractionAd) competitorAd).getAdInfo().wfSwitch;
                    competitorAdn = mapAdnToCode(((UnionInteractionAd) competitorAd).getAdInfo().platform);
                }
                LinkedHashMap<String, Object> bidParams = buildBidParamsWithReason(competitorCpm, competitorAdn, bidType, 203);
                ((UnionInteractionAd) ownAd).getBdExpressInterstitialAd().biddingFail(bidParams, new BaiduBiddingNoOpListener());
                AdEventReporter.reportBidding("ssp", slotId, competitorAd == null ? null : ((UnionInteractionAd) competitorAd).getAdInfo(), ownAd, "third_bidding_loss");
            } else if (competitorAd instanceof UnionFeedAd || ownAd instanceof UnionFeedAd) {
                // Feed losses use the same defaults as splash: average cpm, adn "1", empty bid
                // type.
                competitorCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                competitorAdn = "1";
                bidType = "";
                if (competitorAd != null && ((UnionFeedAd) competitorAd).getAdInfo() != null) {
                    competitorCpm = Double.parseDouble(((UnionFeedAd) competitorAd).getAdInfo().cpm) * 100;
                    bidType = ((UnionFeedAd) competitorAd).getAdInfo().wfSwitch;
                    competitorAdn = mapAdnToCode(((UnionFeedAd) competitorAd).getAdInfo().platform);
                }
                LinkedHashMap<String, Object> bidParams = buildBidParamsWithReason(competitorCpm, competitorAdn, bidType, 203);
                // A feed wrapper holds either a native or an express SDK ad, and the loss goes to
                // whichever is set, native first.
                if (((UnionFeedAd) ownAd).getSspFeedAd() != null) {
                    ((UnionFeedAd) ownAd).getSspFeedAd().biddingFail(bidParams, new BaiduBiddingNoOpListener());
                } else if (((UnionFeedAd) ownAd).getSspExpressFeedAd() != null) {
                    ((UnionFeedAd) ownAd).getSspExpressFeedAd().biddingFail(bidParams, new BaiduBiddingNoOpListener());
                }
                AdEventReporter.reportBidding("ssp", slotId, competitorAd == null ? null : ((UnionFeedAd) competitorAd).getAdInfo(), ownAd, "third_bidding_loss");
            } else {
                if (competitorAd instanceof UnionFullScreenVideoAd || ownAd instanceof UnionFullScreenVideoAd) {
                    // Full-screen losses start from the highest cpm in the ad cache, times 100.
                    competitorCpm = AdCacheManager.getMaxCpm() * 100;
                    competitorAdn = "10";
                    bidType = "";
                    AdInfo competitorInfo = null;
                    if (competitorAd != null && competitorAd instanceof UnionFullScreenVideoAd && ((UnionFullScreenVideoAd) competitorAd).getAdInfo() != null) {
                        competitorInfo = ((UnionFullScreenVideoAd) competitorAd).getAdInfo();
                        // The competitor's price replaces the cache maximum only when it is
                        // higher. For example, a maximum of 8.0 (800) against a competitor at
                        // "9.5" gives 950.
                        if (competitorCpm < Double.parseDouble(competitorInfo.cpm) * 100) {
                            competitorCpm = Double.parseDouble(competitorInfo.cpm) * 100;
                        }
                        competitorAdn = mapAdnToCode(competitorInfo.platform);
                        bidType = competitorInfo.wfSwitch;
                    }
                    // If both are zero or below, the slot's average cpm is used instead.
                    if (competitorCpm <= 0) {
                        competitorCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }

                    LinkedHashMap<String, Object> bidParams = buildBidParamsWithReason(competitorCpm, competitorAdn, bidType, 203);
                    // The holder's SDK ad is chosen in the order interstitial, full-screen video,
                    // splash, and only the first one set is told.
                    if (((AdHolder) ownAd).expressInterstitialAd != null) {
                        ((AdHolder) ownAd).expressInterstitialAd.biddingFail(bidParams, new BaiduBiddingNoOpListener());
                    } else if (((AdHolder) ownAd).bdFullScreenVideoAd != null) {
                        ((AdHolder) ownAd).bdFullScreenVideoAd.biddingFail(bidParams, new BaiduBiddingNoOpListener());
                    } else if (((AdHolder) ownAd).bdSplashAd != null) {
                        ((AdHolder) ownAd).bdSplashAd.biddingFail(bidParams, new BaiduBiddingNoOpListener());
                    }
                    // Without a competing AdInfo, a blank one carrying the price divided back by
                    // 100 is reported, for example 950 becomes "9.5".
                    if (competitorInfo == null) {
                        competitorInfo = new AdInfo();
                        competitorInfo.cpm = (competitorCpm / 100) + "";
                    }
                    AdEventReporter.reportBidding("ssp", slotId, competitorInfo, ownAd, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // Parse, cast and null errors in any branch end up here with the exception's message.
            AdEventReporter.reportBiddingError("ssp", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the SDK that its ad (ownAd) won and at what competing price. Only the reward branch
     * accepts any competitor, or none. The other branches run only when both ads are of the same
     * type. Wins carry no reason field.
     */
    public static void reportBiddingWin(long slotId, Object ownAd, Object competitorAd) {
        try {
            double competitorCpm;
            String competitorAdn;
            String bidType;
            if (ownAd instanceof UnionRewardVideoAd) {
                if (ownAd != null && ((UnionRewardVideoAd) ownAd).getAdInfo() != null) {
                    UnionRewardVideoAd rewardAd = (UnionRewardVideoAd) ownAd;
                    // A competing reward ad with an AdInfo sets the price. Anything else falls to
                    // the average-cpm else branch.
                    if (competitorAd != null && competitorAd instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) competitorAd).getAdInfo() != null) {
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) competitorAd).getAdInfo().slotId);
                        // As on the loss side, a cpm of "1" stands for the slot's lowest cpm. A
                        // competitor at "6.2" gives 620.
                        competitorCpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) competitorAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) competitorAd).getAdInfo().cpm) * 100;
                        // If the comparator names a source, its price replaces the competitor's
                        // and is written onto the competitor's AdInfo, divided back by 100.
                        BiddingReportData compareResult = BiddingComparator.compareForWin("ssp", (UnionRewardVideoAd) ownAd, (UnionRewardVideoAd) competitorAd);
                        if (!TextUtils.isEmpty(compareResult.getSource())) {
                            competitorCpm = compareResult.getReportCpm() * 100;
                            ((UnionRewardVideoAd) competitorAd).getAdInfo().reportCpm = (competitorCpm / 100) + "";
                            ((UnionRewardVideoAd) competitorAd).getAdInfo().biddingSource = compareResult.getSource();
                        }
                        competitorAdn = mapAdnToCode(((UnionRewardVideoAd) competitorAd).getAdInfo().platform);
                        bidType = ((UnionRewardVideoAd) competitorAd).getAdInfo().wfSwitch;
                    } else {
                        // No usable competitor: the slot's average cpm times 100, adn "10", and an
                        // empty bid type giving bid_t 4.
                        competitorCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                        competitorAdn = "10";
                        bidType = "";
                    }
                    // Win params carry ecpm, adn, ad_time and bid_t only.
                    LinkedHashMap<String, Object> bidParams = buildBidParams(competitorCpm, competitorAdn, bidType);
                    ((RewardVideoAdWrapper) ownAd).bdRewardVideoAd.biddingSuccess(bidParams, new BaiduBiddingNoOpListener());
                    AdEventReporter.reportBidding("ssp", slotId, ((UnionRewardVideoAd) ownAd).getAdInfo(), competitorAd, "third_bidding_win");
                }
            } else if (ownAd instanceof UnionSplashAd && competitorAd instanceof UnionSplashAd) {
                if (ownAd != null && ((UnionSplashAd) ownAd).getAdInfo() != null) {
                    // Splash, interaction, feed and full-screen wins take the competitor's
                    // ecpm as is, without the ×100 used for cpm strings. That value is only
                    // set when the competitor was priced from its eCPM level (wf_switch "2").
                    competitorCpm = ((UnionSplashAd) competitorAd).getAdInfo().ecpm;
                    bidType = "";
                    competitorAdn = "10";
                    // The competitor's wf_switch and mapped platform replace the defaults "" and
                    // "10".
                    if (competitorAd != null && ((UnionSplashAd) competitorAd).getAdInfo() != null) {
                        bidType = ((UnionSplashAd) competitorAd).getAdInfo().wfSwitch;
                        competitorAdn = mapAdnToCode(((UnionSplashAd) competitorAd).getAdInfo().platform);
                    }
                    LinkedHashMap<String, Object> bidParams = buildBidParams(competitorCpm, competitorAdn, bidType);
                    ((UnionSplashAd) ownAd).getBdSplashAd().biddingSuccess(bidParams, new BaiduBiddingNoOpListener());
                    AdEventReporter.reportBidding("ssp", slotId, ((UnionSplashAd) ownAd).getAdInfo(), competitorAd, "third_bidding_win");
                }
            } else if (ownAd instanceof UnionInteractionAd && competitorAd instanceof UnionInteractionAd) {
                if (ownAd != null && ((UnionInteractionAd) ownAd).getAdInfo() != null) {
                    // The interaction competitor's integer ecpm is passed unscaled.
                    competitorCpm = ((UnionInteractionAd) competitorAd).getAdInfo().ecpm;
                    bidType = "";
                    competitorAdn = "10";
                    if (competitorAd != null && ((UnionInteractionAd) competitorAd).getAdInfo() != null) {
                        bidType = ((UnionInteractionAd) competitorAd).getAdInfo().wfSwitch;
                        competitorAdn = mapAdnToCode(((UnionInteractionAd) competitorAd).getAdInfo().platform);
                    }
                    LinkedHashMap<String, Object> bidParams = buildBidParams(competitorCpm, competitorAdn, bidType);
                    ((UnionInteractionAd) ownAd).getBdExpressInterstitialAd().biddingSuccess(bidParams, new BaiduBiddingNoOpListener());
                    AdEventReporter.reportBidding("ssp", slotId, ((UnionInteractionAd) ownAd).getAdInfo(), competitorAd, "third_bidding_win");
                }
            } else if (ownAd instanceof UnionFeedAd && competitorAd instanceof UnionFeedAd) {
                if (ownAd != null && ((UnionFeedAd) ownAd).getAdInfo() != null) {
                    // Feed wins start from an empty bid type and adn "10", overridden by the
                    // competitor's AdInfo.
                    bidType = "";
                    competitorAdn = "10";
                    if (competitorAd != null && ((UnionFeedAd) competitorAd).getAdInfo() != null) {
                        bidType = ((UnionFeedAd) competitorAd).getAdInfo().wfSwitch;
                        competitorAdn = mapAdnToCode(((UnionFeedAd) competitorAd).getAdInfo().platform);
                    }
                    competitorCpm = ((UnionFeedAd) competitorAd).getAdInfo().ecpm;
                    LinkedHashMap<String, Object> bidParams = buildBidParams(competitorCpm, competitorAdn, bidType);
                    // The win goes to the native SDK ad if the wrapper has one, otherwise to the
                    // express one.
                    if (((UnionFeedAd) ownAd).getSspFeedAd() != null) {
                        ((UnionFeedAd) ownAd).getSspFeedAd().biddingSuccess(bidParams, new BaiduBiddingNoOpListener());
                    } else if (((UnionFeedAd) ownAd).getSspExpressFeedAd() != null) {
                        ((UnionFeedAd) ownAd).getSspExpressFeedAd().biddingSuccess(bidParams, new BaiduBiddingNoOpListener());
                    }
                    AdEventReporter.reportBidding("ssp", slotId, ((UnionFeedAd) ownAd).getAdInfo(), competitorAd, "third_bidding_win");
                }
            } else if (ownAd instanceof UnionFullScreenVideoAd && competitorAd instanceof UnionFullScreenVideoAd) {
                if (ownAd != null && ((UnionFullScreenVideoAd) ownAd).getAdInfo() != null) {
                    // Full-screen wins take the competitor's wf_switch and mapped platform, and
                    // its unscaled ecpm as the price.
                    bidType = "";
                    competitorAdn = "10";
                    if (competitorAd != null && ((UnionFullScreenVideoAd) competitorAd).getAdInfo() != null) {
                        bidType = ((UnionFullScreenVideoAd) competitorAd).getAdInfo().wfSwitch;
                        competitorAdn = mapAdnToCode(((UnionFullScreenVideoAd) competitorAd).getAdInfo().platform);
                    }
                    competitorCpm = ((UnionFullScreenVideoAd) competitorAd).getAdInfo().ecpm;
                    LinkedHashMap<String, Object> bidParams = buildBidParams(competitorCpm, competitorAdn, bidType);
                    // The own ad is treated as an AdHolder, and the first SDK ad set on it is
                    // told, in the order interstitial, full-screen video, splash.
                    AdHolder holder = (AdHolder) ownAd;
                    if (holder.expressInterstitialAd != null) {
                        holder.expressInterstitialAd.biddingSuccess(bidParams, new BaiduBiddingNoOpListener());
                    } else if (holder.bdFullScreenVideoAd != null) {
                        holder.bdFullScreenVideoAd.biddingSuccess(bidParams, new BaiduBiddingNoOpListener());
                    } else if (holder.bdSplashAd != null) {
                        holder.bdSplashAd.biddingSuccess(bidParams, new BaiduBiddingNoOpListener());
                    }
                    AdEventReporter.reportBidding("ssp", slotId, ((UnionFullScreenVideoAd) ownAd).getAdInfo(), competitorAd, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // Any failure in a branch is reported as a bidding error with the exception's message.
            AdEventReporter.reportBiddingError("ssp", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    // bid_t: wf_switch "2" -> 3, "1" -> 2, otherwise 4
    private static LinkedHashMap<String, Object> buildBidParams(double cpm, String adn, String wfSwitch) {
        // Insertion order is kept, so the map holds ecpm, adn, ad_time, bid_t, and reason when one
        // is added.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The price is truncated, not rounded: 1249.9 becomes 1249.
        params.put("ecpm", (int) cpm);
        // Every adn passed in from this class is a numeric code from mapAdnToCode or the literal
        // "1" or "10", so this parse succeeds.
        params.put("adn", Integer.valueOf(adn));
        // The time is sent in whole seconds.
        params.put("ad_time", System.currentTimeMillis() / 1000);
        // Any wf_switch other than "1" or "2", including null or empty, leaves bid_t at 4.
        int bidType = 4;
        if (!TextUtils.isEmpty(wfSwitch)) {
            if ("2".equals(wfSwitch)) {
                bidType = 3;
            } else if ("1".equals(wfSwitch)) {
                bidType = 2;
            }
        }
        params.put("bid_t", bidType);
        return params;
    }

    /**
     * Used only for losses. The reason (203 against a known price, 201 against none) is added
     * after the shared fields.
     */
    private static LinkedHashMap<String, Object> buildBidParamsWithReason(double cpm, String adn, String wfSwitch, int reason) {
        LinkedHashMap<String, Object> params = buildBidParams(cpm, adn, wfSwitch);
        params.put("reason", reason);
        return params;
    }

    // ======================== 缓存管理 ========================
    public static void cacheAdInfo(String cacheKey, AdInfo adInfo) {
        // An empty key or a null AdInfo is ignored. The map is created on the first entry that is
        // stored.
        if (TextUtils.isEmpty(cacheKey) || adInfo == null) {
            return;
        }
        if (adInfoCache == null) {
            adInfoCache = new WeakHashMap<>();
        }
        // A later entry with the same key replaces the earlier one. WeakHashMap holds its keys
        // weakly, so an entry can disappear once nothing else refers to the key string.
        adInfoCache.put(cacheKey, adInfo);
    }

    /**
     * Removes the entry, so each cached click is consumed and reported once with the given slot
     * type. Returns false when the map is missing or empty or holds no entry for the key.
     */
    public static boolean consumeCachedAd(String cacheKey, int slotType) {
        if (adInfoCache != null && !adInfoCache.isEmpty()) {
            AdInfo adInfo = adInfoCache.remove(cacheKey);
            if (adInfo != null) {
                AdEventReporter.reportConsume(adInfo, slotType);
                return true;
            }
        }
        return false;
    }
}
