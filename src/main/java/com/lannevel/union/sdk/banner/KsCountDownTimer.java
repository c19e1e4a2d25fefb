/*
 * Per-second countdown that KsInteractionAdapter starts when a KS ad begins playing in scene 1.
 * Each tick lowers the wrapper's remainingTime by 1000 and writes the whole seconds left to the KS
 * holder's time label.
 */
package com.lannevel.union.sdk.banner;

import android.os.CountDownTimer;

//ks 快手逐秒计时器
final class KsCountDownTimer extends CountDownTimer{

    final KsInteractionAdapter adapter;

    KsCountDownTimer(KsInteractionAdapter adapter, long millisInFuture) {
        super(millisInFuture, 1000);
        this.adapter = adapter;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // Keeping remainingTime in step lets a pause and resume continue from the time left.
            // Exceptions in this method are caught.
            adapter.wrapper.remainingTime = adapter.wrapper.remainingTime - 1000;
            if (millisUntilFinished < 0) {
               adapter.wrapper.ksViewHolder.ad_video_time.setText("0s");
            } else {
                adapter.wrapper.ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFinish() {
    }
}
