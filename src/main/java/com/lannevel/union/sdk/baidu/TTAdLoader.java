/*
 * Wraps the openadsdk SDK (TTAdSdk) for the union ad layer. It starts the SDK for an app id, loads
 * banner, feed, full-screen video, interaction, reward video, splash, full-screen express and draw
 * ads, and reports bidding wins, bidding losses and app installs. Each loader turns a UnionAdSlot
 * into an SDK AdSlot and calls the SDK. Its callback builds an AdInfo from the slot for each
 * returned ad and hands a wrapper to a listener or a WaterfallCallback. On errors or empty
 * results, control either moves the waterfall on with loadNext("tt") or ends in the listener's
 * onError, and AdEventReporter records requests, errors and successes along the way. The static
 * initialized flag is set only by a successful SDK start and gates most loaders. The wrappers
 * created here are cast back in reportBiddingWin and reportBiddingLoss to call win or loss on the
 * SDK objects they hold.
 */
package com.lannevel.union.sdk.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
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
import com.lannevel.union.sdk.banner.SplashAdWrapper;
import com.lannevel.union.sdk.adcache.AdCacheChecker;
import com.lannevel.union.sdk.adcache.AdCacheManager;
import com.lannevel.union.sdk.adcache.AdErrorReporter;
import com.lannevel.union.sdk.adcache.BiddingComparator;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.DownloadUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.loader.WaterfallCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 头条(穿山甲)广告的初始化、加载与竞价上报
 */
public final class TTAdLoader {

    /**
     * Set to true only inside the TTAdSdk.start success callback. Every loader except loadBannerAd
     * reads it as a gate and fails fast with code 60006 while it is false. It is package-visible,
     * so other classes in this package can read it too.
     */
    static boolean initialized;
    /**
     * The app id used for the last SDK setup. initSdk compares against it to decide on
     * re-initialising, and loadRewardVideoAd passes it to ExtraParamsUtils when building the
     * reward media extra.
     */
    private static String appId;
    /**
     * The config passed to the most recent TTAdSdk.init call. It is rebuilt whenever initSdk goes
     * through its setup branch.
     */
    private static TTAdConfig adConfig;

    /**
     * Builds a TTAdConfig and starts the SDK asynchronously. Success and failure are only known
     * later through the start callback, which also reports the outcome via
     * AdEventReporter.reportInit with platform "tt". customController is notified only on success.
     */
    public static void initSdk(Context context, String adAppId, boolean debug, final UnionCustomController customController) {

        // Any exception thrown while building the config or calling init/start is caught below and
        // reported as an init failure, so callers never see it.
        try {

            // A non-empty id starts the SDK when it is not yet initialized, or when an id was
            // stored earlier and the new one differs. So the SDK is set up again when the id
            // changes, even after a successful start; an empty id never reaches it.
            if (!TextUtils.isEmpty(adAppId) && (!initialized
                    || !TextUtils.isEmpty(appId) && !appId.equals(adAppId))) {
                // The id is stored before the SDK has started. A failed start therefore still
                // leaves appId set, and the next call with the same id goes through setup again
                // only because initialized is still false.
                appId = adAppId;

                // Only the app id, app name and debug flag vary per call. The theme, notification,
                // download network and multi-process settings are fixed values passed straight to
                // the SDK builder.
                adConfig = new TTAdConfig.Builder()
                        .appId(adAppId)
                        .appName(getAppName(context))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .debug(debug)
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false)
                        .build();

                // The controller answers the SDK's permission questions. It refuses location,
                // audio recording, Wi-Fi state, phone state and the SDK reading the Android id
                // itself. Instead, the OAID, Android id, MAC and IMEI values are supplied from
                // GlobalConfig.
                adConfig.setCustomController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getDevOaid() {
                        return GlobalConfig.getOAID();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public boolean alist() {
                        // Returns true unless the ADX manager reports permissions as forbidden, so
                        // this answer follows a runtime setting while the other permission answers
                        // are fixed.
                        return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                    }

                    @Override
                    public String getAndroidId() {
                        return GlobalConfig.getAndroidId();
                    }

                    @Override
                    public String getMacAddress() {
                        return GlobalConfig.getMac();
                    }

                    @Override
                    public String getDevImei() {
                        return GlobalConfig.getImei();
                    }
                });

                // init must come before start. Only the start callback changes initialized, so
                // loaders called between these two steps and the success callback are still
                // rejected.
                TTAdSdk.init(context, adConfig);
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        // Marking success here, and not after start returns, ties the gate to the
                        // SDK's own confirmation. The controller then receives onInitEnd with the
                        // platform key "tt".
                        initialized = true;
                        if (customController != null) {
                            customController.onInitEnd("tt");
                        }

                        AdEventReporter.reportInit("tt", 1, "");
                    }


