/*
 * Bridges the heytap MobAd reward-video SDK into the union SDK. It initialises the SDK, loads an
 * ad for a slot, and turns the SDK's callbacks into union reports and listener calls. A load is
 * refused until either init callback has set the shared flag. A loaded ad is wrapped in a
 * RewardVideoAdWrapper, whose AdInfo and interaction listener the playback callbacks read. After
 * loading, notifyBiddingWin and notifyBiddingLoss tell the SDK its bidding outcome, with a price
 * scaled by 100.
 */
package com.lannevel.union.sdk.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.MobCustomController;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adcache.AdCacheManager;
import com.lannevel.union.sdk.adcache.AdPreloadManager;
import com.lannevel.union.sdk.adcache.RewardTypeConfig;
import com.lannevel.union.sdk.adcache.AdCleanupHelper;
import com.lannevel.union.sdk.adcache.BiddingComparator;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.AdLoadRequest;
import com.lannevel.union.sdk.model.RewardVideoAdWrapper;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.WeakHashMap;

public final class RewardVideoBridge
{
    /**
     * Set by either init callback, success or failure; loadRewardVideo refuses to load while it is
     * false.
     */
    private static boolean initialized = false;
    /**
     * Created lazily by cacheAdInfo; as a WeakHashMap, an entry can disappear once its key string
     * is no longer referenced elsewhere.
     */
    private static java.util.WeakHashMap<String, AdInfo> slotCache = null;
    /**
     * One value for the whole class: watch time at close is measured from the most recent video
     * start of any ad.
     */
    private static long lastVideoStartTime = 0L;

    /**
     * Calls the SDK's exit only after init has completed and only when a current non-ad activity
     * exists; any exception is swallowed.
     */
    public static void 销毁()
    {
        try
        {
            if (initialized && UnionActivityUtils.getInstance().getCurrentNotAdActivity() != null)
            {
                MobAdManager.getInstance().exit(UnionActivityUtils.getInstance().getCurrentNotAdActivity());
            }
        } catch (Exception ex)
        {
        }
    }

    /**
     * Skips empty keys and repeat calls once a callback has fired. Until a callback arrives,
     * initialized stays false, so a second call made in the meantime starts another init.
     */
    public static void 初始化OppoSdk(final Context context, final String appKey, final boolean isDebug)
    {
        if (TextUtils.isEmpty(appKey) || initialized)
        {
            return;
        }

        try
        {
            // When forbidPerm is true, every isCanUse… answer and alist below return false, and
            // advance model 2 is set on the builder.
            final boolean forbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
            final boolean allowPersonalized = !forbidPerm;
            InitParams.Builder builder = new InitParams.Builder().setDebug(isDebug);
            if (forbidPerm)
            {
                builder.setAdvanceModel(2);
            }
            // The controller hands the SDK device ids read from GlobalConfig. Every permission
            // answer follows allowPersonalized, and no location provider is supplied.
            builder.setMobCustomController(new MobCustomController()
            {
                @Override
                public final String getAndroidId()
                {
                    return GlobalConfig.getAndroidId();
                }

                @Override
                public final String getDevImei()
                {
                    return GlobalConfig.getImei();
                }

                @Override
                public final boolean isCanUseAndroidId()
                {
                    return allowPersonalized;
                }

                @Override
                public final boolean isCanUseLocation()
                {
                    return allowPersonalized;
                }

                @Override
                public final LocationProvider getLocation()
                {
                    return null;
                }

                @Override
                public final boolean isCanUsePhoneState()
                {
                    return allowPersonalized;
                }

                @Override
                public final boolean isCanUseWifiState()
                {
                    return allowPersonalized;
                }

                @Override
                public final boolean isCanUseWriteExternal()
                {
                    return allowPersonalized;
                }

                @Override
                public final boolean alist()
                {
                    return allowPersonalized;
                }

                @Override
                public final String getMacAddress()
                {
                    return GlobalConfig.getMac();
                }
            });
            InitParams params = builder.build();
            MobAdManager.getInstance().init(context, appKey, params, new IInitListener()
            {
                @Override
                public final void onSuccess()
                {
                    initialized = true;
                    AdEventReporter.reportInit("op", 1, "");
                }

                @Override
                public final void onFailed(String reason)
                {
                    // marked as initialized on failure too, so init is attempted only once
                    initialized = true;
                    AdEventReporter.reportInit("op", 0, reason);
                }
            });
        } catch (Exception ex)
        {
            // An exception here leaves initialized false and reports nothing, so a later call can
            // retry.
            ex.printStackTrace();
        }
    }

