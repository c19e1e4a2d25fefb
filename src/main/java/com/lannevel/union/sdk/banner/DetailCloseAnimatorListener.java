/*
 * Runs after the detail card's slide-out animation ends. Only when the card has reached
 * translationX -1000 exactly does it slide the ad detail block back to x 0 over 300 ms. A
 * slide-out that stops short of -1000 leaves the block where it is.
 */
package com.lannevel.union.sdk.banner;

import android.animation.Animator;

//详情卡片滑出后恢复广告详情位置
final class DetailCloseAnimatorListener implements Animator.AnimatorListener {

    final DetailCloseListener listener;

    DetailCloseAnimatorListener(DetailCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (listener.wrapper.viewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
            listener.wrapper.viewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
