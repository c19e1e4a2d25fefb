/*
 * Relays TT express ad callbacks to the wrapper's interaction listener when one is set, and
 * reports clicks and shows through AdEventReporter. For express ads, render results arrive only
 * through here, because setInteractionListener calls render() and reports nothing itself.
 */
package com.lannevel.union.sdk.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.adcache.AdPreloadManager;

final class ExpressInteractionAdapter implements TTNativeExpressAd.ExpressAdInteractionListener {

    final DrawVideoAdWrapper wrapper;

    ExpressInteractionAdapter(DrawVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (wrapper.interactionListener != null) {
            wrapper.interactionListener.onAdClick(view, type);
        }
        AdEventReporter.reportClick(wrapper.adInfo);
    }

    @Override
    public void onAdShow(View view, int type) {
        //展示
        if (wrapper.interactionListener != null) {
            wrapper.interactionListener.onAdShow(view, type);
        }
        // A show is reported as both show and expose, and the next draw ad for the same slot is
        // requested with preloadDrawAdWf. Both happen even when no listener is set.
        AdEventReporter.reportShow(wrapper.adInfo);
        AdEventReporter.reportExpose(wrapper.adInfo);
        AdPreloadManager.getInstance().preloadDrawAdWf(wrapper.adSlot);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        if (wrapper.interactionListener != null) {
            wrapper.interactionListener.onRenderFail(view, msg, code);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        if (wrapper.interactionListener != null) {
            wrapper.interactionListener.onRenderSuccess(view, width, height);
        }
    }


}
