/*
 * Defines a loaded interstitial ad that wraps a Baidu express interstitial, a GDT unified
 * interstitial, a TT full-screen video or a Kuaishou interstitial. The info and the Baidu and GDT
 * objects also have setters, so they can be attached after the ad is built. Its listener hears
 * click, show, close and render failure. A load reports to UnionInteractionAdListener with an
 * error or a list of ads.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.model.AdInfo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * A loaded interstitial ad of one platform.
 */
public interface UnionInteractionAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCpm();

    String getWfSort();

    boolean isValid();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    ExpressInterstitialAd getBdExpressInterstitialAd();

    void setBdExpressInterstitialAd(ExpressInterstitialAd ad);

    UnifiedInterstitialAD getUnifiedInterstitialAD();

    void setUnifiedInterstitialAD(UnifiedInterstitialAD ad);

    TTFullScreenVideoAd getTTFullScreenVideoAd();

    KsInterstitialAd getKsInterstitialAd();

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdClose();

        void onRenderFail(View view, String message, int code);
    }

    interface UnionInteractionAdListener {
        void onError(int code, String message);

        void onLoad(java.util.List<UnionInteractionAd> ads);
    }
}
