package com.lannevel.union.sdk.banner;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

//动画缓慢弹出广告详情
final class DetailShowAnimatorListener implements Animator.AnimatorListener {

    final DrawVideoAdWrapper wrapper;

    DetailShowAnimatorListener(DrawVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        //延时3s显示操作按钮
        // Handler() binds to the calling thread's looper, which here is the thread that started
        // the animator in render(). The button appears 3000 ms after the animation starts.
        new Handler().postDelayed(new ShowActionButtonRunnable(DetailShowAnimatorListener.this), 3000);

        //延时5s选中操作按钮
        // The button becomes selected 5000 ms after start, 2 s after it appears.
        new Handler().postDelayed(new SelectActionButtonRunnable(DetailShowAnimatorListener.this), 5000);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        wrapper.viewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
        // When the detail animation ends, the card becomes visible and slides from -1000 to 0 over
        // 300 ms.
        wrapper.viewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
