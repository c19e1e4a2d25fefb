/*
 * Tests that check the draw video ad reports ReportHandler records. The first test sends pause,
 * resume and pause calls to four listener adapters that share one DrawVideoAdWrapper and checks
 * the duration of each latest ad_video_pause event. The second loads a draw ad for slot 2011,
 * releases it, then attaches its view, and checks that ad_video_complete is still reported with
 * the ad's unit id.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.Recorder;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adcache.AdErrorReporter;
import com.lannevel.union.sdk.loader.DrawVideoSdkLoader;
import com.lannevel.union.sdk.model.AdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawVideoEventsTest {

    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Recorder.start();
        ReportHandler.events.clear();
    }

    /**
     * Scans from the newest event back to the oldest and returns the given parameter of the latest
     * event with that name, or null if there is none; a null here would make the caller's
     * Long.parseLong throw.
     */
    private static String lastEvent(String name, String param) {
        for (int i = ReportHandler.events.size() - 1; i >= 0; i--) {
            if (name.equals(ReportHandler.events.get(i).name)) {
                return ReportHandler.events.get(i).params.get(param);
            }
        }
        return null;
    }

    @Test
    public void aPauseAfterAResumeReportsThePlaySinceTheResume() {
        DrawVideoAdWrapper wrapper = new DrawVideoAdWrapper((LiquidDrawVideoAd) null, new AdInfo(2011, "950002011"), new UnionAdSlot(2011));
        ExpressVideoListener express = new ExpressVideoListener(wrapper);
        // Each adapter gets a pause, a resume and a second pause on the shared wrapper. The
        // duration in the latest ad_video_pause event must stay below 60000 each time. The TT and
        // KS adapters receive no start call before their first pause.
        express.onVideoAdStartPlay();
        express.onVideoAdPaused();
        express.onVideoAdContinuePlay();
        express.onVideoAdPaused();
        assertTrue(Long.parseLong(lastEvent("ad_video_pause", "duration")) < 60000);
        TTFeedVideoAdapter feed = new TTFeedVideoAdapter(wrapper);
        feed.onVideoAdPaused(null);
        feed.onVideoAdContinuePlay(null);
        feed.onVideoAdPaused(null);
        assertTrue(Long.parseLong(lastEvent("ad_video_pause", "duration")) < 60000);
        TTFeedVideoListener ttLayout = new TTFeedVideoListener(wrapper);
        ttLayout.onVideoAdPaused(null);
        ttLayout.onVideoAdContinuePlay(null);
        ttLayout.onVideoAdPaused(null);
        assertTrue(Long.parseLong(lastEvent("ad_video_pause", "duration")) < 60000);
        KsInteractionAdapter ks = new KsInteractionAdapter(wrapper);
        ks.onVideoPlayPause();
        ks.onVideoPlayResume();
        ks.onVideoPlayPause();
        assertTrue(Long.parseLong(lastEvent("ad_video_pause", "duration")) < 60000);
    }

    @Test
    public void aGdtVideoThatEndsAfterItsAdWasReleasedIsStillReported() throws Exception {
        Recorder recorder = new Recorder();
        new DrawVideoSdkLoader(new UnionAdSlot(2011), AdErrorReporter.getSlotAds(2011), recorder.draw()).loadNext("");
        recorder.await();
        UnionDrawVideoAd drawAd = (UnionDrawVideoAd) recorder.ads.get(0);
        drawAd.setInteractionListener(recorder.drawEvents());
        View view = drawAd.getDrawView();
        // The ad is released before its view is attached, and the ad_video_complete event with
        // unit id 4000002011 is still recorded.
        drawAd.release();
        activity.setContentView(view);
        assertEquals("4000002011", lastEvent("ad_video_complete", "unit_id"));
    }
}
