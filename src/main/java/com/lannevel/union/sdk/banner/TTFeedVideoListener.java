/*
 * Video listener for TT draw ads in the scene 1–3 layout. Like TTFeedVideoAdapter, it forwards
 * playback events and reports pause, completion and errors. In scene 1 with a known duration it
 * also runs the per-second countdown on the shared static timer through TTVideoCountDownTimer.
 */
package com.lannevel.union.sdk.banner;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.report.AdEventReporter;

//  Csj Draw视频播放监听（TT专用布局）
final class TTFeedVideoListener implements TTFeedAd.VideoAdListener {

    final DrawVideoAdWrapper wrapper;

    TTFeedVideoListener(DrawVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * 视频开始播放
     */
    @Override
    public void onVideoAdStartPlay(TTFeedAd ad) {
        wrapper.playStartTime = System.currentTimeMillis();
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoAdStartPlay();
        }
        // Only scene 1 with a positive duration counts down. Because the timer is static, any
        // countdown already running, from this ad or another, is cancelled and cleared first.
        if (wrapper.scene == 1 && wrapper.adInfo != null && wrapper.adInfo.videoDuration > 0) {
            //场景1且有视频时长时开始倒计时
            if (DrawVideoAdWrapper.countDownTimer != null) {
                DrawVideoAdWrapper.countDownTimer.cancel();
                DrawVideoAdWrapper.countDownTimer = null;
            }

            // For example, videoDuration 15000 sets remainingTime to 15000 and starts a 15-second
            // timer that ticks each second.
            wrapper.remainingTime = wrapper.adInfo.videoDuration;
            DrawVideoAdWrapper.countDownTimer = new TTVideoCountDownTimer(this, wrapper.remainingTime);
            DrawVideoAdWrapper.countDownTimer.start();
        }
    }

    /**
     * 视频暂停
     */
    @Override
    public void onVideoAdPaused(TTFeedAd ad) {
        AdEventReporter.reportVideoPause(wrapper.adInfo, System.currentTimeMillis() - wrapper.playStartTime);
        wrapper.playStartTime = 0;
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoAdPaused();
        }
        // Pause cancels the timer but leaves it in the field, and remainingTime keeps the time
        // left.
        if (DrawVideoAdWrapper.countDownTimer != null) {
            DrawVideoAdWrapper.countDownTimer.cancel();
        }
    }

    /**
     * 视频恢复播放
     */
    @Override
    public void onVideoAdContinuePlay(TTFeedAd ad) {
        // Resume restamps playStartTime and forwards the event. Unlike KsInteractionAdapter, it
        // builds no new timer, so the cancelled countdown stays stopped.
        wrapper.playStartTime = System.currentTimeMillis();
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoAdContinuePlay();
        }
    }

    /**
     * 视频播放完成
     */
    @Override
    public void onVideoAdComplete(TTFeedAd ad) {
        AdEventReporter.reportVideoComplete(wrapper.adInfo);
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoAdComplete();
        }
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
        // Reported under "tt" with code 60009 and "errorCode:extraCode". This needs a non-null
        // adInfo.
        AdEventReporter.reportError(wrapper.adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
    }

    /**
     * 视频开始加载
     */
    @Override
    public void onVideoLoad(TTFeedAd ad) {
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
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onProgressUpdate(current, duration);
        }
    }
}
