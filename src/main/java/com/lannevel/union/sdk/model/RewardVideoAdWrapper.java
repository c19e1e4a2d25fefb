/*
 * Wraps one loaded reward video from any of eight networks, keeping the network's ad in its public
 * field and naming the network in platform. For TT and KS, the constructor installs the network's
 * listener and routes its events into shared handlers. Each handler reports the event and then
 * calls the host listener, which it reads at call time, so the listener may be set later. The
 * reward handler adds a reward type taken from RewardTypeConfig. A close reports, tells the host,
 * and then runs cleanup on the ad's info. Ads of the other networks use only the platform
 * constructor here.
 */
package com.lannevel.union.sdk.model;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adcache.AdCleanupHelper;
import com.lannevel.union.sdk.adcache.RewardTypeConfig;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

/**
 * A loaded reward video: the network's ad object and the host's listener, which the network's
 * callbacks reach (through the loaders; a TT or KS ad's through its wrapper).
 */
public class RewardVideoAdWrapper extends BaseAdWrapper implements UnionRewardVideoAd {
    /** The network: tt, gdt, ks, ssp, smb, noah, op, adx. */
    public final String platform;
    public RewardVideoAD gdtRewardVideoAd;
    public TTRewardVideoAd ttRewardVideoAd;
    public KsRewardVideoAd ksAd;
    public RewardVideoAd bdRewardVideoAd;
    public WindRewardVideoAd sigmobRewardAd;
    public RewardedVideoAd noahAd;
    public com.heytap.msp.mobad.api.ad.RewardVideoAd opRewardVideoAd;
    public LiquidRewardVideoAd adxRewardVideoAd;
    private RewardAdInteractionListener listener;

    /**
     * Leaves every ad field null and adInfo unset, so the caller must fill the field that matches
     * platform.
     */
    public RewardVideoAdWrapper(String platform) {
        this.platform = platform;
    }

    /**
     * The ad's show-side callbacks reach the host's listener and the report.
     */
    public RewardVideoAdWrapper(TTRewardVideoAd ad, AdInfo adInfo) {
        this("tt");
        ttRewardVideoAd = ad;
        this.adInfo = adInfo;
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                shown();
            }

            @Override
            public void onAdVideoBarClick() {
                clicked();
            }

            @Override
            public void onAdClose() {
                closed();
            }

            @Override
            public void onVideoComplete() {
                completed();
            }

            @Override
            public void onVideoError() {
                // A TT play error goes to the host only; nothing is reported.
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                rewarded(rewardVerify, rewardAmount, rewardName);
            }

            @Override
            public void onSkippedVideo() {
                // The skip is reported before the host is told, the same order the shared handlers
                // use.
                AdEventReporter.reportSkip(RewardVideoAdWrapper.this.adInfo);
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }
        });
    }

    public RewardVideoAdWrapper(KsRewardVideoAd ad, AdInfo adInfo) {
        this("ks");
        ksAd = ad;
        this.adInfo = adInfo;
        ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                clicked();
            }

            // KS closing its page is treated as the ad's close.
            @Override
            public void onPageDismiss() {
                closed();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                // Reads adInfo.slotId directly, so a KS ad must be built with non-null info. Error
                // 60009 carries the network's two codes joined by a colon: code 3 and extra 5
                // become "3:5".
                AdEventReporter.reportError(RewardVideoAdWrapper.this.adInfo.slotId, "ks", 60009, code + ":" + extra);
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                completed();
            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
                AdEventReporter.reportSkip(RewardVideoAdWrapper.this.adInfo);
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }

            @Override
            public void onVideoPlayStart() {
                // KS counts the start of playback as the show.
                shown();
            }

            @Override
            public void onRewardVerify() {
                // KS reports no amount or name, so the host gets verify true, amount 0 and an
                // empty name.
                rewarded(true, 0, "");
            }
        });
    }

    private void shown() {
        AdEventReporter.reportShow(adInfo);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    private void clicked() {
        // Reported directly rather than through the base reportClick, so reward videos send no
        // real-click report.
        AdEventReporter.reportClick(adInfo);
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
    }

    private void completed() {
        AdEventReporter.reportVideoComplete(adInfo);
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    private void rewarded(boolean verify, int amount, String name) {
        AdEventReporter.reportReward(adInfo);
        if (listener != null) {
            // The second argument is 2 when RewardTypeConfig.enabled is set and 1 otherwise; the
            // amount and name pass through unchanged.
            listener.onRewardVerify(verify, RewardTypeConfig.enabled ? 2 : 1, amount, name);
        }
    }

    private void closed() {
        AdEventReporter.reportClose(adInfo);
        if (listener != null) {
            listener.onAdClose();
        }
        // Cleanup runs last, after the host's onAdClose has returned.
        AdCleanupHelper.cleanup(adInfo);
    }

    public RewardVideoAdWrapper(LiquidRewardVideoAd ad, AdInfo adInfo) {
        // No listener is installed for the adx ad here.
        this("adx");
        adxRewardVideoAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public RewardAdInteractionListener getAdInteractionListener() {
        return listener;
    }

    @Override
    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }
}
