/*
 * Turns a union ad slot into requests to the ADX manager for feed, reward-video and draw-video
 * ads, and sends each result either to the caller's listener or back into a waterfall callback.
 * Each method reports a null slot to the listener, builds a LiquidAdSlot from the slot's fields
 * and registers an anonymous ADX listener that translates the outcome. When ADX returns nothing,
 * fails, or returns a non-empty payload placeholder, a non-null callback is asked to load another
 * platform or the next source. When the callback is null, those outcomes reach the listener as
 * errors instead. Real ads are wrapped together with an AdInfo built from the slot and handed to
 * the listener.
 */
package com.lannevel.union.sdk.baidu;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.model.RewardVideoAdWrapper;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.banner.DrawVideoAdWrapper;
import com.lannevel.union.sdk.model.FeedAdWrapper;
import com.lannevel.union.sdk.loader.WaterfallCallback;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so each request depends only on the arguments passed to
 * it.
 */
public final class AdLoader {
    /**
     * 加载信息流广告
     */
    public static void loadFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final WaterfallCallback callback) {
        // A null slot is reported only to the listener; the callback is never told, so a waterfall
        // waiting on it does not advance.
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
            return;
        }
        // Only the slot id, app and web info and the plugin flag go to ADX; size, template and
        // retry count stay on unionAdSlot and are copied into each AdInfo later.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())//插件环境加载广告
                .build();
        // Issues getAdCount separate requests that share one LiquidAdSlot, so the listener can get
        // several onLoad or onError calls, for example up to three for a count of 3; with a count
        // of 0 or less nothing is requested and nobody is ever notified.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadFeedAd(liquidAdSlot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public void onError(int code, final String message) {
                    if (callback != null) {
                        // An ADX error falls back to the fixed platform key "__sdk__tt" with "adx"
                        // as extra info rather than to a payload from the response.
                        callback.loadPlatform("__sdk__tt", "adx");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }

                }

                @Override
                public void onLoad(List<LiquidFeedAd> list) {
                    // An empty or null list is handled exactly like an error.
                    if (list == null || list.size() == 0) {
                        if (callback != null) {
                            callback.loadPlatform("__sdk__tt", "adx");
                        } else {
                            if (listener != null) {
                                listener.onError(-1, "请求Liquid信息流广告无返回数据");
                            }
                        }

                        return;
                    }
                    List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        LiquidFeedAd liquidFeedAd = list.get(i);
                        if (liquidFeedAd != null) {
                            String payload = liquidFeedAd.getPayload();
                            liquidFeedAd.getUuid();
                            // Any element with a non-empty payload, "ownflow" included here, ends
                            // the whole batch: ads already wrapped are dropped and onLoad is not
                            // called, so a list of [ad, placeholder] only triggers loadPlatform
                            // with the placeholder.
                            if (!TextUtils.isEmpty(payload)) {//说明是广告中的兜底
                                if (callback != null) {
                                    callback.loadPlatform(payload, liquidFeedAd.getExtraInfo());
                                } else {
                                    if (listener != null) {
                                        listener.onError(-1, "请求Liquid信息流广告返回占位符");
                                    }
                                }
                                return;
                            } else {
                                // A fresh AdInfo is built per ad, carrying the slot's size,
                                // template and retry count.
                                AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                                adInfo.template = unionAdSlot.getTemplate();
                                adInfo.rtyCount = unionAdSlot.getRty_cn(); //重试次数
                                FeedAdWrapper feedAdWrapper = new FeedAdWrapper(list.get(i), adInfo);
                                // Wrappers are collected only when there is a listener to receive
                                // them.
                                if (listener != null) {
                                    unionFeedAdList.add(feedAdWrapper);
                                }
                            }
                        }
                    }
                    // Null elements are skipped, so a list of [null] still reaches onLoad, but as
                    // an empty list.
                    if (listener != null) {
                        listener.onLoad(unionFeedAdList);
                    }
                }
            });
        }
    }

    /**
     * 加载激励视频广告
     */
    public static void loadRewardVideoAd(final UnionAdSlot unionAdSlot, final String source, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final WaterfallCallback callback, boolean isUb) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
            return;
        }

        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())//插件环境加载广告
                .build();
        // The waterfall fields are copied onto the ADX slot after build, so ADX sees the same cpm,
        // rpm, ordering, validity, retry and request counts that later go into AdInfo.
        liquidAdSlot.setCache_time(unionAdSlot.getCache_time());
        liquidAdSlot.setCpm(unionAdSlot.getCpm());//adx广告的cpm
        liquidAdSlot.setRpm(unionAdSlot.getRpm());
        // The sort order is sent as a string, so 2 becomes "2".
        liquidAdSlot.setWf_sort("" + unionAdSlot.getWf_sort());//瀑布流顺序
        liquidAdSlot.setValid_time(unionAdSlot.getValid_time());
        liquidAdSlot.setWf_switch(unionAdSlot.getWf_switch());//瀑布流展示开关
        liquidAdSlot.setSource(source);
        liquidAdSlot.setIs_fs(unionAdSlot.getIs_fs());
        liquidAdSlot.setIs_force(unionAdSlot.isIs_force()); //是否强制加载
        liquidAdSlot.setUnitId(unionAdSlot.getUnitId());
        liquidAdSlot.setRty_cn(unionAdSlot.getRty_cn());
        liquidAdSlot.setStartFetchTime(unionAdSlot.getStartFetchTime());
        liquidAdSlot.setReq_count(unionAdSlot.getReq_count());
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(liquidAdSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, final String message) {
                // An error moves the waterfall on to the entry after source, provided entries
                // remain.
                if (callback != null && !callback.isExhausted()) {
                    callback.loadNext(source);
                } else if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onLoad(LiquidRewardVideoAd liquidRewardVideoAd) {
                // A null ad is treated the same as an error.
                if (liquidRewardVideoAd == null) {
                    if (callback != null && !callback.isExhausted()) {
                        callback.loadNext(source);
                    } else if (listener != null) {
                        listener.onError(-1, "请求Liquid激励视频广告无返回数据");
                    }
                    return;
                }
                List<String> backupList = liquidRewardVideoAd.getAdxBackupList();
                String payload = liquidRewardVideoAd.getPayload();
                liquidRewardVideoAd.getUuid();
                // The backup list is checked before the payload, so a response that has both takes
                // this path; the listener is not notified here while a live callback exists, and
                // this AdInfo holds only the slot id and size.
                if (backupList != null && backupList.size() != 0) {//说明有adx兜底 BackupList
                    if (callback != null && !callback.isExhausted()) {
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(liquidRewardVideoAd, adInfo);
                        callback.onRewardVideoLoaded(backupList, rewardVideoAdWrapper);
                        // onRewardVideoLoaded is called with the wrapped ad and the backup list
                        // first; then onAdError reports the response's extra info.
                        callback.onAdError(liquidRewardVideoAd.getExtraInfo());
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                        }
                    }
                    return;
                 }

                // A payload of "ownflow" is not a placeholder here, so that response falls through
                // and is delivered as a real ad; any other non-empty payload asks the callback to
                // load that platform.
                if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {//说明是广告中的兜底 注意ownflow和自己的兜底处理
                    if (callback != null && !callback.isExhausted()) {
                        callback.loadPlatform(payload, liquidRewardVideoAd.getExtraInfo());
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                        }
                    }
                    return;
                }

                // Only a real reward ad gets the full AdInfo, with the waterfall values, the
                // platform source and whether it is an app ad.
                AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                adInfo.cpm = unionAdSlot.getCpm();
                adInfo.rpm = unionAdSlot.getRpm();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.platform = source;
                // This is the elapsed time since the slot's recorded start, for example 1000 ms if
                // the fetch began one second earlier; a start time of 0 yields the current epoch
                // milliseconds instead.
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.rtyCount = unionAdSlot.getRty_cn();//重试次数
                adInfo.isForce = unionAdSlot.isIs_force();//是否强制加载
                adInfo.isApp = liquidRewardVideoAd.isApp();

                RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(liquidRewardVideoAd, adInfo);
                if (listener != null) {
                    listener.onLoad(rewardVideoAdWrapper);
                    // The reward count rises only when a listener received the ad and the request
                    // is not isUb.
                    if(!isUb){
                        UnionRewardAdCountUtils.addRewardAdCount();
                    }
                }

                // The callback is told the ad was delivered on every successful load, even when
                // the listener is null.
                if (callback != null) {
                    callback.onAdDelivered();
                }
            }
        }, isUb);
    }

    /**
     * 加载视频流广告
     */
    public static void loadDrawVideoAd(final UnionAdSlot unionAdSlot, final UnionDrawVideoAd.UnionDrawVideoAdListener drawVideoAdListener, final WaterfallCallback callback) {
        if (unionAdSlot == null) {
            if (drawVideoAdListener != null) {
                drawVideoAdListener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
            return;
        }
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())//插件环境加载广告
                .build();
        // As in the feed method, one request is made per ad count, each with its own
        // notifications, and a count of 0 means no request and no notification.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(liquidAdSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                @Override
                public void onError(int code, final String message) {
                    if (callback != null) {
                        callback.loadPlatform("__sdk__tt", "adx");
                    } else if (drawVideoAdListener != null) {
                        drawVideoAdListener.onError(code, message);
                    }
                }

                @Override
                public void onLoad(List<LiquidDrawVideoAd> list) {
                    if (list == null || list.size() == 0) {
                        if (callback != null) {
                            callback.loadPlatform("__sdk__tt", "adx");
                        } else {
                            if (drawVideoAdListener != null) {
                                drawVideoAdListener.onError(-1, "请求Liquid视频流广告无返回数据");
                            }
                        }

                        return;
                    }
                    List<UnionDrawVideoAd> unionDrawVideoAdList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        LiquidDrawVideoAd liquidDrawVideoAd = list.get(i);
                        if (liquidDrawVideoAd != null) {
                            String payload = liquidDrawVideoAd.getPayload();
                            liquidDrawVideoAd.getUuid();
                            // A non-ownflow placeholder on any element aborts the batch,
                            // discarding ads already collected.
                            if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {//说明是广告中的兜底 注意ownflow和自己的兜底处理
                                if (callback != null) {
                                    callback.loadPlatform(payload, liquidDrawVideoAd.getExtraInfo());
                                } else {
                                    if (drawVideoAdListener != null) {
                                        drawVideoAdListener.onError(-1, "请求Liquid视频流广告返回占位符");
                                    }
                                }
                                return;
                            }

                            AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                            adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                            adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                            // Besides the AdInfo, the wrapper receives the whole unionAdSlot.
                            DrawVideoAdWrapper drawVideoAdWrapper = new DrawVideoAdWrapper(list.get(i), adInfo, unionAdSlot);
                            if (drawVideoAdListener != null) {
                                unionDrawVideoAdList.add(drawVideoAdWrapper);
                            }
                        }
                    }
                    // Like the feed path, this can deliver an empty list when every element was
                    // null.
                    if (drawVideoAdListener != null) {
                        drawVideoAdListener.onLoad(unionDrawVideoAdList);
                    }
                }
            });
        }
    }
}
