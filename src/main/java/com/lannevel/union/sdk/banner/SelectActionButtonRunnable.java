/*
 * Selects the default layout's large action button when DetailShowAnimatorListener's delayed post
 * runs. It reads the wrapper's viewHolder at run time.
 */
package com.lannevel.union.sdk.banner;

//延时选中操作按钮
final class SelectActionButtonRunnable implements Runnable {

    final DetailShowAnimatorListener listener;

    SelectActionButtonRunnable(DetailShowAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.wrapper.viewHolder.btn_video_ad_action.setSelected(true);
    }
}
