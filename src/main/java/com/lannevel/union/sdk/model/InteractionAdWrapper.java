package com.lannevel.union.sdk.model;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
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

    public InteractionAdWrapper(String platform) {
        this.platform = platform;
    }

    /**
     * bidding: the ad was preloaded into a waterfall.
     */
    public InteractionAdWrapper(TTFullScreenVideoAd ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        this("tt");
        ttFullScreenVideoAd = ad;
        this.adInfo = adInfo;
        this.slot = slot;
    }

    public InteractionAdWrapper(KsInterstitialAd ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        this("ks");
        ksInterstitialAd = ad;
        this.adInfo = adInfo;
        this.slot = slot;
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
