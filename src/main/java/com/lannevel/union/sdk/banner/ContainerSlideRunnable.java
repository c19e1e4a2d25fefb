/*
 * Slides a hidden layout up into view: it waits a further 500 ms, makes the layout visible, then
 * plays a 400 ms animation from one full layout height below to its place. Callers post it 3000 ms
 * after an ad is shown in scene 3, so the slide begins about 3.5 s after exposure.
 */
package com.lannevel.union.sdk.banner;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

//广告信息区域从下方滑入
final class ContainerSlideRunnable implements Runnable {

    final DrawVideoAdWrapper wrapper;
    final RelativeLayout layout;

    ContainerSlideRunnable(DrawVideoAdWrapper wrapper, RelativeLayout layout) {
        this.wrapper = wrapper;
        this.layout = layout;
    }

    @Override
    public void run() {
        if (this.layout != null) {
            // Y runs from 1f to 0f of the layout's own height, so the start point scales with the
            // layout's size. X stays at 0.
            final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                    , Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(400);
            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout.setVisibility(View.VISIBLE);
                    layout.startAnimation(animation);
                }
            }, 500);
        }
    }
}
