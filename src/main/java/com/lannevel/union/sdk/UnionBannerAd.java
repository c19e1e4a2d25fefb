/*
 * Defines what a loaded banner gives the host: its info, its price as text, whether it is valid,
 * and a settable listener for show, close and click. A load reports to UnionBannerAdListener with
 * an error or a list of ads.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.AdInfo;

import java.util.List;

/**
 * A loaded banner ad of one platform.
 */
public interface UnionBannerAd {

    AdInfo getAdInfo();

    String getCpm();

    boolean isValid();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    interface InteractionListener {
        void onAdShow();

        void onAdClose();

        void onAdClick();
    }

    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionBannerAd> ads);
    }
}
