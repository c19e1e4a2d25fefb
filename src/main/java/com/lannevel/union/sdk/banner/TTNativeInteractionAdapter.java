/*
 * Interaction listener for TT draw ads in the scene 1–3 layout. Creative clicks are reported and
 * forwarded. Shows are forwarded, reported as show and expose, and trigger preloadDrawAdWf for the
 * slot. In scene 3 a show also schedules ContainerSlideRunnable on the hidden info area.
 */
package com.lannevel.union.sdk.banner;

import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.adcache.AdPreloadManager;

//设置Csj Draw广告交互监听（TT专用布局）
final class TTNativeInteractionAdapter implements TTNativeAd.AdInteractionListener {

    final DrawVideoAdWrapper wrapper;

    TTNativeInteractionAdapter(DrawVideoAdWrapper wrapper) {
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

        // The scene-3 slide waits 3000 ms here plus 500 ms inside the runnable, then animates for
        // 400 ms. Exceptions are caught, and show reporting has already run by this point.
        try {
            RelativeLayout adInfoContainer = null;
            if (wrapper.ttViewHolder != null) {
                adInfoContainer = wrapper.ttViewHolder.adInfoContainer;
            }
            if (adInfoContainer != null) {
                if (wrapper.scene == 3) {//延时滑入广告信息区域
                    adInfoContainer.postDelayed(new ContainerSlideRunnable(wrapper, adInfoContainer), 3000);
                }
            }
        } catch (Exception ex) {
        }
    }
}
