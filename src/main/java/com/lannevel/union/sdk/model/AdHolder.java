/*
 * Holds one loaded full-screen ad from one ad network, together with the host's interaction
 * listener. The TT and KS full-screen video constructors register that network's interaction
 * listener, which sends each event to a private helper. Each helper first reports the event and
 * then passes it on to the host's listener, if one is set. A close also cleans up the ad info
 * after the host is told. The other constructors only store the network object and the platform.
 * Because the host listener can be set after construction, events that fire before then are
 * reported but not forwarded.
 */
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
import com.lannevel.union.sdk.adcache.AdCleanupHelper;
import com.lannevel.union.sdk.report.AdEventReporter;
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
    /**
     * Each constructor shown sets at most one of these network objects, the one matching its
     * platform; the others stay null unless code outside this class assigns them.
     */
    public TTFullScreenVideoAd ttFullScreenVideoAd;
    public TTNativeExpressAd nativeExpressAd;
    public CSJSplashAd ttSplashAd;
    public SplashAD gdtSplashAd;
    public UnifiedInterstitialAD gdtInterstitialAd;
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
    /**
     * May be null; every helper checks it before calling, so events are still reported when no
     * host listener is set.
     */
    private FullScreenVideoAdInteractionListener listener;

    /**
     * Every other constructor chains here first, so adInfo and platform are set before any network
     * listener is registered and can fire.
     */
    public AdHolder(AdInfo adInfo, String platform) {
        this.adInfo = adInfo;
        this.platform = platform;
    }

    /**
     * The ad's show-side callbacks reach the host's listener and the report.
     */
    public AdHolder(TTFullScreenVideoAd ad, AdInfo adInfo) {
        this(adInfo, "tt");
        ttFullScreenVideoAd = ad;
        // Registered in the constructor, so events are caught from the first show even if the host
        // sets its listener later; the video bar click counts as the click.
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

            @Override
            public void onVideoComplete() {
                completed();
            }

            @Override
            public void onSkippedVideo() {
                skipped();
            }
        });
    }

    public AdHolder(TTNativeExpressAd ad, AdInfo adInfo) {
        this(adInfo, "tt");
        nativeExpressAd = ad;
    }

    public AdHolder(KsFullScreenVideoAd ad, AdInfo adInfo) {
        this(adInfo, "ks");
        ksFullScreenVideoAd = ad;
        // For KS, the page dismiss counts as the close and the play start counts as the show.
        ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                clicked();
            }

            @Override
            public void onPageDismiss() {
                closed();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                // The error is reported with code 60009 and a message joining the two codes, for
                // example code 1 and extra 2 give "1:2"; unlike a close, no cleanup follows.
                AdEventReporter.reportError(AdHolder.this.adInfo.slotId, "ks", 60009, code + ":" + extra);
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                completed();
            }

            @Override
            public void onVideoPlayStart() {
                shown();
            }

            @Override
            public void onSkippedVideo() {
                skipped();
            }
        });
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
     * The report comes before the host callback, so an exception in the host's listener cannot
     * prevent the event from being reported.
     */
    private void shown() {
        AdEventReporter.reportShow(adInfo);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    private void clicked() {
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

    private void skipped() {
        AdEventReporter.reportSkip(adInfo);
        if (listener != null) {
            listener.onSkippedVideo();
        }
    }

    private void closed() {
        AdEventReporter.reportClose(adInfo);
        if (listener != null) {
            listener.onAdClose();
        }
        // Runs after the host's onAdClose, so the host still sees the ad info before cleanup.
        AdCleanupHelper.cleanup(adInfo);
    }

    /**
     * Whether the ad promotes an app to download.
     */
    public boolean isApp() {
        // Returns false when there is no ad info.
        return adInfo != null && adInfo.isApp;
    }

    @Override
    public FullScreenVideoAdInteractionListener getAdInteractionListener() {
        return listener;
    }

    @Override
    public void setAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        // Replaces any earlier listener; only events that arrive after this call reach the new
        // one.
        this.listener = listener;
    }
}
