/*
 * Wraps one loaded banner, either a TT express ad or a GDT banner view. For a TT express banner,
 * the constructor installs the network's interaction listener. That listener forwards clicks and
 * shows to whichever listener the host has set by then, and reports them. Each show also asks the
 * preload manager to refill the slot's banner waterfall. The host listener may be set or replaced
 * at any time, because the callbacks read the field when they fire.
 */
package com.lannevel.union.sdk.model;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.adcache.AdPreloadManager;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * A loaded banner: the network's banner view and the host's listener, which the network's
 * callbacks reach.
 */
public class BannerAdImpl extends BaseAdWrapper implements UnionBannerAd {
    public TTNativeExpressAd expressAd;
    public UnifiedBannerView bannerView;
    /**
     * Final, so the show callbacks refill the waterfall of the same slot this banner was loaded
     * for.
     */
    public final UnionAdSlot slot;
    private InteractionListener interactionListener;

    public BannerAdImpl(UnionAdSlot slot) {
        this.slot = slot;
    }

    /**
     * The ad's show and click reach the host's listener and the report; a failed render is
     * reported with the network's code.
     */
    public BannerAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this(slot);
        expressAd = ad;
        this.adInfo = adInfo;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Reported through the reporter directly, so the base class's first-click
                // real-click handling does not run for banners.
                AdEventReporter.reportClick(BannerAdImpl.this.adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
                AdEventReporter.reportExpose(BannerAdImpl.this.adInfo);
                // Every show triggers a banner waterfall preload for this slot, after the host and
                // the exposure report have seen the show.
                AdPreloadManager.getInstance().preloadBannerWf(BannerAdImpl.this.slot);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdEventReporter.reportSdkError(BannerAdImpl.this.slot, "tt", code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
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
