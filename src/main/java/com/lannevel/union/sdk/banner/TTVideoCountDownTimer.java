/*
 * Per-second countdown that TTFeedVideoListener starts when a scene-1 TT draw ad begins playing.
 * Each tick lowers remainingTime by 1000 and writes the whole seconds left to the TT layout's time
 * label.
 */
package com.lannevel.union.sdk.banner;

import android.os.CountDownTimer;

//  Csj 逐秒更新视频剩余时长
final class TTVideoCountDownTimer extends CountDownTimer {

    final TTFeedVideoListener listener;
    TTVideoCountDownTimer(TTFeedVideoListener listener, long millisInFuture) {
        super(millisInFuture, 1000);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            listener.wrapper.remainingTime = listener.wrapper.remainingTime - 1000;
            if (millisUntilFinished < 0) {
                listener.wrapper.ttViewHolder.ad_video_time.setText("0s");
            } else {
                // Whole seconds, rounded down: e.g. 9700 ms left shows "9s".
                listener.wrapper.ttViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFinish() {
    }
}
