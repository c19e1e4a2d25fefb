/*
 * Defines a loaded splash ad that holds the platform object it came from: a TT, Kuaishou, GDT,
 * Baidu or Noah splash, or a Vivo view. The info and the GDT, Baidu, Noah and Vivo objects have
 * setters, so they can be attached after the ad is built. render places the ad in the host's
 * container and reports the outcome as a boolean. Its listener hears click, show, skip and time
 * over. The load listener also reports timeout and zoom-out and answers whether zoom-out is
 * supported.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.model.AdInfo;
import com.qq.e.ads.splash.SplashAD;

/**
 * A loaded splash ad of one platform; render shows it in the host's container.
 */
public interface UnionSplashAd {

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    String getCpm();

    String getId();

    void setAdInfo(AdInfo adInfo);

    AdInfo getAdInfo();

    CSJSplashAd getTTSplashAd();

    KsSplashScreenAd getKsSplashAd();

    SplashAD getSplashAD();

    void setSplashAd(SplashAD splashAd);

    SplashAd getBdSplashAd();

    void setBdSplashAd(SplashAd splashAd);

    com.noah.api.SplashAd getNoahSplashAd();

    void setNoahSplashAd(com.noah.api.SplashAd noahSplashAd);

    View getVivoSplashView();

    void setVivoSplashAdView(View vivoSplashView);

    String source();

    String getPkgName();

    String getWfSort();

    boolean isValid();

    String getCacheTime();

    boolean render(ViewGroup container);

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    interface UnionSplashAdListener {
        void onError(int code, String message);

        void onLoad(UnionSplashAd ad);

        boolean isSupportZoomOut();

        void onTimeout();

        void onZoomOut();
    }
}