                    @Override
                    public void fail(int code, String msg) {

                        // initialized stays false on failure, so the next initSdk call with a
                        // non-empty id attempts setup again. The SDK's code and message are
                        // reported unchanged.
                        AdEventReporter.reportInit("tt", code, msg);
                    }
                });

            }
        } catch (Exception e) {
            // Synchronous failures are reported with code 0. A null exception message becomes an
            // empty string so the report always carries a non-null text.
            AdEventReporter.reportInit("tt", 0,
                    e.getMessage() == null ? "" : e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * Reads the application label for the SDK config. Any failure, including the cast to String
     * failing when the label is another CharSequence type, leaves the result as an empty string.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {

            appName = (String) context
                    .getPackageManager()
                    .getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {
        }
        return appName;
    }

    /*--------------api方法实现--------------*/

    /**
     * 加载banner广告
     *
     * @param isBuff 预加载
     */
    public static void loadBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final WaterfallCallback waterfallCallback, final String adSource, final boolean isBuff) {

        // A width of 0 means the slot did not specify one, so the screen width in dp is used. The
        // height is passed through unchanged.
        float width = slot.getExpressViewWidth();
        if (width == 0) {
            width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        }
        // isBuff selects PRELOAD over LOAD. The same choice is made in every loader that takes
        // isBuff or request.bidding.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(width, slot.getExpressViewHeight())
                .build();

        // The request is reported before the SDK call, so a request event exists even when the
        // load fails. slot must be non-null here, because this loader dereferences it before any
        // check.
        AdEventReporter.reportRequest(slot, "tt");
        // The native loader is created against whatever activity UnionActivityUtils currently
        // tracks at call time.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Preloads do not report SDK errors. A visible load reports code 60007 with
                // "code:message" text, for example "40018:msg".
                if (!isBuff) {
                    AdEventReporter.reportError(slot, "tt", 60007, code + ":" + message);
                }
                // A waterfall that still has sources takes priority. The listener hears the error
                // only when there is no waterfall or it is exhausted.
                if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is treated like a failure and follows the same
                // waterfall-or-listener order. The 60008 report below is sent for both preloads
                // and visible loads.
                if (ads == null || ads.size() == 0) {
                    if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                        waterfallCallback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求banner模版广告无返回数据");
                    }
                    AdEventReporter.reportError(slot.getSlotId(), "tt", 60008, "");
                    return;
                }

                List<UnionBannerAd> adList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    // One AdInfo is built per returned express ad, using type flag 0, and then
                    // filled with the slot's display, waterfall and retry settings.
                    AdInfo info = AdInfo.fromExpressAd(slot.getSlotId(), slot.getUnitId(), 0, ads.get(i));
                    info.tag = adSource;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.template = slot.getTemplate();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    info.platform = "tt";
                    try {
                        // When the waterfall switch is "2", the price comes from the ad's media
                        // extra. The stored ecpm is the raw integer, and cpm is that value divided
                        // by 100 with two decimals: price 1234 gives ecpm 1234 and cpm "12.34".
                        // The replace turns a locale decimal comma into a dot. Any failure, such
                        // as a missing or non-Integer price, leaves both fields unset.
                        if ("2".equals(slot.getWf_switch())) {
                            info.ecpm = (int) ads.get(i).getMediaExtraInfo().get("price");
                            info.cpm = String.format("%.2f", (float) (int) ads.get(i).getMediaExtraInfo().get("price") / 100).replace(",", ".");
                        } else {
                            info.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    // The fetch time is measured from the slot's recorded start. It is reported
                    // once with the load success and then cleared, so later reports built from
                    // this AdInfo carry 0.
                    info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    info.reqCount = slot.getReq_count();
                    info.rtyCount = slot.getRty_cn();
                    info.isForce = slot.isIs_force();
                    // BannerAdImpl keeps the SDK express ad in expressAd, which reportBiddingWin
                    // and reportBiddingLoss later reach by casting.
                    UnionBannerAd bannerAd = new BannerAdImpl(ads.get(i), info, slot);
                    // Without a listener the wrapper is still built and its events still reported,
                    // but it is not collected.
                    if (listener != null) {
                        adList.add(bannerAd);
                    }

                    AdEventReporter.reportLoadSuccess(info);
                    info.fetchDuration = 0;
                    if (!isBuff) {
                        // Only visible loads are reported as ready. Preloaded ads are expected to
                        // become ready when later used.
                        AdEventReporter.reportAdReady(info);
                    }
                }
                if (listener != null) {
                    listener.onLoad(adList);
                }
            }
        });
    }

    /**
     * Gates on a non-null slot and initialized SDK, then routes by slot type: type 1 goes to the
     * self-render loader and every other value goes to the express template loader.
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final WaterfallCallback waterfallCallback, final String adSource, final boolean isBuff) {


        // Both failure causes give the listener the same code 60006. Only the report distinguishes
        // them.
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT信息流广告错误");
            }
            // If the SDK is not initialized, the report uses 60006; otherwise the only remaining
            // cause is a null slot, reported as 60001 with slot id 0.
            AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
            return;
        }

        if (slot.getSlotType() == 1) {
            loadSelfRenderFeedAd(slot, listener, waterfallCallback, adSource, isBuff);
            return;
        }
        loadExpressFeedAd(slot, listener, waterfallCallback, adSource, isBuff);


    }

    /**
     * 加载信息流模版广告
     */
    private static void loadExpressFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final WaterfallCallback waterfallCallback, final String adSource, final boolean isBuff) {

        // As with banners, a width of 0 falls back to the screen width in dp.
        float width = slot.getExpressViewWidth();
        if (width == 0) {
            width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        }
        // The accepted height is fixed at 0 while the width is set. The slot's configured height
        // is only copied into AdInfo below.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(width, 0)
                .build();

        AdEventReporter.reportRequest(slot, "tt");
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

                // The SDK error goes to AdErrorReporter before the routing decision, for preloads
                // and visible loads alike. The 60007 event report further down is skipped for
                // preloads.
                AdErrorReporter.reportError(slot, code, message, "tt");

                if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("tt");
                } else if (listener != null) {
                  listener.onError(code, message);
                }

                if (!isBuff) {
                    AdEventReporter.reportError(slot, "tt", 60007, code + ":" + message);
                }


            }


            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result goes to the waterfall or the listener. The 60008 report is sent
                // even when the load is a preload.
                if (list == null || list.size() == 0) {
                    if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                        waterfallCallback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT信息流模版广告无返回数据");
                    }


                    AdEventReporter.reportError(slot.getSlotId(), "tt", 60008, "");
                    return;
                }
                List<UnionFeedAd> adList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Template feed ads use type flag 0, the same as banners, and take the same
                    // slot-derived fields. platform, request count and force flag are not copied
                    // here.
                    AdInfo info = AdInfo.fromExpressAd(slot.getSlotId(), slot.getUnitId(), 0, list.get(i));
                    info.tag = adSource;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.template = slot.getTemplate();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            info.ecpm = (int) list.get(i).getMediaExtraInfo().get("price");
                            info.cpm = String.format("%.2f", (float) (int) list.get(i).getMediaExtraInfo().get("price") / 100).replace(",", ".");
                        } else {
                            info.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    info.rtyCount = slot.getRty_cn();

                    // The wrapper receives isBuff, so it knows whether it came from a preload.
                    FeedAdWrapper feedAdWrapper = new FeedAdWrapper(list.get(i), info, isBuff,slot);
                    if (listener != null) {
                        adList.add(feedAdWrapper);
                    }

                    // Load success is reported for every ad in the list, whether or not a listener
                    // collects it.
                    AdEventReporter.reportLoadSuccess(info);

                }
                if (listener != null) {
                    listener.onLoad(adList);
                }


            }
        });
    }

    /**
     * 加载信息流自渲染广告
     */
    private static void loadSelfRenderFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final WaterfallCallback waterfallCallback, final String adSource, final boolean isBuff) {


        // Self-render ads ask for a fixed 640x320 image and set no load type, so isBuff does not
        // change the SDK request here.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(slot.getAdCount())
                .build();

        AdEventReporter.reportRequest(slot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {


            @Override
            public void onError(int code, String message) {
                // This path never consults the waterfall on error. The listener is told first,
                // then both error reporters run, and the 60007 event is reported even for
                // preloads.
                if (listener != null) {
                    listener.onError(code, message);
                }

                AdErrorReporter.reportError(slot, code, message, "tt");

                AdEventReporter.reportError(slot, "tt", 60007, code + ":" + message);

            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list == null || list.size() == 0) {

                    if (listener != null) {
                        listener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                    }

                    AdEventReporter.reportError(slot.getSlotId(), "tt", 60008, "");
                    return;
                }
                List<UnionFeedAd> adList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Self-render ads use fromFeedAd, and their price is read from the same
                    // "price" media extra key as the other paths.
                    AdInfo info = AdInfo.fromFeedAd(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    info.tag = adSource;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.template = slot.getTemplate();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            info.ecpm = (int) list.get(i).getMediaExtraInfo().get("price");
                            info.cpm = String.format("%.2f", (float) (int) list.get(i).getMediaExtraInfo().get("price") / 100).replace(",", ".");
                        } else {
                            info.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    info.rtyCount = slot.getRty_cn();

                    // This constructor variant takes no isBuff flag, unlike the template feed
                    // wrapper.
                    FeedAdWrapper feedAdWrapper = new FeedAdWrapper(list.get(i), info,slot);
                    if (listener != null) {
                        adList.add(feedAdWrapper);
                    }


                    // Each ad is checked against the slot's cached material. The check only has an
                    // effect on preloads.
                    boolean isDuplicate = AdCacheChecker.isDuplicateFeed(slot.getSlotId(), list.get(i));
                    if (isBuff && isDuplicate) {
                        AdEventReporter.reportDuplicate(info);
                        // onErrorCode lets the waterfall decide. A false return tells this loader
                        // to advance the waterfall itself with loadNext.
                        if (waterfallCallback != null && !waterfallCallback.onErrorCode(60007, "请求TT自渲染广告成功、存在相同的物料，不做缓存")) {
                            waterfallCallback.loadNext("tt");
                        }
                        // Returning from inside the loop stops processing at the first duplicate.
                        // Later ads are not examined, and listener.onLoad is never called for this
                        // batch, even with ads already in adList.
                        return;
                    }
                    AdEventReporter.reportLoadSuccess(info);

                }
                if (listener != null) {
                    listener.onLoad(adList);
                }


            }
        });

    }


    /**
     * 加载全屏视频广告
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdLoadRequest request) {

         // A null request carries no listener or waterfall, so there is nobody to tell and the
         // call returns silently.
         if (request == null) return;

        // The listener always hears 60006. The event report is only sent for visible loads, with
        // 60006 when uninitialised and 60001 when the slot is null.
        if (slot == null || !initialized) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求TT全屏视频广告错误");
            }

            if (request.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
            }

            return;
        }
        // The slot is mutated to request a single ad. Callers that share this UnionAdSlot will see
        // an ad count of 1 afterwards.
        slot.setAdCount(1);
        // Image and express sizes are both fixed at 1080x1920. Slot orientation 0 is sent to the
        // SDK as 2, and any other value as 1.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(request.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();


        // This reportRequest overload also records whether the load is a bidding preload.
        AdEventReporter.reportRequest(slot, "tt", request.bidding);
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance()
                .getCurrentActivity()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The raw SDK error is always reported. The 60007 event report only applies to
                // visible loads.
                AdEventReporter.reportSdkError(slot, "tt", code, message);

                if (request.bidding) {
                } else {
                    AdEventReporter.reportError(slot, "tt", 60007, code + ":" + message);
                }

                // When a waterfall is present it decides through onErrorCode whether to continue;
                // fullScreenListener is used only when there is no waterfall at all.
                if (request.waterfall != null) {
                    if (!request.waterfall.onErrorCode(code, message)) {
                        request.waterfall.loadNext("tt");
                    }
                } else {
                    if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(code, message);
                    }
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                // The 60008 report is sent only for a visible load that returned null. A preload
                // or a non-null ad skips the report.
                if (request.bidding || ad != null) {
                    slot.getSlotId();
                } else {
                    // A non-preload load that returned no ad is reported as 60008.
                    AdEventReporter.reportError(slot.getSlotId(), "tt", 60008, "");
                }

                // A null ad moves a waterfall that still has sources. Otherwise the listener gets
                // -1 with the bidding flag appended, for example "... isBuff:true".
                if (ad == null) {
                    if (request.waterfall != null && !request.waterfall.isExhausted()) {
                        request.waterfall.loadNext("tt");
                        return;
                    } else {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(-1, "请求TT全屏视频广告无返回数据 isBuff:" + request.bidding);
                        }
                    }
                    return;
                }

                // Full-screen videos use type flag 3, whereas loadInteractionAd builds its AdInfo
                // from the same SDK ad type with flag 0.
                AdInfo info = AdInfo.fromFullScreenVideoAd(slot.getSlotId(), slot.getUnitId(), 3, ad);
                info.tag = request.tag;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm = (int) ad.getMediaExtraInfo().get("price");
                        info.cpm = String.format("%.2f", (float) (int) ad.getMediaExtraInfo().get("price") / 100).replace(",", ".");
                    } else {
                        info.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                info.validTime = slot.getValid_time();
                // fullScreenFlag "1" is set on AdInfo for full-screen video, splash and
                // full-screen express ads.
                info.fullScreenFlag = "1";
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                info.reqCount = slot.getReq_count();
                info.rtyCount = slot.getRty_cn();
                info.isForce = slot.isIs_force();
                info.adOnlineStatus = slot.getAd_online_status();

                // Duplicates only matter for bidding preloads. A visible load keeps a duplicate ad
                // and delivers it.
                boolean isDuplicate = AdCacheChecker.isDuplicateFullScreenVideo(slot.getSlotId(), ad);
                if (request.bidding && isDuplicate) {
                    AdEventReporter.reportDuplicate(info);
                    if (request.waterfall != null && !request.waterfall.onErrorCode(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        request.waterfall.loadNext("tt");
                    }
                    return;
                }

                // AdHolder stores the SDK full-screen ad. reportBiddingWin and reportBiddingLoss
                // later cast to AdHolder and check which SDK object it holds.
                AdHolder holder = new AdHolder(ad, info);
                AdEventReporter.reportLoadSuccess(info);
                info.fetchDuration = 0;

                if (!request.bidding) {
                    AdEventReporter.reportAdReady(info);
                }

                // Only bidding preloads with a waterfall hand the holder to the waterfall. A
                // visible load goes to fullScreenListener even when a waterfall is present, and
                // nothing is delivered if that listener is null.
                if (request.waterfall != null && request.bidding) {
                    request.waterfall.onAdLoaded(holder);
                } else
                    if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(holder);
                    }


            }

            // Both cache notifications are left empty, so delivery depends only on
            // onFullScreenVideoAdLoad and does not wait for the video to cache.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }


        });
    }


    /**
     * 加载插屏视频广告
     */
    public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final WaterfallCallback waterfallCallback, final String adSource, final boolean isBuff) {


        // The gate mirrors the full-screen loader: the listener always gets 60006, and the event
        // report is sent only for visible loads.
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT插屏视频广告错误");
            }
            if (isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
            }

            return;
        }
        slot.setAdCount(1);

        // Only an express size of 1080x1920 is requested, with no image size, and the orientation
        // mapping matches the full-screen loader.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();


        AdEventReporter.reportRequest(slot, "tt");
        // Interaction ads are loaded through the SDK's full-screen video call and listener.
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance()
                .getCurrentActivity()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {

                // Errors try the waterfall first and then the listener. The 60007 report is
                // skipped for preloads.
                if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }

                if (!isBuff) {
                    AdEventReporter.reportError(slot, "tt", 60007, code + ":" + message);
                }

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                // A null ad is handled like an error. The 60008 report is sent even for preloads.
                if (ad == null) {
                    if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                        waterfallCallback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT模版新插屏广告无返回数据");
                    }
                    AdEventReporter.reportError(slot.getSlotId(), "tt", 60008, "");
                    return;
                }

                List<UnionInteractionAd> adList = new ArrayList<>();
                // Type flag 0 distinguishes these from the full-screen video path, which uses 3
                // for the same SDK ad type.
                AdInfo info = AdInfo.fromFullScreenVideoAd(slot.getSlotId(), slot.getUnitId(), 0, ad);
                info.tag = adSource;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                info.template = slot.getTemplate();
                info.expressViewWidth = slot.getExpressViewWidth();
                info.expressViewHeight = slot.getExpressViewHeight();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm = (int) ad.getMediaExtraInfo().get("price");
                        info.cpm = String.format("%.2f", (float) (int) ad.getMediaExtraInfo().get("price") / 100).replace(",", ".");
                    } else {
                        info.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                info.wfSwitch = slot.getWf_switch();
                info.rtyCount = slot.getRty_cn();
                info.wfSort = slot.getWf_sort();
                info.validTime = slot.getValid_time();

                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();

                // InteractionAdWrapper holds the SDK full-screen ad that reportBiddingWin and
                // reportBiddingLoss reach through getTTFullScreenVideoAd. No duplicate check is
                // made on this path.
                InteractionAdWrapper interactionAdWrapper = new InteractionAdWrapper(ad, info,isBuff,slot);
                if (listener != null) {
                    adList.add(interactionAdWrapper);

                }

                AdEventReporter.reportLoadSuccess(info);
                info.fetchDuration = 0;

                if (!isBuff) {
                    AdEventReporter.reportAdReady(info);
                }



                if (listener != null) {
                    listener.onLoad(adList);
                }


            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }

    /**
     * 加载激励视频广告2
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdLoadRequest request) {
        // As in the other request-based loaders, a null request returns with no callback or
        // report.
        if (request == null) return;

        if (slot == null || !initialized) {
            if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "请求TT激励视频广告错误");
            }

            if (request.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
            }
            return;
        }
        slot.setAdCount(1);
        // A bidding preload is skipped when AdCacheManager already has a matching waterfall ad for
        // this unit id. The waterfall is told with code 60007 and decides through onErrorCode
        // whether this loader should call loadNext.
        if (request.bidding) {
            if (AdCacheManager.hasMatchingWfAd(slot.getUnitId())) {
                if (request.waterfall != null && !request.waterfall.onErrorCode(60007, slot.getUnitId() +"广告位已经存在缓存")) {
                    request.waterfall.loadNext("tt");
                }
                return;
            }
        }

        // The SDK ext string carries only the unit id, for example "unitId=123".
        StringBuilder ext = new StringBuilder();
        ext.append("unitId=").append(slot.getUnitId());


        // The AdSlot is final because the load callback reads its media extra back. The user id is
        // the ADX device id, and the media extra is built from the stored appId and the slot.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(request.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AdTool.getAdTool().getDeviceId())
                .setMediaExtra(ExtraParamsUtils.getExtraParams(appId, slot))
                .setExt(ext.toString())
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();

        // The request is reported with the bidding flag, after the cache check, so skipped
        // preloads produce no request event.
        AdEventReporter.reportRequest(slot, "tt", request.bidding);
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {

                // The raw SDK error is always reported. The 60007 event is only reported for
                // visible loads, and routing follows the same onErrorCode rule as the full-screen
                // loader.
                AdEventReporter.reportSdkError(slot, "tt", code, message);

                if (request.bidding) {
                } else {
                    AdEventReporter.reportError(slot, "tt", 60007, code + ":" + message);
                }

                if (request.waterfall != null) {
                    if (!request.waterfall.onErrorCode(code, message)) {
                        request.waterfall.loadNext("tt");
                    }
                } else {
                    if (request.rewardListener != null) {
                        request.rewardListener.onError(code, message);
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                // A null ad is routed to the waterfall or the listener first. The 60008 report
                // then applies only to visible loads.
                if (ad == null) {
                    if (request.waterfall != null && !request.waterfall.isExhausted()) {
                        request.waterfall.loadNext("tt");
                    } else {
                        if (request.rewardListener != null) {
                            request.rewardListener.onError(-1, "请求TT激励视频广告无返回数据");
                        }
                    }

                    if (request.bidding) {
                        slot.getSlotId();
                    } else {
                        AdEventReporter.reportError(slot.getSlotId(), "tt", 60008, "");
                    }

                    return;
                }

                AdInfo info = AdInfo.fromRewardVideoAd(slot.getSlotId(), slot.getUnitId(), ad);
                info.tag = request.tag;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                try {
                    // transUuid is read back from the media extra that was sent. For example,
                    // {"transUuid":"abc"} gives "abc", and optString yields "" when the key is
                    // absent. A parse failure leaves info.transUuid unset and only prints the
                    // stack trace.
                    String transUuid = new JSONObject(adSlot.getMediaExtra()).optString("transUuid");
                    info.transUuid = transUuid;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm = (int) ad.getMediaExtraInfo().get("price");
                        info.cpm = String.format("%.2f", (float) (int) ad.getMediaExtraInfo().get("price") / 100).replace(",", ".");
                    } else {
                        info.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                info.validTime = slot.getValid_time();
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                info.reqCount = slot.getReq_count();
                info.rtyCount = slot.getRty_cn();
                info.isForce = slot.isIs_force();
                info.adOnlineStatus = slot.getAd_online_status();

                // Duplicate material is rejected only for bidding preloads, using the
                // reward-specific check. The waterfall then decides through onErrorCode whether
                // this loader calls loadNext.
                boolean isDuplicate = AdCacheChecker.isDuplicateRewardVideo(slot.getSlotId(), ad);
                if (request.bidding && isDuplicate) {
                    AdEventReporter.reportDuplicate(info);
                    if (request.waterfall != null && !request.waterfall.onErrorCode(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        request.waterfall.loadNext("tt");
                    }
                    return;
                }

                // RewardVideoAdWrapper exposes the SDK object as ttRewardVideoAd, which the
                // bidding reports cast to and call win or loss on.
                RewardVideoAdWrapper adHolder = new RewardVideoAdWrapper(ad, info);
                AdEventReporter.reportLoadSuccess(info);
                info.fetchDuration = 0;
                if (!request.bidding) {
                    AdEventReporter.reportAdReady(info);
                }


                // Only preloads with a waterfall are handed to the waterfall; everything else goes
                // to rewardListener.
                if (request.waterfall != null && request.bidding) {
                    request.waterfall.onAdLoaded(adHolder);
                } else
                if (request.rewardListener != null) {
                    request.rewardListener.onLoad(adHolder);
                }


            }

            // Cache notifications are ignored, and the ad is delivered as soon as it loads.
            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {


            }
        });
    }

    /**
     * 加载开屏广告2
     */
    public static void loadSplashAd(final UnionAdSlot slot, final AdLoadRequest request) {

        // A null request cannot be answered, so the method returns silently.
        if (request == null) return;

        if (slot == null || !initialized) {
            if (request.fullScreenListener != null) {
                // When the SDK is not initialized and the waterfall still has steps, the splash
                // request moves on without an error report. Nothing is reported at all when
                // fullScreenListener is null.
                if (!initialized && request.waterfall != null && !request.waterfall.isExhausted()) {
                    request.waterfall.loadNext("tt");
                    return;
                }
                request.fullScreenListener.onError(60006, "请求TT开屏广告错误");

                long slotId = slot == null ? 0 : slot.getSlotId();
                AdEventReporter.reportError(slotId, "tt", !initialized ? 60006 : 60001, "");
            }
            return;
        }
        // The splash timeout comes from the ADX manager as a long and is cast to int only when
        // passed to loadSplashAd.
        long timeout = AdTool.getAdTool().getAdxManager().getSplashTimeout();
        AdEventReporter.reportRequest(slot, "tt");
        // The express size uses dp and the image size uses pixels. The height starts as the full
        // screen height converted from pixels to dp.
        float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());

        int wPixels = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int hPixels = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());

        float hDp = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), hPixels);


        // A positive slot height replaces the screen height: it is used as dp for the express size
        // and converted with dp2px for the image size, so both sizes describe the same height.
        if (slot.getExpressViewHeight() > 0) {
            hDp = slot.getExpressViewHeight();
            hPixels = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), hDp);
        }

        // 创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setAdLoadType(request.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, hDp)
                .setImageAcceptedSize(wPixels, hPixels)

                .build();
        // Unlike the other request-based loaders, the request report above omits the bidding flag
        // and no ad count is set.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // Load success does not deliver anything. The ad is wrapped and delivered only
                // when onSplashRenderSuccess fires.
                ad.getMediaExtraInfo();
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // Visible loads report load failures as 60007. Routing goes to a waterfall that
                // still has sources and otherwise to fullScreenListener.
                if (request.bidding) {
                } else {
                    AdEventReporter.reportError(slot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                }
                if (request.waterfall != null && !request.waterfall.isExhausted()) {
                    request.waterfall.loadNext("tt");
                    return;
                } else {
                    if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(error.getCode(), error.getMsg());
                    }
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // A null rendered ad follows the waterfall-or-listener order. The 60008 report is
                // skipped for bidding preloads.
                if (ad == null) {

                    if (request.waterfall != null && !request.waterfall.isExhausted()) {
                        request.waterfall.loadNext("tt");
                    } else {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(-1, "请求TT开屏广告无返回数据");
                        }
                    }

                    if (request.bidding) {
                        slot.getSlotId();
                    } else {
                        AdEventReporter.reportError(slot.getSlotId(), "tt", 60008, "");
                    }

                    return;
                }

                AdInfo info = AdInfo.fromSplashAd(slot.getSlotId(), slot.getUnitId(), ad);
                info.tag = request.tag;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm = (int) ad.getMediaExtraInfo().get("price");
                        info.cpm = String.format("%.2f", (float) (int) ad.getMediaExtraInfo().get("price") / 100).replace(",", ".");
                    } else {
                        info.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                info.wfSort = slot.getWf_sort();
                info.wfSwitch = slot.getWf_switch();
                info.unitId = slot.getUnitId();
                info.fullScreenFlag = "1";
                info.validTime = slot.getValid_time();
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                info.isForce = slot.isIs_force();
                info.adOnlineStatus = slot.getAd_online_status();

                // Splash material is checked for duplicates only on bidding preloads. In that case
                // nothing is delivered, and the waterfall decides through onErrorCode whether
                // loadNext is called.
                boolean isDuplicate = AdCacheChecker.isDuplicateSplash(slot.getSlotId(), ad);
                if (request.bidding && isDuplicate) {
                    AdEventReporter.reportDuplicate(info);
                    if (request.waterfall != null && !request.waterfall.onErrorCode(60007, "请求TT开屏广告成功、存在相同的物料，不做缓存")) {
                        request.waterfall.loadNext("tt");
                    }
                } else {
                    // The splash holder is built from the AdInfo with ttSplashAd set afterwards.
                    // The full-screen branch of the bidding reports finds it through that field.
                    AdHolder adHolder = new AdHolder(info, "tt");
                    adHolder.ttSplashAd = ad;

                    AdEventReporter.reportLoadSuccess(info);

                    info.fetchDuration = 0;

                    if (!request.bidding) {
                        AdEventReporter.reportAdReady(info);
                    }

                    // As in the other request-based loaders, only bidding preloads with a
                    // waterfall go to onAdLoaded, and everything else goes to fullScreenListener.
                    if (request.waterfall != null && request.bidding) {
                        request.waterfall.onAdLoaded(adHolder);
                    } else {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onLoad(adHolder);
                        }
                    }
                }


            }


            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                // Render failures are handled exactly like load failures, including skipping the
                // report for bidding preloads.
                if (request.bidding) {
                } else {
                    AdEventReporter.reportError(slot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                }
                if (request.waterfall != null && !request.waterfall.isExhausted()) {
                    request.waterfall.loadNext("tt");
                    return;
                } else {
                    if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(error.getCode(), error.getMsg());
                    }
                }
            }

        }, (int) timeout);

    }

    /**
     * 加载开屏广告（直接回调监听）
     */
    public static void loadSplashAdWithListener(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final WaterfallCallback waterfallCallback, final String adSource, long timeout, final boolean isBuff) {
        // The request works on a clone, so later changes to the caller's slot do not affect the
        // callbacks. A null slot throws here, and that exception is swallowed, leaving clonedSlot
        // null for the gate below.
        UnionAdSlot clonedSlot = null;
        try {
            clonedSlot = slot.clone();
        } catch (Exception e) {
        }

        // Same gate as loadSplashAd: an uninitialised SDK with remaining waterfall sources moves
        // on silently, and nothing at all is reported when the listener is null.
        if (clonedSlot == null || !initialized) {
            if (listener != null) {
                if (!initialized && waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("tt");
                    return;
                }
                listener.onError(60006, "请求TT开屏广告错误");
                AdEventReporter.reportError(clonedSlot == null ? 0 : clonedSlot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
            }
            return;
        }

        AdEventReporter.reportRequest(clonedSlot, "tt");
        float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());

        int wPixels = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int hPixels = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());

        float hDp = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), hPixels);

        // A positive slot height overrides the screen height, converted to pixels for the image
        // size, as in loadSplashAd.
        if (clonedSlot.getExpressViewHeight() > 0) {
            hDp = clonedSlot.getExpressViewHeight();
            hPixels = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), hDp);
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(clonedSlot.getUnitId())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, hDp)
                .setImageAcceptedSize(wPixels, hPixels)
                .build();
        // The clone is copied to a final local so the anonymous callback can read it.
        final UnionAdSlot requestSlot = clonedSlot;
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // Load and render failures share the same handling: a report for visible loads,
                // then the waterfall if it has sources, otherwise the listener.
                if (!isBuff) {
                    AdEventReporter.reportError(requestSlot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                }
                if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("tt");
                    return;
                }
                if (listener != null) {
                    listener.onError(error.getCode(), error.getMsg());
                }
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                if (!isBuff) {
                    AdEventReporter.reportError(requestSlot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                }
                if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("tt");
                    return;
                }
                if (listener != null) {
                    listener.onError(error.getCode(), error.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // A null ad is routed like an error, and preloads return before the 60008 report.
                if (ad == null) {
                    if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                        waterfallCallback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT开屏广告无返回数据");
                    }

                    // For preloads the return skips only the report, because routing has already
                    // happened above.
                    if (isBuff) {
                        return;
                    }
                    AdEventReporter.reportError(requestSlot.getSlotId(), "tt", 60008, "");
                    return;
                }

                AdInfo info = AdInfo.fromSplashAd(requestSlot.getSlotId(), requestSlot.getUnitId(), ad);
                info.tag = adSource;
                info.appInfo = requestSlot.getAppInfo();
                info.webInfo = requestSlot.getWebInfo();
                try {
                    if ("2".equals(requestSlot.getWf_switch())) {
                        info.ecpm = (int) ad.getMediaExtraInfo().get("price");
                        info.cpm = String.format("%.2f", (float) (int) ad.getMediaExtraInfo().get("price") / 100).replace(",", ".");
                    } else {
                        info.cpm = requestSlot.getCpm();
                    }
                } catch (Exception e) {
                }
                info.wfSort = requestSlot.getWf_sort();
                info.wfSwitch = requestSlot.getWf_switch();
                info.unitId = requestSlot.getUnitId();
                info.validTime = requestSlot.getValid_time();
                info.fetchDuration = System.currentTimeMillis() - requestSlot.getStartFetchTime();

                // This path delivers a SplashAdWrapper directly to the listener. It has no
                // duplicate check, never calls the waterfall's onAdLoaded, and makes no ready
                // report.
                UnionSplashAd splashAd = new SplashAdWrapper(ad, info);
                AdEventReporter.reportLoadSuccess(info);
                info.fetchDuration = 0;
                if (listener != null) {
                    listener.onLoad(splashAd);
                }
            }
        }, (int) timeout);
    }

    /**
     * 加载全屏信息流广告
     */
    public static void loadNativeExpressAd(final UnionAdSlot slot, final AdLoadRequest request) {
        // Loads a single template ad for full-screen display through the request-based path. The
        // gating and delivery rules match loadFullScreenVideoAd.
        if (request == null) return;
        if (slot == null || !initialized) {

            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求TT全屏信息流广告错误");
            }
            if (request.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {

                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
            }

            return;
        }

        // A width of 0 falls back to the screen width in dp. The slot height is passed unchanged,
        // and 0 is allowed.
        float width = slot.getExpressViewWidth();
        if (width == 0) {
            width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        }

        // As in the other full-screen paths, the shared slot is set to request one ad.
        slot.setAdCount(1);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(request.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(width, slot.getExpressViewHeight())
                .build();
        AdEventReporter.reportRequest(slot, "tt", request.bidding);


        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Any exception thrown while reporting or routing this error is swallowed, so
                // neither the waterfall nor the listener may hear about it in that case.
                try {

                    if (request.bidding) {

                    } else {
                        AdEventReporter.reportError(slot, "tt", 60007, code + ":" + message);
                    }

                    if (request.waterfall != null) {

                        if (!request.waterfall.onErrorCode(code, message)) {
                            request.waterfall.loadNext("tt");
                        }
                    } else {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(code, message);
                        }
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The 60008 report is sent only for visible loads that returned nothing. The
                // following check then routes the empty case.
                if (request.bidding || ads != null && ads.size() > 0) {
                    slot.getSlotId();
                } else {
                    AdEventReporter.reportError(slot.getSlotId(), "tt", 60008, "");
                }

                if (ads == null || ads.size() == 0) {

                    if (request.waterfall != null && !request.waterfall.isExhausted()) {
                        request.waterfall.loadNext("tt");
                    } else {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(-1, "请求TT全屏信息流视频广告无返回数据 isBuff:" + request.bidding);
                        }
                    }


                    return;
                }

                // Only the first returned ad is used, with type flag 3. Any further ads in the
                // list are ignored.
                AdInfo info = AdInfo.fromExpressAd(slot.getSlotId(), slot.getUnitId(), 3, ads.get(0));
                info.tag = request.tag;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm = (int) ads.get(0).getMediaExtraInfo().get("price");
                        info.cpm = String.format("%.2f", (float) (int) ads.get(0).getMediaExtraInfo().get("price") / 100).replace(",", ".");
                    } else {
                        info.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                info.validTime = slot.getValid_time();
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                info.fullScreenFlag = "1";
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                info.reqCount = slot.getReq_count();
                info.rtyCount = slot.getRty_cn();
                info.isForce = slot.isIs_force();
                info.adOnlineStatus = slot.getAd_online_status();
                // Duplicates are dropped only on bidding preloads. The waterfall decides through
                // onErrorCode whether to advance.
                boolean isDuplicate = AdCacheChecker.isDuplicateExpressAd(slot.getSlotId(), ads.get(0));
                if (request.bidding && isDuplicate) {
                    AdEventReporter.reportDuplicate(info);
                    if (request.waterfall != null && !request.waterfall.onErrorCode(60007, "请求TT信息流广告成功、存在相同的物料，不做缓存")) {
                        request.waterfall.loadNext("tt");
                    }
                } else {
                    // AdHolder keeps the express ad in nativeExpressAd, which the full-screen
                    // branch of the bidding reports checks after ttFullScreenVideoAd.
                    AdHolder adHolder = new AdHolder(ads.get(0), info);

                    AdEventReporter.reportLoadSuccess(info);

                    info.fetchDuration = 0;
                    if (!request.bidding) {
                        AdEventReporter.reportAdReady(info);
                    }


                    // Only a bidding preload with a waterfall is handed to onAdLoaded. Any other
                    // case goes to fullScreenListener when it is set.
                    if (request.waterfall != null && request.bidding) {
                        request.waterfall.onAdLoaded(adHolder);
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onLoad(adHolder);
                    }
                }


            }

        });
    }

    /**
     * 加载视频流广告
     */
    public static void loadDrawVideoAd(final UnionAdSlot slot, final WaterfallCallback waterfallCallback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String adSource, final boolean isBuff) {
        // This gate reports 60006 or 60001 for preloads and visible loads alike. Slot type 1 then
        // selects the self-render draw loader, and any other value selects the template loader.
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT视频流广告错误");
            }

            AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
            return;
        }

        if (slot.getSlotType() == 1) {
            loadDrawFeedAd(slot, waterfallCallback, listener, adSource, isBuff);
            return;
        }
        loadExpressDrawVideoAd(slot, waterfallCallback, listener, adSource, isBuff);

    }

    /**
     * 加载视频自渲染
     */
    private static void loadDrawFeedAd(final UnionAdSlot slot, final WaterfallCallback waterfallCallback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String adSource
            , final boolean isBuff) {

        // A slot dimension of 0 falls back to 1080 wide or 1920 high. Non-zero values are
        // truncated to int, for example 360.7 becomes 360, and the same pair is sent as both image
        // and express size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setImageAcceptedSize(slot.getExpressViewWidth() == 0 ? 1080 : (int) slot.getExpressViewWidth(), slot.getExpressViewHeight() == 0 ? 1920 : (int) slot.getExpressViewHeight())
                .setExpressViewAcceptedSize(slot.getExpressViewWidth() == 0 ? 1080 : (int) slot.getExpressViewWidth(), slot.getExpressViewHeight() == 0 ? 1920 : (int) slot.getExpressViewHeight())
                .setAdCount(slot.getAdCount())
                .build();
        AdEventReporter.reportRequest(slot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isBuff) {
                    AdEventReporter.reportError(slot, "tt", 60007, code + ":" + message);
                }
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                // An empty or null list moves a waterfall that still has sources or informs the
                // listener. The 60008 report is sent only for visible loads.
                if (list == null || list.isEmpty()) {
                    if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                        waterfallCallback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                    }
                    if (!isBuff) {
                        AdEventReporter.reportError(slot.getSlotId(), "tt", 60008, "");
                    }
                    return;
                }
                List<UnionDrawVideoAd> nativeExpressAds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Each draw ad gets an AdInfo from fromDrawFeedAd with slot display settings
                    // and the screen type.
                    AdInfo adInfo = AdInfo.fromDrawFeedAd(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.tag = adSource;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();


                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    adInfo.screenType = slot.getScreenType();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    // Draw ads always take cpm from the slot and never read a price from the SDK's
                    // media extra.
                    adInfo.cpm = slot.getCpm();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();

                    // Ads are collected even when there is no listener. setAdInfo is called again
                    // on the wrapper with the same AdInfo it was built with.
                    UnionDrawVideoAd ad = new DrawVideoAdWrapper(list.get(i), adInfo,slot);
                    nativeExpressAds.add(ad);

                    ad.setAdInfo(adInfo);
                    AdEventReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0;
                }
                if (listener != null) {
                    listener.onLoad(nativeExpressAds);
                }
            }
        });
    }

    /**
     * 加载视频信息流模版广告
     */
    private static void loadExpressDrawVideoAd(final UnionAdSlot slot, final WaterfallCallback waterfallCallback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String adSource, final boolean isBuff) {


        // The width defaults to the screen width in dp and the height to the screen height
        // converted from pixels to dp.
        float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());

        int hPixels = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());

        // Non-zero slot values replace these defaults after truncation to int, so a width of 375.5
        // becomes 375.0.
        if (slot.getExpressViewWidth() != 0) {
            width = (int) slot.getExpressViewWidth();
        }
        float height = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), hPixels);
        if (slot.getExpressViewHeight() != 0) {
            height = (int) slot.getExpressViewHeight();

        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(width, height)
                .setAdCount(slot.getAdCount())
                .build();


        AdEventReporter.reportRequest(slot, "tt");
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        TTAdSdk.getAdManager().createAdNative(activity).loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

                if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                    waterfallCallback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }

                if (!isBuff) {
                    AdEventReporter.reportError(slot, "tt", 60007, code + ":" + message);
                }

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                        waterfallCallback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT视频流模版广告无返回数据");
                    }

                    if (!isBuff) {
                        AdEventReporter.reportError(slot.getSlotId(), "tt", 60008, "");
                    }

                    return;
                }
                List<UnionDrawVideoAd> nativeExpressAds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Template draw ads use fromExpressAd with type flag 3, and take cpm from the
                    // slot like the self-render draw path.
                    AdInfo adInfo = AdInfo.fromExpressAd(slot.getSlotId(), slot.getUnitId(), 3, list.get(i));
                    adInfo.tag = adSource;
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

                    UnionDrawVideoAd ad = new DrawVideoAdWrapper(list.get(i), adInfo,slot);
                    nativeExpressAds.add(ad);

                    ad.setAdInfo(adInfo);
                    AdEventReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0;

                }
                if (listener != null) {
                    listener.onLoad(nativeExpressAds);
                }
            }
        });
    }


    /*--------------参竞上报--------------*/

    /**
     * 参竞胜出上报
     *
     * @param winner 胜出广告
     * @param loser  竞争对手
     */
    public static void reportBiddingWin(long slotId, Object winner, Object loser) {
        // Any exception is caught and reported as a "third_bidding_win" error. This includes a
        // cast failing because the objects are not the expected wrapper types, or a cpm string
        // that does not parse.
        try {
            // The reward branch is taken whenever the winner is a reward ad, whatever type the
            // loser has, and its winner must be a RewardVideoAdWrapper. Every later branch
            // requires winner and loser to be of the same type.
            if (winner instanceof UnionRewardVideoAd) {
                if (winner != null && ((UnionRewardVideoAd) winner).getAdInfo() != null) {
                    double cpm = 0;
                    // For reward video the second price comes from the competing ad. Without a
                    // competitor, the ADX average cpm for the slot is used instead.
                    if (loser != null && loser instanceof UnionRewardVideoAd) {
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) loser).getAdInfo().slotId);
                        // A competitor cpm of "1" is replaced by the ADX lowest cpm for the
                        // competitor's slot before scaling. For example, a lowest cpm of 5 gives
                        // 500, and a cpm of "12.34" gives 1234.
                        cpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) loser).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) loser).getAdInfo().cpm) * 100;

                        // When the comparator returns a source, its report cpm overrides the
                        // price. A report cpm of 12.5 gives a price of 1250, and the competitor's
                        // AdInfo records reportCpm "12.5" and that source.
                        BiddingReportData data = BiddingComparator.compareForWin("tt", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) loser);
                        if (!TextUtils.isEmpty(data.getSource())) {
                            cpm = data.getReportCpm() * 100;
                            ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = cpm / 100 + "";
                            ((UnionRewardVideoAd) loser).getAdInfo().biddingSource = data.getSource();
                        }
                    } else {
                        cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }

                    ((RewardVideoAdWrapper) winner).ttRewardVideoAd.win(cpm);
                    ((RewardVideoAdWrapper) winner).ttRewardVideoAd.setPrice(((UnionRewardVideoAd) winner).getAdInfo().ecpm);
                    // The SDK ad receives win with the competitor's price, in cpm×100 units, and
                    // setPrice with the winner's own ecpm. The event is then reported with both
                    // parties.
                    AdEventReporter.reportBidding("tt", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), loser, "third_bidding_win");

                }
            } else if (winner instanceof UnionSplashAd && loser instanceof UnionSplashAd) {

                // A splash win uses the competitor's cpm×100 as the second price. The SDK object
                // is reached through getTTSplashAd on the winner.
                if (winner != null && ((UnionSplashAd) winner).getAdInfo() != null) {
                    double secondPrice = Double.parseDouble(((UnionSplashAd) loser).getAdInfo().cpm) * 100;
                    ((UnionSplashAd) winner).getTTSplashAd().win(secondPrice);
                    ((UnionSplashAd) winner).getTTSplashAd().setPrice(((UnionSplashAd) winner).getAdInfo().ecpm);
                    AdEventReporter.reportBidding("tt", slotId, ((UnionSplashAd) winner).getAdInfo(), loser, "third_bidding_win");
                }
            } else if (winner instanceof UnionInteractionAd && loser instanceof UnionInteractionAd) {
                if (winner != null && ((UnionInteractionAd) winner).getAdInfo() != null) {
                    // Interaction ads use the same second-price rule, applied through the SDK
                    // full-screen ad held by the wrapper.
                    double cpm = Double.parseDouble(((UnionInteractionAd) loser).getAdInfo().cpm) * 100;
                    ((UnionInteractionAd) winner).getTTFullScreenVideoAd().win(cpm);
                    ((UnionInteractionAd) winner).getTTFullScreenVideoAd().setPrice(((UnionInteractionAd) winner).getAdInfo().ecpm);

                    AdEventReporter.reportBidding("tt", slotId, ((UnionInteractionAd) winner).getAdInfo(), loser, "third_bidding_win");

                }
            } else if (winner instanceof UnionBannerAd && loser instanceof UnionBannerAd) {

                if (winner != null && ((UnionBannerAd) winner).getAdInfo() != null) {
                    // The winner must be a BannerAdImpl so its expressAd can receive win and
                    // setPrice.
                    double cpm = Double.parseDouble(((UnionBannerAd) loser).getAdInfo().cpm) * 100;
                    ((BannerAdImpl) winner).expressAd.win(cpm);
                    ((BannerAdImpl) winner).expressAd.setPrice(((UnionBannerAd) winner).getAdInfo().ecpm);
                    AdEventReporter.reportBidding("tt", slotId, ((UnionBannerAd) winner).getAdInfo(), loser, "third_bidding_win");

                }
            } else if (winner instanceof UnionFeedAd && loser instanceof UnionFeedAd) {
                if (winner != null && ((UnionFeedAd) winner).getAdInfo() != null) {

                    // A feed winner can hold either a template ad or a self-render ad. The
                    // template ad is checked first, and if neither is present the SDK is not told,
                    // although the event is still reported.
                    double secondPrice = Double.parseDouble(((UnionFeedAd) loser).getAdInfo().cpm) * 100;

                    if (((UnionFeedAd) winner).getTtNativeExpressAd() != null) {
                        ((UnionFeedAd) winner).getTtNativeExpressAd().win(secondPrice);
                        ((UnionFeedAd) winner).getTtNativeExpressAd().setPrice(((UnionFeedAd) winner).getAdInfo().ecpm);
                    } else if (((UnionFeedAd) winner).getTTFeedAd() != null) {
                        ((UnionFeedAd) winner).getTTFeedAd().win(secondPrice);
                        ((UnionFeedAd) winner).getTTFeedAd().setPrice(((UnionFeedAd) winner).getAdInfo().ecpm);
                    }
                    AdEventReporter.reportBidding("tt", slotId, ((UnionFeedAd) winner).getAdInfo(), loser, "third_bidding_win");


                }
            } else if (winner instanceof UnionFullScreenVideoAd && loser instanceof UnionFullScreenVideoAd) {

                if (winner != null && ((UnionFullScreenVideoAd) winner).getAdInfo() != null) {
                    // The full-screen win price starts at the highest cached cpm and is replaced
                    // by the competitor's cpm when one is present. A price of 0 or below then
                    // falls back to the slot's average cpm.
                    double cpm = AdCacheManager.getMaxCpm() * 100;
                    if (loser != null && ((UnionFullScreenVideoAd) loser).getAdInfo() != null) {
                        cpm = Double.parseDouble(((UnionFullScreenVideoAd) loser).getAdInfo().cpm) * 100;
                    }
                    if (cpm <= 0) {
                        cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;

                    }
                    // The winner is cast to AdHolder and checked in this order: full-screen video,
                    // template express ad, then splash. This matches the fields filled by
                    // loadFullScreenVideoAd, loadNativeExpressAd and loadSplashAd.
                    if (((AdHolder) winner).ttFullScreenVideoAd != null) {
                        ((AdHolder) winner).ttFullScreenVideoAd.win(cpm);
                        ((AdHolder) winner).ttFullScreenVideoAd.setPrice(((UnionFullScreenVideoAd) winner).getAdInfo().ecpm);
                    } else if (((AdHolder) winner).nativeExpressAd != null) {
                        ((AdHolder) winner).nativeExpressAd.win(cpm);
                        ((AdHolder) winner).nativeExpressAd.setPrice(((UnionFullScreenVideoAd) winner).getAdInfo().ecpm);
                    } else if (((AdHolder) winner).ttSplashAd != null) {
                        ((AdHolder) winner).ttSplashAd.win(cpm);
                        ((AdHolder) winner).ttSplashAd.setPrice(((UnionFullScreenVideoAd) winner).getAdInfo().ecpm);
                    }
                    AdEventReporter.reportBidding("tt", slotId, ((UnionFullScreenVideoAd) winner).getAdInfo(), loser, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // The exception's localized message is attached to the bidding error report.
            AdEventReporter.reportBiddingError("tt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }

    }

    /**
     * 参竞淘汰上报
     */
    public static void reportBiddingLoss(long slotId, Object winner, Object loser) {

        try {


            // The reward branch is chosen when either side is a reward ad. Both sides are then
            // cast to reward types, and the loser must be a RewardVideoAdWrapper.
            if (winner instanceof UnionRewardVideoAd || loser instanceof UnionRewardVideoAd) {
                // Here winner is the winning competitor and loser is this platform's losing ad
                // that receives the loss call.
                if (winner != null && ((UnionRewardVideoAd) winner).getAdInfo() != null) {
                    LiquidAdManager adxManager = AdTool.getAdTool().getAdxManager();
                    // As in the win report, a winner cpm of "1" is replaced by the ADX lowest cpm
                    // for that slot before multiplying by 100.
                    int lowestCpm = adxManager.getLowestCpm(((UnionRewardVideoAd) winner).getAdInfo().slotId);
                    double winPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winner).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winner).getAdInfo().cpm) * 100;
                    String source = "";
                    // The winner's platform is translated for the loss source: "gdt" becomes
                    // "ylh", "ks" becomes "kuai", and any other platform leaves the source empty.
                    if ("gdt".equals(((UnionRewardVideoAd) winner).getAdInfo().platform)) {
                        source = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) winner).getAdInfo().platform)) {
                        source = "kuai";
                    }

                    // A comparator source overrides both the price and the source. "gdt" and "ks"
                    // are translated as above, other sources pass through unchanged, and the
                    // loser's AdInfo records the report cpm and the raw source.
                    BiddingReportData data = BiddingComparator.compareForLoss("tt", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) loser);

                    if (!TextUtils.isEmpty(data.getSource())) {
                        winPrice = data.getReportCpm() * 100;
                        if ("gdt".equals(data.getSource())) {
                            source = "ylh";
                        } else if ("ks".equals(data.getSource())) {
                            source = "kuai";
                        } else {
                            source = data.getSource();
                        }

                        ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = winPrice / 100 + "";
                        ((UnionRewardVideoAd) loser).getAdInfo().biddingSource = data.getSource();

                    }

                    ((RewardVideoAdWrapper) loser).ttRewardVideoAd.loss(winPrice, "102", source);
                    AdEventReporter.reportBidding("tt", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), loser, "third_bidding_loss");
                } else if (winner == null && loser != null) {
                    double winPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);

                    ((RewardVideoAdWrapper) loser).ttRewardVideoAd.loss(winPrice * 100, "100", "");
                    AdEventReporter.reportBidding("tt", slotId, null, loser, "third_bidding_loss");
                }
            } else if (winner instanceof UnionSplashAd || loser instanceof UnionSplashAd) {
                // The other branches need a non-null winner with an AdInfo. Without one, the
                // exception is caught and reported as a bidding error. The loss price is the
                // winner's cpm×100, sent with reason "102".
                double winPrice = Double.parseDouble(((UnionSplashAd) winner).getAdInfo().cpm) * 100;
                String source = "";

                if ("gdt".equals(((UnionSplashAd) winner).getAdInfo().platform)) {
                    source = "ylh";
                } else if ("ks".equals(((UnionSplashAd) winner).getAdInfo().platform)) {
                    source = "kuai";
                }

                ((UnionSplashAd) loser).getTTSplashAd().loss(winPrice, "102", source);
                AdEventReporter.reportBidding("tt", slotId, ((UnionSplashAd) winner).getAdInfo(), loser, "third_bidding_loss");
            } else if (winner instanceof UnionInteractionAd || loser instanceof UnionInteractionAd) {


                // Interaction losses use the same price and source rules, applied to the loser's
                // SDK full-screen ad.
                double winPrice = Double.parseDouble(((UnionInteractionAd) winner).getAdInfo().cpm) * 100;
                String source = "";

                if ("gdt".equals(((UnionInteractionAd) winner).getAdInfo().platform)) {
                    source = "ylh";
                } else if ("ks".equals(((UnionInteractionAd) winner).getAdInfo().platform)) {
                    source = "kuai";
                }

                ((UnionInteractionAd) loser).getTTFullScreenVideoAd().loss(winPrice, "102", source);
                AdEventReporter.reportBidding("tt", slotId, ((UnionInteractionAd) winner).getAdInfo(), loser, "third_bidding_loss");


            } else if (winner instanceof UnionBannerAd || loser instanceof UnionBannerAd) {

                // The loser must be a BannerAdImpl so its expressAd can receive the loss.
                double winPrice = Double.parseDouble(((UnionBannerAd) winner).getAdInfo().cpm) * 100;
                String source = "";

                if ("gdt".equals(((UnionBannerAd) winner).getAdInfo().platform)) {
                    source = "ylh";
                } else if ("ks".equals(((UnionBannerAd) winner).getAdInfo().platform)) {
                    source = "kuai";
                }

                ((BannerAdImpl) loser).expressAd.loss(winPrice, "102", source);
                AdEventReporter.reportBidding("tt", slotId, ((UnionBannerAd) winner).getAdInfo(), loser, "third_bidding_loss");

            } else if (winner instanceof UnionFeedAd || loser instanceof UnionFeedAd) {

                // Feed losses use the same price and source rules. The call goes to whichever SDK
                // object the loser holds, the template ad first.
                double winPrice = Double.parseDouble(((UnionFeedAd) winner).getAdInfo().cpm) * 100;
                String source = "";

                if ("gdt".equals(((UnionFeedAd) winner).getAdInfo().platform)) {
                    source = "ylh";
                } else if ("ks".equals(((UnionFeedAd) winner).getAdInfo().platform)) {
                    source = "kuai";
                }

                // A loser holding neither a template nor a self-render ad still produces the event
                // report, but the SDK receives no loss call.
                if (((UnionFeedAd) loser).getTtNativeExpressAd() != null) {
                    ((UnionFeedAd) loser).getTtNativeExpressAd().loss(winPrice, "102", source);
                } else if (((UnionFeedAd) loser).getTTFeedAd() != null) {
                    ((UnionFeedAd) loser).getTTFeedAd().loss(winPrice, "102", source);
                }
                AdEventReporter.reportBidding("tt", slotId, ((UnionFeedAd) winner).getAdInfo(), loser, "third_bidding_loss");

            } else if (winner instanceof UnionFullScreenVideoAd || loser instanceof UnionFullScreenVideoAd) {

                // The reported loss price is the larger of the highest cached cpm and the winner's
                // cpm, both scaled by 100. If neither is positive, the slot's average cpm is used.
                double winPrice = AdCacheManager.getMaxCpm() * 100;
                AdInfo winnerInfo = null;
                String source = "";
                if (winner != null && ((UnionFullScreenVideoAd) winner).getAdInfo() != null) {
                    winnerInfo = ((UnionFullScreenVideoAd) winner).getAdInfo();

                    // For example, a max cached cpm of 8 gives 800 and a winner cpm of "10.5"
                    // gives 1050, so 1050 is reported. With a max of 12 the price stays 1200.
                    if (winPrice < Double.parseDouble(winnerInfo.cpm) * 100) {
                        winPrice = Double.parseDouble(winnerInfo.cpm) * 100;
                    }


                    if ("gdt".equals(winnerInfo.platform)) {
                        source = "ylh";
                    } else if ("ks".equals(winnerInfo.platform)) {
                        source = "kuai";
                    }
                }

                if (winPrice <= 0) {
                    winPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;

                }


                // The loser must be an AdHolder, checked in the same field order as the win
                // report: full-screen video, template express ad, then splash.
                if (((AdHolder) loser).ttFullScreenVideoAd != null) {
                    ((AdHolder) loser).ttFullScreenVideoAd.loss(winPrice, "102", source);
                } else if (((AdHolder) loser).nativeExpressAd != null) {
                    ((AdHolder) loser).nativeExpressAd.loss(winPrice, "102", source);
                } else if (((AdHolder) loser).ttSplashAd != null) {
                    ((AdHolder) loser).ttSplashAd.loss(winPrice, "102", source);
                }

                // Without a winner, a placeholder AdInfo carries the price actually sent. For
                // example, 600 becomes cpm "6.0", so the report still shows a winning price.
                if (winnerInfo == null) {
                    winnerInfo = new AdInfo();
                    winnerInfo.cpm = winPrice / 100 + "";
                }
                AdEventReporter.reportBidding("tt", slotId, winnerInfo, loser, "third_bidding_loss");

            }
        } catch (Exception e) {
            // Failures, including casts and unparsable cpm strings, are reported as
            // "third_bidding_loss" errors with the exception's localized message.
            AdEventReporter.reportBiddingError("tt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }


    /*---------------安装头条应用后回传事件-------------------*/


    /**
     * 应用安装成功后回传事件
     * @param context 上下文对象
     * @param packageName 应用包名
     */
    public static void sendInstallGuideEvent(Context context, String packageName, boolean isOversea) {
        // An empty package name or a missing stored record ends the call with no SDK event. Any
        // exception is caught and only printed.
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            // 获取存储的下载信息
            String hashMapName = "tt_download_" + packageName;
            HashMap<String, String> uninstallInfo;
            // Download records come from DownloadUtils when isOversea is set. Otherwise they come
            // from SharedPreferences under "tt_download_" plus the package name, which is the key
            // cacheInstalledApk writes.
            if (isOversea) {
                uninstallInfo = DownloadUtils.getUninstallInfo(packageName);
            } else {
                uninstallInfo = SharedPreferencesHelper.getInstance(context).getHashMap(hashMapName);
            }

            // A null or empty record means no download was recorded for this package, so nothing
            // is sent.
            if (uninstallInfo == null || uninstallInfo.isEmpty()) {
                // 未找到对应的下载信息
                return;
            }

            // 构建Bundle参数
            Bundle eventInfo = new Bundle();

            // 获取event_id（如果存在）
            String eventIdStr = uninstallInfo.get("event_id");
            // The event id defaults to 0 when it is absent or not an integer. A record written by
            // cacheInstalledApk holds only package_name, so it yields event id 0 and a null token.
            int eventId = 0;
            if (eventIdStr != null) {
                try {
                    eventId = Integer.parseInt(eventIdStr);
                } catch (Exception e) {
                    // 忽略转换异常
                }
            }

            // 获取event_token
            String eventToken = uninstallInfo.get("event_token");

            // 填充Bundle参数
            eventInfo.putInt("event_id", eventId);
            // The event type is always 101. The Bundle goes to the SDK's handleEvent and then the
            // same values are reported through AdEventReporter.
            eventInfo.putInt("event_type", 101);
            eventInfo.putString("package_name", packageName);
            eventInfo.putString("event_token", eventToken);

            // 发送安装事件
            TTAdSdk.getAdManager().handleEvent(eventInfo);

            AdEventReporter.reportInstallEvent("tt",packageName ,eventId, 101, eventToken);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /*---------------按包名缓存广告信息-------------------*/

    /**
     * 按包名缓存广告信息
     *
     * @param packageName 应用包名
     * @param cachedBidding 缓存的广告信息
     */
    public static void cacheInstalledApk(String packageName, AdInfo adInfo) {
        // Both a non-empty package name and an AdInfo are required, otherwise nothing is cached or
        // stored.
        if (TextUtils.isEmpty(packageName)||adInfo==null) {
            return;
        }
        // The map is created lazily on the first cache call. consumeInstalledApk treats a null map
        // as empty.
        if (installedApks == null) {
            installedApks=new WeakHashMap<>();
        }
        // A second call for the same package replaces the earlier AdInfo. The persisted record
        // below is also overwritten.
        installedApks.put(packageName, adInfo);
        // The download is kept where sendInstallGuideEvent looks for it once the app is installed.
        HashMap<String, String> downloadInfo = new HashMap<>();
        // Only package_name is stored, so sendInstallGuideEvent finds a record but no event id or
        // token for it.
        downloadInfo.put("package_name", packageName);
        SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putHashMap("tt_download_" + packageName, downloadInfo);
    }


    /**
     * Package name to AdInfo for ads whose app download is awaiting installation. As a
     * WeakHashMap, it can drop an entry once no other strong reference to the key string remains.
     */
    private static WeakHashMap<String, AdInfo> installedApks;

    /**
     * 取出包名对应的广告信息并上报结果
     *
     * @param packageName 应用包名
     */
    public static boolean consumeInstalledApk(String packageName,int type) {

        // With no cached entries the call returns false and nothing is reported.
        if (installedApks == null || installedApks.isEmpty()) {
            return false;
        }
        // remove makes each cached entry reportable only once. A second call for the same package
        // returns false, and the SharedPreferences record written by cacheInstalledApk is left in
        // place.
        AdInfo adInfo = installedApks.remove(packageName);
        if (adInfo != null) {
            AdEventReporter.reportConsume(adInfo,type);
            return true;
        }
        return false;
    }
}
