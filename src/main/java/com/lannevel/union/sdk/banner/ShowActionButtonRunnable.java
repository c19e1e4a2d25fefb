/*
 * Makes the default layout's large action button visible when DetailShowAnimatorListener's delayed
 * post runs. render() hides it again on each replay.
 */
package com.lannevel.union.sdk.banner;

import android.view.View;

//延时显示操作按钮
final class ShowActionButtonRunnable implements Runnable {

    final DetailShowAnimatorListener listener;

    ShowActionButtonRunnable(DetailShowAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.wrapper.viewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
    }
}
