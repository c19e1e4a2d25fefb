package com.lannevel.union.sdk.model;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * A loaded banner: the network's banner view and the host's listener, which the network's
 * callbacks reach.
 */
public class BannerAdImpl extends BaseAdWrapper implements UnionBannerAd {
    public TTNativeExpressAd expressAd;
    public UnifiedBannerView bannerView;
    public final UnionAdSlot slot;
    private InteractionListener interactionListener;

    public BannerAdImpl(UnionAdSlot slot) {
        this.slot = slot;
    }

    public BannerAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this(slot);
        expressAd = ad;
        this.adInfo = adInfo;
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
