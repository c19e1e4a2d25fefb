// Stand-in for the Noah ad SDK, an ad service that no registry serves: only what the project calls.
package com.noah.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * getAd loads one feed ad for the slot.
 */
public class NativeAd extends NoahAd {

    public interface AdListener {
        void onAdLoaded(List<NativeAd> ads);

        void onAdError(AdError error);

        void onAdShown(NativeAd ad);

        void onAdClicked(NativeAd ad);

        void onAdClosed(NativeAd ad);

        void onAdEvent(NativeAd ad, int type, Object args);

        void onDownloadStatusChanged(NativeAd ad, int status);
    }

    NativeAd(String slotKey) {
        super(slotKey);
    }

    public static void getAd(Context context, String slotKey, AdListener listener) {
        if (empty(slotKey)) {
            listener.onAdError(AdError.EMPTY_SLOT_KEY);
        } else {
            listener.onAdLoaded(Collections.singletonList(new NativeAd(slotKey)));
        }
    }
}
