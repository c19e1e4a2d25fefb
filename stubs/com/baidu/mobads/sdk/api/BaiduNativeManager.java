// Stand-in for the Baidu mobads ad SDK, an ad service that no registry serves: only what the project calls.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Loads one feed ad for the placement; an empty placement id gets onNoAd.
 */
public class BaiduNativeManager {

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNativeFail(int code, String msg, ExpressResponse response);

        void onNoAd(int code, String msg, ExpressResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String msg, NativeResponse response);

        void onNoAd(int code, String msg, NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    private final Context context;
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        ExpressResponse ad = new ExpressResponse(context, adPlaceId);
        if (ad.empty()) {
            listener.onNoAd(BiddingAd.EMPTY_PLACE_ID, "adPlaceId is empty", null);
        } else {
            listener.onNativeLoad(Collections.singletonList(ad));
        }
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        NativeResponse ad = new NativeResponse(adPlaceId);
        if (ad.empty()) {
            listener.onNoAd(BiddingAd.EMPTY_PLACE_ID, "adPlaceId is empty", null);
        } else {
            listener.onNativeLoad(Collections.singletonList(ad));
        }
    }
}
