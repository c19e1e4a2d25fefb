/*
 * Runs a countdown that ticks once per second but does nothing on each tick; when it ends, it
 * increments the owning manager's finishCount and then calls the callback, if one was given.
 */
package com.lannevel.union.sdk.adcache;

import android.os.CountDownTimer;

final class FinishCountDownTimer extends CountDownTimer {
    final RewardAdManager manager;
    final RewardAdManager.OnFinishCallback callback;

    FinishCountDownTimer(RewardAdManager manager, long millisInFuture,
            RewardAdManager.OnFinishCallback callback) {
        // The tick interval only affects onTick, which is empty, so the millisInFuture value alone
        // decides when onFinish runs.
        super(millisInFuture, 1000L);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        manager.finishCount++;
        if (callback != null) {
            callback.onFinish();
        }
    }
}
