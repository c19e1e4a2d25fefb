/*
 * Wraps one loaded feed ad from any of several networks. It holds only the network object it was
 * built from and leaves the others null, exposing them through the getters. The TT express, SSP
 * express and KS constructors install the network's listener and route its events into shown,
 * clicked and closed. Those handlers read the host listener and the dislike callback when they
 * run, so the setters may be called after construction. A show always reports exposure and then
 * refills the slot's feed waterfall. A click goes through the base class, so the first qualifying
 * click also counts as a real click.
 */
package com.lannevel.union.sdk.model;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.adcache.AdPreloadManager;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.noah.api.NativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * A loaded feed ad: the network's express view or self-rendered ad data, and the host's
 * listeners, which the network's callbacks reach.
 */
public class FeedAdWrapper extends BaseAdWrapper implements UnionFeedAd {
    private NativeExpressADView gdtExpressFeedAd;
    private NativeUnifiedADData gdtFeedAd;
    private TTFeedAd ttFeedAd;
    private TTNativeExpressAd ttNativeExpressAd;
    private NativeResponse sspFeedAd;
    private ExpressResponse sspExpressFeedAd;
    private NativeAd noahFeedAd;
    private KsFeedAd ksFeedAd;
    public LiquidFeedAd adxFeedAd;
    /** The slot the ad was loaded for. */
    public UnionAdSlot slot;
    private InteractionListener interactionListener;
    private DislikeCallback dislikeCallback;

    /**
     * Only the view is kept: this constructor sets neither slot nor ad info.
     */
    public FeedAdWrapper(NativeExpressADView ad) {
        gdtExpressFeedAd = ad;
    }

    /**
     * Ad info is not passed here; it stays null unless it is set through setAdInfo.
     */
    public FeedAdWrapper(NativeUnifiedADData ad, UnionAdSlot slot) {
        gdtFeedAd = ad;
        this.slot = slot;
    }

    public FeedAdWrapper(TTFeedAd ad, AdInfo adInfo, UnionAdSlot slot) {
        ttFeedAd = ad;
        this.adInfo = adInfo;
        this.slot = slot;
    }

    /**
     * bidding: the ad was preloaded into a waterfall. The template ads' show, click and close reach
     * the host's listeners and the report; a failed render is reported with the network's code.
     */
    public FeedAdWrapper(TTNativeExpressAd ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        ttNativeExpressAd = ad;
        this.adInfo = adInfo;
        this.slot = slot;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                clicked(view);
            }

            @Override
            public void onAdShow(View view, int type) {
                // ready is !bidding, so a preloaded ad is not reported ready on show, while a
                // direct load is.
                shown(view, !bidding);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Render failures go only to the report; the host listener gets nothing.
                AdEventReporter.reportSdkError(slot, "tt", code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
    }

    /**
     * No listener is installed here for this self-rendered ad, so its events do not pass through
     * shown or clicked.
     */
    public FeedAdWrapper(NativeResponse ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        sspFeedAd = ad;
        this.adInfo = adInfo;
        this.slot = slot;
    }

    public FeedAdWrapper(ExpressResponse ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        sspExpressFeedAd = ad;
        this.adInfo = adInfo;
        this.slot = slot;
        ad.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
            @Override
            public void onAdClick() {
                // The network's express view is passed on, so the host's listener gets the view
                // that was clicked.
                clicked(ad.getExpressAdView());
            }

            @Override
            public void onAdExposed() {
                // Its loader has reported it ready.
                shown(ad.getExpressAdView(), false);
            }

            @Override
            public void onAdRenderFail(View view, String reason, int code) {
                AdEventReporter.reportSdkError(slot, "ssp", code, reason);
            }
        });
    }

    public FeedAdWrapper(NativeAd ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        noahFeedAd = ad;
        this.adInfo = adInfo;
        this.slot = slot;
    }

    public FeedAdWrapper(KsFeedAd ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        ksFeedAd = ad;
        this.adInfo = adInfo;
        this.slot = slot;
        ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                // KS supplies no view, so the host listener receives null.
                clicked(null);
            }

            @Override
            public void onAdShow() {
                shown(null, !bidding);
            }

            @Override
            public void onDislikeClicked() {
                // The KS dislike button is the only path into closed in this class.
                closed();
            }
        });
    }

    /**
     * ready: the ad was not preloaded, so its show also reports it ready.
     */
    private void shown(View view, boolean ready) {
        // The host listener hears first, and only then do the reports and the preload run.
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
        if (ready) {
            AdEventReporter.reportAdReady(adInfo);
        }
        AdEventReporter.reportExpose(adInfo);
        // Each show refills this slot's feed waterfall, so a fresh ad can be cached for the next
        // request.
        AdPreloadManager.getInstance().preloadFeedWf(slot);
    }

    private void clicked(View view) {
        if (interactionListener != null) {
            interactionListener.onAdClick(view);
        }
        // The base reportClick always reports the click. On the first click of an ad whose
        // clickReport flag is set, it also sends a real-click report.
        reportClick();
    }

    private void closed() {
        if (dislikeCallback != null) {
            // Fixed values are passed on every call, since the KS dislike callback carries no
            // choice of its own.
            dislikeCallback.onSelected(1, "", true);
        }
    }

    /**
     * The adx ad gets no listener and no slot here.
     */
    public FeedAdWrapper(LiquidFeedAd ad, AdInfo adInfo) {
        adxFeedAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public NativeExpressADView getGdtExpressFeedAd() {
        return gdtExpressFeedAd;
    }

    @Override
    public NativeUnifiedADData getGdtFeedAd() {
        return gdtFeedAd;
    }

    @Override
    public TTFeedAd getTTFeedAd() {
        return ttFeedAd;
    }

    @Override
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    @Override
    public NativeResponse getSspFeedAd() {
        return sspFeedAd;
    }

    @Override
    public ExpressResponse getSspExpressFeedAd() {
        return sspExpressFeedAd;
    }

    @Override
    public NativeAd getNoahFeedAd() {
        return noahFeedAd;
    }

    @Override
    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public DislikeCallback getDislikeCallback() {
        return dislikeCallback;
    }

    @Override
    public void setDislikeCallback(DislikeCallback callback) {
        dislikeCallback = callback;
    }
}
