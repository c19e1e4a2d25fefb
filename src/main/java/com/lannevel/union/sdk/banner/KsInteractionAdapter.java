/*
 * Relays KS draw ad events for DrawVideoAdWrapper: shows and clicks go to the interaction listener
 * and AdEventReporter, and playback events go to the video listener. In scene 1 it also drives the
 * shared static countdown. Start builds a KsCountDownTimer from adInfo.videoDuration, pause
 * cancels it while keeping remainingTime, and resume builds a KsResumeCountDownTimer from what is
 * left.
 */
package com.lannevel.union.sdk.banner;

import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.adcache.AdPreloadManager;

final class KsInteractionAdapter implements KsDrawAd.AdInteractionListener {

    final DrawVideoAdWrapper wrapper;

    KsInteractionAdapter(DrawVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAdClicked() {
        if (wrapper.interactionListener != null) {
            wrapper.interactionListener.onAdClick(null, 0);
        }
        AdEventReporter.reportClick(wrapper.adInfo);
    }

    @Override
    public void onAdShow() {
        if (wrapper.interactionListener != null) {
            wrapper.interactionListener.onAdShow(null, 0);
        }
        AdEventReporter.reportShow(wrapper.adInfo);
        AdEventReporter.reportExpose(wrapper.adInfo);
        // Exposure also asks AdPreloadManager to preloadDrawAdWf for the same slot.
        AdPreloadManager.getInstance().preloadDrawAdWf(wrapper.adSlot);
    }

    @Override
    public void onVideoPlayStart() {
        wrapper.playStartTime = System.currentTimeMillis();
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoAdStartPlay();
        }
        // Only scene 1 with a positive duration counts down. Because the field is static, any
        // timer already running, possibly another ad's, is cancelled first.
        if (wrapper.scene == 1 && wrapper.adInfo != null && wrapper.adInfo.videoDuration > 0) {
            //场景1且有视频时长时开始倒计时
            if (DrawVideoAdWrapper.countDownTimer != null) {
                DrawVideoAdWrapper.countDownTimer.cancel();
                DrawVideoAdWrapper.countDownTimer = null;
            }

            // For example, videoDuration 20000 sets remainingTime to 20000 and starts a 20-second
            // timer that ticks every 1000 ms.
            wrapper.remainingTime = wrapper.adInfo.videoDuration;
            DrawVideoAdWrapper.countDownTimer = new KsCountDownTimer(this, wrapper.remainingTime);
            DrawVideoAdWrapper.countDownTimer.start();
        }
    }

    @Override
    public void onVideoPlayPause() {
        // Reports the time played since the last start or resume. The timer is cancelled but not
        // cleared, and remainingTime is kept, e.g. 12000 after 8 ticks of a 20000 ms video.
        AdEventReporter.reportVideoPause(wrapper.adInfo, System.currentTimeMillis() - wrapper.playStartTime);
        wrapper.playStartTime = 0;
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoAdPaused();
        }
        if (DrawVideoAdWrapper.countDownTimer != null) {
            DrawVideoAdWrapper.countDownTimer.cancel();
        }
    }

    @Override
    public void onVideoPlayResume() {
        wrapper.playStartTime = System.currentTimeMillis();
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoAdContinuePlay();
        }

        // Resume needs a leftover remainingTime, which only a scene-1 start sets. A fresh timer
        // then continues from that value.
        if (wrapper.scene == 1 && wrapper.adInfo != null && wrapper.remainingTime > 0) {
            //按剩余时间继续倒计时
            if (DrawVideoAdWrapper.countDownTimer != null) {
                DrawVideoAdWrapper.countDownTimer.cancel();
                DrawVideoAdWrapper.countDownTimer = null;
            }

            DrawVideoAdWrapper.countDownTimer = new KsResumeCountDownTimer(this, wrapper.remainingTime);
            DrawVideoAdWrapper.countDownTimer.start();
        }
    }

    @Override
    public void onVideoPlayError() {
        if (wrapper.videoListener != null) {
            // This callback carries no error codes, so 403 is passed for both values and reported
            // as "403:403" under "ks" with code 60009.
            wrapper.videoListener.onVideoError(403, 403);
        }
        AdEventReporter.reportError(wrapper.adInfo.slotId, "ks", 60009, 403 + ":" + 403);
    }

    @Override
    public void onVideoPlayEnd() {
        // Completion is reported before the video listener is told.
        AdEventReporter.reportVideoComplete(wrapper.adInfo);
        if (wrapper.videoListener != null) {
            wrapper.videoListener.onVideoAdComplete();
        }
    }
}
