/*
 * Defines a loaded feed ad as one object with a getter for each platform object it can wrap. These
 * are a GDT express view or self-rendered data, a TT feed or express ad, a Baidu native or express
 * response, a Noah native ad and a Kuaishou feed ad. Which getter holds a value depends on the
 * implementation behind it. The host sets an interaction listener for shows and clicks and a
 * dislike callback that receives the chosen position and value. A load reports to
 * UnionFeedAdListener with an error or a list of ads.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.model.AdInfo;
import com.noah.api.NativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * A loaded feed ad of one platform: an express view or the data of a self-rendered ad.
 */
public interface UnionFeedAd {

    AdInfo getAdInfo();

    String getCpm();

    boolean isValid();

    NativeExpressADView getGdtExpressFeedAd();

    NativeUnifiedADData getGdtFeedAd();

    TTFeedAd getTTFeedAd();

    TTNativeExpressAd getTtNativeExpressAd();

    NativeResponse getSspFeedAd();

    ExpressResponse getSspExpressFeedAd();

    NativeAd getNoahFeedAd();

    KsFeedAd getKsFeedAd();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    DislikeCallback getDislikeCallback();

    void setDislikeCallback(DislikeCallback callback);

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);
    }

    interface DislikeCallback {
        void onSelected(int position, String value, boolean enforce);
    }

    interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> ads);
    }
}
