/*
 * Wraps one loaded interstitial: a TT full-screen video, a KS interstitial, or a Baidu or GDT ad
 * attached through the setters. The TT and KS constructors install the network's listener and
 * route show, click and close into three private handlers. Those handlers read the host listener
 * when they fire, so it may be set after construction. shown stamps the show time, and closed
 * later uses it for the watch-time report, so the watch time is a real duration only when a show
 * arrives before the close. A close ends by refilling the slot's interstitial waterfall.
 */
package com.lannevel.union.sdk.model;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.adcache.AdPreloadManager;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * A loaded interstitial: the network's ad object and the host's listener, which the network's
 * callbacks reach.
 */
public class InteractionAdWrapper extends BaseAdWrapper implements UnionInteractionAd {
    /** The network: tt, gdt, ks, ssp. */
    public final String platform;
    private ExpressInterstitialAd bdExpressInterstitialAd;
    private UnifiedInterstitialAD unifiedInterstitialAD;
    private TTFullScreenVideoAd ttFullScreenVideoAd;
    private KsInterstitialAd ksInterstitialAd;
    public UnionAdSlot slot;
    private InteractionListener interactionListener;
    /**
     * Zero until the first show; closed subtracts it from the current time.
     */
    private long showTime;

    /**
     * Used for ads attached through a setter; this constructor leaves slot and adInfo unset.
     */
    public InteractionAdWrapper(String platform) {
        this.platform = platform;
    }

    /**
     * bidding: the ad was preloaded into a waterfall. The ad's show, click and close reach the
     * host's listener and the report.
     */
    public InteractionAdWrapper(TTFullScreenVideoAd ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        // Chained first, so the final platform field is set to "tt" before the ad and info are
        // stored.
        this("tt");
        ttFullScreenVideoAd = ad;
        this.adInfo = adInfo;
        this.slot = slot;
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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

            // Completion and skip are not forwarded for an interstitial; only show, click and
            // close are.
            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }
        });
    }

    public InteractionAdWrapper(KsInterstitialAd ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        this("ks");
        ksInterstitialAd = ad;
        this.adInfo = adInfo;
        this.slot = slot;
        ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                clicked();
            }

            @Override
            public void onAdShow() {
                shown();
            }

            @Override
            public void onAdClosed() {
                closed();
            }
        });
    }

    private void shown() {
        // Stamped before the listener runs, so the watch time counts from the network's show
        // callback.
        showTime = System.currentTimeMillis();
        if (interactionListener != null) {
            interactionListener.onAdShow(null);
        }
        AdEventReporter.reportExpose(adInfo);
    }

    private void clicked() {
        if (interactionListener != null) {
            interactionListener.onAdClick(null);
        }
        // Goes through the base class, so the first click of an ad whose clickReport flag is set
        // also counts as a real click.
        reportClick();
    }

    /**
     * A close reports how long the ad was on screen and preloads the slot's interstitial waterfall.
     */
    private void closed() {
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
        // Example: shown at 10,000 ms and closed at 25,000 ms reports 15,000 ms on screen.
        AdEventReporter.reportWatchTime(adInfo, System.currentTimeMillis() - showTime);
        AdEventReporter.reportClose(adInfo);
        // The preload runs last, after the host and the reports have seen the close.
        AdPreloadManager.getInstance().preloadInteractionAdWf(slot);
    }

    @Override
    public ExpressInterstitialAd getBdExpressInterstitialAd() {
        return bdExpressInterstitialAd;
    }

    @Override
    public void setBdExpressInterstitialAd(ExpressInterstitialAd ad) {
        bdExpressInterstitialAd = ad;
    }

    @Override
    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return unifiedInterstitialAD;
    }

    @Override
    public void setUnifiedInterstitialAD(UnifiedInterstitialAD ad) {
        unifiedInterstitialAD = ad;
    }

    @Override
    public TTFullScreenVideoAd getTTFullScreenVideoAd() {
        return ttFullScreenVideoAd;
    }

    @Override
    public KsInterstitialAd getKsInterstitialAd() {
        return ksInterstitialAd;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }
}
