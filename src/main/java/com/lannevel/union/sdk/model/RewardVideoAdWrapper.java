package com.lannevel.union.sdk.model;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

/**
 * A loaded reward video: the network's ad object and the host's listener, which the network's
 * callbacks reach.
 */
public class RewardVideoAdWrapper extends BaseAdWrapper implements UnionRewardVideoAd {
    /** The network: tt, gdt, ks, ssp, smb, noah, op, adx. */
    public final String platform;
    public RewardVideoAD rewardVideoAd;
    public TTRewardVideoAd ttRewardVideoAd;
    public KsRewardVideoAd ksAd;
    public RewardVideoAd rewardAd;
    public WindRewardVideoAd sigmobRewardAd;
    public RewardedVideoAd noahAd;
    public com.heytap.msp.mobad.api.ad.RewardVideoAd opRewardVideoAd;
    public LiquidRewardVideoAd adxRewardVideoAd;
    private RewardAdInteractionListener listener;

    public RewardVideoAdWrapper(String platform) {
        this.platform = platform;
    }

    public RewardVideoAdWrapper(TTRewardVideoAd ad, AdInfo adInfo) {
        this("tt");
        ttRewardVideoAd = ad;
        this.adInfo = adInfo;
    }

    public RewardVideoAdWrapper(KsRewardVideoAd ad, AdInfo adInfo) {
        this("ks");
        ksAd = ad;
        this.adInfo = adInfo;
    }

    public RewardVideoAdWrapper(LiquidRewardVideoAd ad, AdInfo adInfo) {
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
