/*
 * Interaction listener for TT draw ads in the default layout. Creative clicks are reported, then
 * forwarded to the wrapper's interaction listener with type 0. Shows are forwarded with a null
 * view, reported as show and expose, and followed by preloadDrawAdWf for the slot. Plain
 * onAdClicked does nothing.
 */
package com.lannevel.union.sdk.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.adcache.AdPreloadManager;

//设置Csj Draw广告交互监听（默认布局）
final class NativeAdInteractionAdapter implements TTNativeAd.AdInteractionListener {

    final DrawVideoAdWrapper wrapper;

    NativeAdInteractionAdapter(DrawVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {

    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        AdEventReporter.reportClick(wrapper.adInfo);
        if (wrapper.interactionListener != null) {
            wrapper.interactionListener.onAdClick(view, 0);
        }
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        //展示
        if (wrapper.interactionListener != null) {
            wrapper.interactionListener.onAdShow(null, 0);
        }
        AdEventReporter.reportShow(wrapper.adInfo);
        AdEventReporter.reportExpose(wrapper.adInfo);
        AdPreloadManager.getInstance().preloadDrawAdWf(wrapper.adSlot);
    }
}
