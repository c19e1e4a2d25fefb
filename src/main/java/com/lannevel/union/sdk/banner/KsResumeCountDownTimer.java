/*
 * Countdown that KsInteractionAdapter starts on resume, from the wrapper's remainingTime. Each
 * tick lowers remainingTime by 1000 and writes the whole seconds left to the KS time label, as
 * KsCountDownTimer does.
 */
package com.lannevel.union.sdk.banner;

import android.os.CountDownTimer;

//ks 快手恢复逐秒计时器
final class KsResumeCountDownTimer extends CountDownTimer{
    final KsInteractionAdapter adapter;
    KsResumeCountDownTimer(KsInteractionAdapter adapter, long millisInFuture) {
        super(millisInFuture, 1000);
        this.adapter = adapter;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // Keeping remainingTime in step means a further pause and resume continue from the new
            // value.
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
