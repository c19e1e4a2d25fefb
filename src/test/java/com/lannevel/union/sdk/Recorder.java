/*
 * Helper for tests and examples. settings() reads the shipped adx_settings.json, and start()
 * initializes the SDK with it and returns a set-up activity. Each listener factory returns a
 * listener for one format that adds a line to calls for every callback and, on load, keeps the
 * ads. await() then runs the main looper until a call arrives. Both lists are copy-on-write
 * because callbacks may come from the SDK's threads.
 */
package com.lannevel.union.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lannevel.union.sdk.model.AdInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For tests and examples: starts the SDK with the shipped settings, and listeners of every format
 * that record the calls they get and the ads they load.
 */
public class Recorder {
    /**
     * One line per callback in arrival order, such as "onLoad <platform> unit <unitId> cpm <cpm>",
     * "onError <code> <message>" or a bare callback name.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Every ad object any load delivered, in the order the loads came.
     */
    public final List<Object> ads = new CopyOnWriteArrayList<>();

    /** The shipped ADX settings, read as an app reads them from its assets. */
    public static String settings() throws Exception {
        // try-with-resources closes the asset stream once reading ends or fails.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("adx_settings.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of stream; n holds each
            // chunk's length, so only the bytes actually read are written.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Starts the SDK on this test's application (each network's SDK starts once); returns the
     * activity on screen, which the SDK tracks.
     */
    public static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdUnionTool.init(app, settings());
        awaitBaiduInit();
        // setup() runs create, start and resume, so the activity is on screen when it is returned.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Baidu's init reports from its own thread: waits for it, so its report lands before the test's. */
    public static void awaitBaiduInit() throws InterruptedException {
        // Threads are matched by name among all live threads. join returns at once for a thread
        // that has ended, and with no match the loop does nothing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("baiduInitThread".equals(thread.getName())) {
                thread.join();
            }
        }
    }

    public static String describe(AdInfo info) {
        // A null info gives "no info"; otherwise the platform, unit id and cpm are joined after
        // the words "unit" and "cpm".
        return info == null ? "no info" : info.platform + " unit " + info.unitId + " cpm " + info.cpm;
    }

    /** Runs the main looper until a call came (loads run on the SDK's threads), at most 5 s. */
    public void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The loop ends at the first recorded call or at the deadline. A timeout does not fail;
        // the caller just finds calls still empty.
        while (calls.isEmpty() && System.currentTimeMillis() < end) {
            // idle() runs the tasks posted to the main looper so far, delivering callbacks sent to
            // the main thread; the sleep gives the SDK's threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last pass runs whatever was posted after the final check, so calls queued behind the
        // first one are recorded too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void loaded(List<?> loaded) {
        // All loaded ads are kept, but only the first is described in calls; an empty list would
        // make get(0) throw.
        ads.addAll(loaded);
        // When AdInfo.ofAd gives null, describe writes "no info" in place of platform, unit and
        // cpm.
        calls.add("onLoad " + describe(AdInfo.ofAd(loaded.get(0))));
    }

    void error(int code, String message) {
        calls.add("onError " + code + " " + message);
    }

    public UnionRewardVideoAd.UnionRewardVideoAdListener reward() {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onError(int code, String message) { error(code, message); }
            // Formats that load a single ad wrap it in a one-element list, so loaded handles every
            // format alike.
            public void onLoad(UnionRewardVideoAd ad) { loaded(java.util.Collections.singletonList(ad)); }
        };
    }

    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreen() {
        return new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            public void onError(int code, String message) { error(code, message); }
            public void onLoad(UnionFullScreenVideoAd ad) { loaded(java.util.Collections.singletonList(ad)); }
        };
    }

    public UnionBannerAd.UnionBannerAdListener banner() {
        return new UnionBannerAd.UnionBannerAdListener() {
            public void onError(int code, String message) { error(code, message); }
            public void onLoad(List<UnionBannerAd> loaded) { loaded(loaded); }
        };
    }

    public UnionFeedAd.UnionFeedAdListener feed() {
        return new UnionFeedAd.UnionFeedAdListener() {
            public void onError(int code, String message) { error(code, message); }
            public void onLoad(List<UnionFeedAd> loaded) { loaded(loaded); }
        };
    }

    public UnionInteractionAd.UnionInteractionAdListener interaction() {
        return new UnionInteractionAd.UnionInteractionAdListener() {
            public void onError(int code, String message) { error(code, message); }
            public void onLoad(List<UnionInteractionAd> loaded) { loaded(loaded); }
        };
    }

    public UnionSplashAd.UnionSplashAdListener splash() {
        return new UnionSplashAd.UnionSplashAdListener() {
            public void onError(int code, String message) { error(code, message); }
            public void onLoad(UnionSplashAd ad) { loaded(java.util.Collections.singletonList(ad)); }
            public boolean isSupportZoomOut() { return false; }
            // Timeout and zoom-out bring no ad to keep, so they only add their name.
            public void onTimeout() { calls.add("onTimeout"); }
            public void onZoomOut() { calls.add("onZoomOut"); }
        };
    }

    public UnionDrawVideoAd.UnionDrawVideoAdListener draw() {
        return new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            public void onError(int code, String message) { error(code, message); }
            public void onLoad(List<UnionDrawVideoAd> loaded) { loaded(loaded); }
        };
    }

    /** Records a reward ad's show-side calls. */
    public UnionRewardVideoAd.RewardAdInteractionListener rewardEvents() {
        return new UnionRewardVideoAd.RewardAdInteractionListener() {
            // Show-side listeners only add the callback name; onRewardVerify adds just the verify
            // flag and drops type, amount and name.
            public void onAdShow() { calls.add("onAdShow"); }
            public void onAdVideoBarClick() { calls.add("onAdVideoBarClick"); }
            public void onAdClose() { calls.add("onAdClose"); }
            public void onVideoComplete() { calls.add("onVideoComplete"); }
            public void onVideoError() { calls.add("onVideoError"); }
            public void onSkippedVideo() { calls.add("onSkippedVideo"); }
            public void onRewardVerify(boolean verify, int type, int amount, String name) { calls.add("onRewardVerify " + verify); }
        };
    }

    /** Records a full-screen ad's show-side calls. */
    public UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenEvents() {
        return new UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            public void onAdShow() { calls.add("onAdShow"); }
            public void onAdVideoBarClick() { calls.add("onAdVideoBarClick"); }
            public void onAdClose() { calls.add("onAdClose"); }
            public void onVideoComplete() { calls.add("onVideoComplete"); }
            public void onVideoError() { calls.add("onVideoError"); }
            public void onSkippedVideo() { calls.add("onSkippedVideo"); }
            // Unlike the reward listener's version, this onRewardVerify has no type argument.
            public void onRewardVerify(boolean verify, int amount, String name) { calls.add("onRewardVerify " + verify); }
        };
    }

    /** Records an interstitial's show-side calls. */
    public UnionInteractionAd.InteractionListener interactionEvents() {
        return new UnionInteractionAd.InteractionListener() {
            public void onAdClick(android.view.View view) { calls.add("onAdClick"); }
            public void onAdShow(android.view.View view) { calls.add("onAdShow"); }
            public void onAdClose() { calls.add("onAdClose"); }
            // A render failure records its code but not its message.
            public void onRenderFail(android.view.View view, String message, int code) { calls.add("onRenderFail " + code); }
        };
    }

    /** Records a banner's show-side calls. */
    public UnionBannerAd.InteractionListener bannerEvents() {
        return new UnionBannerAd.InteractionListener() {
            public void onAdShow() { calls.add("onAdShow"); }
            public void onAdClose() { calls.add("onAdClose"); }
            public void onAdClick() { calls.add("onAdClick"); }
        };
    }

    /** Records a feed ad's show-side calls. */
    public UnionFeedAd.InteractionListener feedEvents() {
        return new UnionFeedAd.InteractionListener() {
            public void onAdClick(android.view.View view) { calls.add("onAdClick"); }
            public void onAdShow(android.view.View view) { calls.add("onAdShow"); }
        };
    }

    /** Records a splash ad's show-side calls. */
    public UnionSplashAd.InteractionListener splashEvents() {
        return new UnionSplashAd.InteractionListener() {
            public void onAdClick(android.view.View view) { calls.add("onAdClick"); }
            public void onAdShow(android.view.View view) { calls.add("onAdShow"); }
            public void onAdSkip() { calls.add("onAdSkip"); }
            public void onAdTimeOver() { calls.add("onAdTimeOver"); }
        };
    }

    /** Records a draw ad's render, show, click and download-dialog calls. */
    public UnionDrawVideoAd.InteractionListener drawEvents() {
        return new UnionDrawVideoAd.InteractionListener() {
            // A render success is recorded without its width and height.
            public void onRenderSuccess(android.view.View view, float width, float height) { calls.add("onRenderSuccess"); }
            public void onRenderFail(android.view.View view, String message, int code) { calls.add("onRenderFail " + code); }
            public void onAdShow(android.view.View view, int type) { calls.add("onAdShow"); }
            public void onAdClick(android.view.View view, int type) { calls.add("onAdClick"); }
        };
    }

    public UnionDrawVideoAd.CustomItemClickListener drawItems() {
        // Records the draw ad's download-dialog choices and title clicks by name only; the title
        // click's type is dropped.
        return new UnionDrawVideoAd.CustomItemClickListener() {
            public void onDownload() { calls.add("onDownload"); }
            public void onCancel() { calls.add("onCancel"); }
            public void onTitleClick(int type) { calls.add("onTitleClick"); }
        };
    }
}