    /**
     * A null ad is ignored.
     */
    public static void 显示视频(RewardVideoAd ad)
    {
        if (ad != null)
        {
            ad.showAd();
        }
    }

    /**
     * request carries the callbacks; without it nothing is reported or called back.
     */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdLoadRequest request)
    {
        if (request == null)
        {
            return;
        }
        if (slot == null || !initialized)
        {
            // A waterfall with steps left moves on to the next one; in every other case the
            // plain listener, if present, gets error 60006.
            if (request.waterfall != null && !request.waterfall.isExhausted())
            {
                request.waterfall.loadNext("op");
            } else if (request.rewardListener != null)
            {
                request.rewardListener.onError(60006, "请求Oppo激励视频广告错误");
            }
            // Only non-bidding requests report the error. The code is 60006 while init is
            // incomplete and 60001 otherwise. For example, a null slot after a completed init
            // reports code 60001 with slot id 0.
            if (!request.bidding)
            {
                AdEventReporter.reportError(slot == null ? 0L : slot.getSlotId(), "op", (!initialized ? 60006 : 60001), "");
            } else if (slot != null)
            {
                slot.getSlotId();
            }
            return;
        }
        // Each request asks for exactly one ad.
        slot.setAdCount(1);
		// A bid request whose unit is already cached tells the waterfall (60007) and loads
		// nothing.
		if(request.bidding && AdCacheManager.hasMatchingWfAd(slot.getUnitId()))
		{
			if(request.waterfall != null)
				{ if (!request.waterfall.onErrorCode(60007, slot.getUnitId() + "广告位已经存在缓存")) request.waterfall.loadNext("op"); }
			return;
		}
        // The request is reported before the listener and the SDK ad object are built.
        AdEventReporter.reportRequest(slot, "op", request.bidding);
        // The wrapper exists before the listener so the listener can capture it. Its
        // opRewardVideoAd is assigned just before loadAd, so it is already set by the time any
        // load callback reads it.
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("op");

        IRewardVideoAdListener listener = new IRewardVideoAdListener()
        {
            // Kept per load, so the real-click report and the caching step run for the first
            // qualifying click only.
            private boolean clicked = false;

            @Override
            public final void onAdSuccess()
            {
                // Builds the AdInfo from the slot's configuration and the loaded ad, reports it,
                // then hands the wrapper to the waterfall when bidding, or to the plain listener
                // otherwise.
                AdInfo info = AdInfo.create(slot.getSlotId(), slot.getUnitId(), wrapper.opRewardVideoAd);
                info.platform = "op";
                info.adSlotType = request.adSlotType;
				info.appInfo = slot.getAppInfo();
				info.webInfo = slot.getWebInfo();
                // If reading or formatting the price throws, the exception is swallowed, info.cpm
                // is left as it was, and loading still completes.
                try
                {
                    String cpm = "";
                    // waterfall switch "2": price comes from the ad's own eCPM
                    if ("2".equals(slot.getWf_switch()))
                    {
                        info.ecpm = wrapper.opRewardVideoAd.getECPM();
                        // The raw eCPM stays in info.ecpm, while cpm is that value divided by 100
                        // and written with two decimals: 1234 becomes "12.34". Replacing ',' keeps
                        // a dot in locales that use a decimal comma.
                        cpm = String.format("%.2f", wrapper.opRewardVideoAd.getECPM() / 100f).replace(",", ".");
                    } else
                    {
                        cpm = slot.getCpm();
                    }
                    info.cpm = cpm;
                } catch (Exception ex)
                {
                }
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                info.validTime = slot.getValid_time();
                // Milliseconds from the slot's recorded fetch start to this success callback.
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                info.reqCount = slot.getReq_count();
                info.rtyCount = slot.getRty_cn();
                info.isForce = slot.isIs_force();
                wrapper.setAdInfo(info);
                AdEventReporter.reportLoadSuccess(info);
                // fetchDuration is cleared after the loaded report, so later reports of this info
                // carry 0.
                info.fetchDuration = 0;
                if (!request.bidding)
                {
                    AdEventReporter.reportAdReady(info);
                }
                // A bidding request without a waterfall falls through to the plain listener, as
                // does every non-bidding request.
                if (request.waterfall != null && request.bidding)
                {
                    request.waterfall.onAdLoaded(wrapper);
                } else if (request.rewardListener != null)
                {
                    request.rewardListener.onLoad(wrapper);
                }
            }

            @Override
            public final void onAdFailed(String reason)
            {
                // Load failures use code 60007. Only non-bidding loads report them, while the
                // waterfall or the listener is told in both cases.
                if (!request.bidding)
                {
                    AdEventReporter.reportError(slot, "op", 60007, reason);
                }
                if (request.waterfall != null)
                {
                    // loadNext follows only when onErrorCode returns false.
                    if (!request.waterfall.onErrorCode(60007, reason))
                    {
                        request.waterfall.loadNext("op");
                    }
                } else if (request.rewardListener != null)
                {
                    request.rewardListener.onError(60007, reason);
                }
            }

            @Override
            public final void onReward(Object... objs)
            {
                // Each reward callback reports a reward. The interaction listener then gets true,
                // then 2 when RewardTypeConfig.enabled is true or 1 otherwise, then 3000 and an
                // empty string.
                AdEventReporter.reportReward(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null)
                {
                    wrapper.getAdInteractionListener().onRewardVerify(true, RewardTypeConfig.enabled ? 2 : 1, 3000, "");
                }
            }

            @Override
            public final void onAdFailed(int code, String message)
            {
            }

            @Override
            public final void onAdClick(long currentPosition)
            {
                // Every click notifies the listener and is reported. The real-click report and the
                // caching of AdInfo under its cacheKey also need clickReport on the AdInfo and a
                // first click.
                if (wrapper.getAdInteractionListener() != null)
                {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter.reportClick(wrapper.getAdInfo());
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().clickReport && clicked == false)
                {
                    AdEventReporter.reportRealClick(wrapper.getAdInfo());
                    cacheAdInfo(wrapper.getAdInfo().cacheKey, wrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public final void onVideoPlayStart()
            {
                // Recorded here so the close callbacks can compute watch time from it.
                lastVideoStartTime = System.currentTimeMillis();
                AdEventReporter.reportVideoStart(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null)
                {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public final void onVideoPlayComplete()
            {
                AdEventReporter.reportVideoComplete(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null)
                {
                    wrapper.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public final void onVideoPlayError(String reason)
            {
                // Playback errors are reported with code 60009 under the slot id captured at load
                // time.
                AdEventReporter.reportError(slot.getSlotId(), "op", 60009, reason);
                if (wrapper.getAdInteractionListener() != null)
                {
                    wrapper.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public final void onVideoPlayClose(long currentPosition)
            {
                // Close sequence: offer the again dialog, report the close and the time since the
                // last video start, then clean up the AdInfo. An exception from any step is
                // swallowed and skips the steps after it.
                try
                {
                    FeedDialogUtils.showAgainDialog(wrapper.getAdInteractionListener(), wrapper.getAdInfo());
                    AdEventReporter.reportClose(wrapper.getAdInfo());
                    AdEventReporter.reportWatchTime(wrapper.getAdInfo(), System.currentTimeMillis() - lastVideoStartTime);
                    AdCleanupHelper.cleanup(wrapper.getAdInfo());
                } catch (Exception ex)
                {
                }
            }

            @Override
            public final void onLandingPageOpen()
            {
            }

            @Override
            public final void onLandingPageClose()
            {
                try
                {
                    // Runs the same close sequence as onVideoPlayClose.
                    FeedDialogUtils.showAgainDialog(wrapper.getAdInteractionListener(), wrapper.getAdInfo());
                    AdEventReporter.reportClose(wrapper.getAdInfo());
                    AdEventReporter.reportWatchTime(wrapper.getAdInfo(), System.currentTimeMillis() - lastVideoStartTime);
                    AdCleanupHelper.cleanup(wrapper.getAdInfo());
                } catch (Exception ex)
                {
                }
            }
        };

        // The ad is bound to the current non-ad activity and the slot's unit id. The load is then
        // started with a fetch timeout of 2000.
        wrapper.opRewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), listener);
        wrapper.opRewardVideoAd.loadAd(new RewardVideoAdParams.Builder().setFetchTimeout(2000).build());
    }

    /**
     * An empty key or a null info is ignored, and a repeated key replaces the earlier entry.
     */
    public static void cacheAdInfo(String key, AdInfo adInfo)
    {
        if (TextUtils.isEmpty(key) || adInfo == null)
        {
            return;
        }
        if (slotCache == null)
        {
            slotCache = new WeakHashMap<>();
        }
        slotCache.put(key, adInfo);
    }

    /**
     * Tells the winning ad its price. With a union loser, the price is the loser's cpm times 100:
     * "12.5" gives 1250, and "1" with a lowest cpm of 8 gives 800. With no such loser, the slot's
     * average cpm times 100 is used. Any exception, such as a non-numeric cpm, is sent as a
     * bidding error.
     */
    public static void notifyBiddingWin(long slotId, Object winner, Object loser)
    {
        try
        {
            if (winner instanceof UnionRewardVideoAd && winner != null && ((UnionRewardVideoAd) winner).getAdInfo() != null)
            {
                double reportPrice = 0;
                if (loser != null && loser instanceof UnionRewardVideoAd)
                {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) loser).getAdInfo().slotId);
                    // a cpm of "1" stands for the slot's lowest configured cpm
                    String cpm = "1".equals(((UnionRewardVideoAd) loser).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) loser).getAdInfo().cpm;
                    reportPrice = Double.parseDouble(cpm) * 100;
                    // When the comparator names a source, its cpm replaces the price. The loser's
                    // AdInfo also stores that price divided back by 100: 15.0 becomes 1500 here
                    // and "15.0" as reportCpm.
                    BiddingReportData reportData = BiddingComparator.compareForWin("op", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) loser);
                    if (!TextUtils.isEmpty(reportData.getSource()))
                    {
                        reportPrice = reportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = (reportPrice / 100d) + "";
                        ((UnionRewardVideoAd) loser).getAdInfo().biddingSource = reportData.getSource();
                    }
                } else
                {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                ((RewardVideoAdWrapper) winner).opRewardVideoAd.notifyRankWin((int) reportPrice);
                AdEventReporter.reportBidding("op", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), loser, "third_bidding_win");
            }
        } catch (Exception ex)
        {
            AdEventReporter.reportBiddingError("op", slotId, "third_bidding_win", ex.getLocalizedMessage());
        }
    }

    /**
     * Acts when either side is a union ad. With a winner, the losing ad gets the winner's cpm
     * times 100 and a source label: gdt maps to ylh, ks to kuai, anything else to other. A source
     * named by the comparator takes precedence over both. With no winner, the slot's average cpm
     * times 100 is sent as other.
     */
    public static void notifyBiddingLoss(long slotId, Object winner, Object loser)
    {
        try
        {
            if (winner instanceof UnionRewardVideoAd || loser instanceof UnionRewardVideoAd)
            {
                String biddingSource = "other";
                double reportPrice = 0;
                if (winner != null && ((UnionRewardVideoAd) winner).getAdInfo() != null)
                {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winner).getAdInfo().slotId);
                    // As in notifyBiddingWin, a cpm of "1" is replaced by the slot's lowest
                    // configured cpm before scaling.
                    String cpm = "1".equals(((UnionRewardVideoAd) winner).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winner).getAdInfo().cpm;
                    reportPrice = Double.parseDouble(cpm) * 100;
                    if ("gdt".equals(((UnionRewardVideoAd) winner).getAdInfo().platform))
                    {
                        biddingSource = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) winner).getAdInfo().platform))
                    {
                        biddingSource = "kuai";
                    }
                    BiddingReportData reportData = BiddingComparator.compareForLoss("op", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) loser);
                    if (!TextUtils.isEmpty(reportData.getSource()))
                    {
                        reportPrice = reportData.getReportCpm() * 100;
                        if ("gdt".equals(reportData.getSource()))
                        {
                            biddingSource = "ylh";
                        } else if ("ks".equals(reportData.getSource()))
                        {
                            biddingSource = "kuai";
                        }
                        ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = (reportPrice / 100d) + "";
                        ((UnionRewardVideoAd) loser).getAdInfo().biddingSource = reportData.getSource();
                    }

                    ((RewardVideoAdWrapper) loser).opRewardVideoAd.notifyRankLoss(1, biddingSource, (int) reportPrice);
                    AdEventReporter.reportBidding("op", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), loser, "third_bidding_loss");
                } else if (winner == null && loser != null)
                {
                    // For example, an average cpm of 3.456 becomes 345.6 and is sent truncated to
                    // 345.
                    double avgPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    avgPrice = avgPrice * 100;
                    ((RewardVideoAdWrapper) loser).opRewardVideoAd.notifyRankLoss(1, "other", (int) avgPrice);
                    AdEventReporter.reportBidding("op", slotId, null, loser, "third_bidding_loss");
                }
            }
        } catch (Exception ex)
        {
            AdEventReporter.reportBiddingError("op", slotId, "third_bidding_loss", ex.getLocalizedMessage());
        }
    }
}
