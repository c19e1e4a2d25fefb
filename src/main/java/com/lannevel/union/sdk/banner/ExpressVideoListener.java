/*
 * Forwards TT express video playback events to the wrapper's video listener and reports pause,
 * completion and errors through AdEventReporter. Play time is tracked in the wrapper's
 * playStartTime: start and resume stamp the current time, and pause reports the elapsed span and
 * resets the field to 0.
 */
package com.lannevel.union.sdk.banner;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.report.AdEventReporter;

//设置模板视频播放监听
final class ExpressVideoListener implements TTNativeExpressAd.ExpressVideoAdListener {

    final DrawVideoAdWrapper wrapper;

    ExpressVideoListener(DrawVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * 视频开始播放
     */
    @Override
    public void onVideoAdStartPlay() {
        wrapper.playStartTime = System.currentTimeMillis();
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoAdStartPlay();
        }
    }

    /**
     * 视频暂停
     */
    @Override
    public void onVideoAdPaused() {
        // The elapsed play time is reported. For example, a start stamped at t and a pause at t +
        // 4200 report 4200 ms.
        AdEventReporter.reportVideoPause(wrapper.adInfo, System.currentTimeMillis() - wrapper.playStartTime);
        wrapper.playStartTime = 0;
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoAdPaused();
        }
    }

    /**
     * 视频恢复播放
     */
    @Override
    public void onVideoAdContinuePlay() {
        // Express ads run no countdown, so resume only restarts the play time and forwards the
        // event.
        wrapper.playStartTime = System.currentTimeMillis();
        // Skipped when no video listener is set.
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoAdContinuePlay();
        }
    }

    /**
     * 视频播放完成
     */
    @Override
    public void onVideoAdComplete() {
        // Completion is reported even after release, because release leaves adInfo in place.
        AdEventReporter.reportVideoComplete(wrapper.adInfo);
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoAdComplete();
        }
    }

    /**
     * 点击重播
     */
    @Override
    public void onClickRetry() {

    }

    /**
     * 视频播放失败
     *
     * @param errorCode  错误码
     * @param extraCode  错误码
     */
    @Override
    public void onVideoError(int errorCode, int extraCode) {
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoError(errorCode, extraCode);
        }
        // Reported under "tt" with the fixed code 60009 and "errorCode:extraCode"; for example, 3
        // and 12 give "3:12". This reads adInfo.slotId, so adInfo must not be null.
        AdEventReporter.reportError(wrapper.adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
    }

    /**
     * 视频开始加载
     */
    @Override
    public void onVideoLoad() {
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoLoad();
        }

    }

    /**
     * 视频播放进度更新
     *
     * @param current 当前播放
     * @param duration 视频长度
     */
    @Override
    public void onProgressUpdate(long current, long duration) {
        // The progress values are passed through unchanged.
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onProgressUpdate(current, duration);
        }
    }
}
