package com.lannevel.union.sdk.model;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;

/**
 * A loaded full-screen ad: a full-screen video, an interstitial, or a feed or splash ad shown full
 * screen; the network's ad object and the host's listeners, which the network's callbacks reach.
 */
public class AdHolder extends BaseAdWrapper implements UnionFullScreenVideoAd {

    /**
     * Told whether a feed or splash ad shown full screen rendered.
     */
    public interface RenderListener {
        void onRenderSuccess();

        void onRenderFail(String message);
    }

    /** The network: tt, gdt, ks, ssp, smb. */
    public final String platform;
    public TTFullScreenVideoAd fullScreenVideoAd;
    public TTNativeExpressAd nativeExpressAd;
    public CSJSplashAd ttSplashAd;
    public SplashAD splashAd;
    public UnifiedInterstitialAD interstitialAd;
    public NativeExpressADView expressView;
    public KsFullScreenVideoAd ksFullScreenVideoAd;
    public KsInterstitialAd ksInterstitialAd;
    public KsSplashScreenAd ksSplashAd;
    public KsFeedAd ksFeedAd;
    public com.baidu.mobads.sdk.api.SplashAd bdSplashAd;
    public ExpressInterstitialAd expressInterstitialAd;
    public FullScreenVideoAd bdFullScreenVideoAd;
    public ExpressResponse expressResponse;
    public WindSplashAD sigmobSplashAd;
    public WindNewInterstitialAd sigmobInterstitialAd;
    /** When the ad was exposed, in ms. */
    public long exposureTime;
    public RenderListener renderListener;
    private FullScreenVideoAdInteractionListener listener;

    public AdHolder(AdInfo adInfo, String platform) {
        this.adInfo = adInfo;
        this.platform = platform;
    }

    public AdHolder(TTFullScreenVideoAd ad, AdInfo adInfo) {
        this(adInfo, "tt");
        fullScreenVideoAd = ad;
    }

    public AdHolder(TTNativeExpressAd ad, AdInfo adInfo) {
        this(adInfo, "tt");
        nativeExpressAd = ad;
    }

    public AdHolder(KsFullScreenVideoAd ad, AdInfo adInfo) {
        this(adInfo, "ks");
        ksFullScreenVideoAd = ad;
    }

    public AdHolder(KsFeedAd ad, AdInfo adInfo) {
        this(adInfo, "ks");
        ksFeedAd = ad;
    }

    public AdHolder(ExpressResponse ad, AdInfo adInfo) {
        this(adInfo, "ssp");
        expressResponse = ad;
    }

    /**
     * Whether the ad promotes an app to download.
     */
    public boolean isApp() {
        return adInfo != null && adInfo.isApp;
    }

    @Override
    public FullScreenVideoAdInteractionListener getAdInteractionListener() {
        return listener;
    }

    @Override
    public void setAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }
}
