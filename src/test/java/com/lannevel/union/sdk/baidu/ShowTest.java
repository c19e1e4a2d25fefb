/*
 * Robolectric tests that load ads through the per-network loaders, show them on the activity
 * returned by Recorder.start(), and check both the callbacks the Recorder collects and the events
 * ReportHandler records. loaded() blocks until a load finishes, then clears the collected calls
 * and events, so each assertion sees only what the show produced. Other tests cover bidding win
 * and loss notices with and without a competing ad, the watch-time rule for granting a reward, a
 * KS load before SDK start-up, the delayed report of downloads that are not installed, and how a
 * TT splash download is held until its install is reported.
 */
package com.lannevel.union.sdk.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.Recorder;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adcache.AdCacheChecker;
import com.lannevel.union.sdk.adcache.AdPreloadManager;
import com.lannevel.union.sdk.adcache.AdCacheStore;
import com.lannevel.union.sdk.adcache.AdErrorReporter;
import com.lannevel.union.sdk.banner.SplashAdWrapper;
import com.lannevel.union.sdk.model.AdHolder;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.AdLoadRequest;
import com.lannevel.union.sdk.model.RewardVideoAdWrapper;
import com.qq.e.ads.dfa.GDTApk;
import com.qq.e.ads.dfa.GDTApkManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowTest {

    /**
     * JUnit creates a new test instance for each test, so every test starts with its own empty
     * recorder.
     */
    private final Recorder recorder = new Recorder();
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Recorder.start();
    }

    /**
     * The cpm is always "20.00" for slots built here; only the slot id and unit id vary.
     */
    private static UnionAdSlot slot(long slotId, String unitId) {
        UnionAdSlot slot = new UnionAdSlot(slotId);
        slot.setUnitId(unitId);
        slot.setCpm("20.00");
        return slot;
    }

    /**
     * Returns the ad that was loaded last. Load-time callbacks and events are dropped so they do
     * not mix with those of the show that follows.
     */
    private Object loaded() throws InterruptedException {
        recorder.await();
        recorder.calls.clear();
        ReportHandler.events.clear();
        return recorder.ads.get(recorder.ads.size() - 1);
    }

    private static List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (ReportHandler.Event event : ReportHandler.events) {
            names.add(event.name);
        }
        return names;
    }

    @Test
    public void aRewardShowCallsBackInOrderGrantsTheRewardReportsEachEventAndLeavesTheCache() throws Exception {
        AdPreloadManager.loadRewardVideo(AdPreloadManager.getInstance(), new CopyOnWriteArrayList<>(AdErrorReporter.getSlotAds(2001)),
                new UnionAdSlot(2001), recorder.reward(), recorder.fullScreen());
        RewardVideoAdWrapper reward = (RewardVideoAdWrapper) loaded();
        // The loaded gdt reward ad is cached for slot 2001, and after the show the list is empty,
        // as checked at the end of this part.
        assertEquals(1, AdCacheStore.slotCache.get(2001L).size());
        reward.setAdInteractionListener(recorder.rewardEvents());
        GdtAdLoader.showRewardVideoAd(reward.gdtRewardVideoAd, reward.getAdInfo());
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify true", "onAdClose"), recorder.calls);
        // ad_watch_time comes after ad_close, and every event carries the slot, platform, unit id
        // and cpm of the shown ad.
        assertEquals(Arrays.asList("ad_expose", "ad_video_complete", "ad_reward", "ad_close", "ad_watch_time"), eventNames());
        for (ReportHandler.Event event : ReportHandler.events) {
            assertEquals("2001", event.params.get("slot_id"));
            assertEquals("gdt", event.params.get("platform"));
            assertEquals("4000002001", event.params.get("unit_id"));
            assertEquals("20.00", event.params.get("cpm"));
        }
        assertTrue(AdCacheStore.slotCache.get(2001L).isEmpty());

        recorder.calls.clear();
        TTAdLoader.loadRewardVideoAd(slot(1001, "950000001"), AdLoadRequest.create(false, recorder.reward(), null, null, "host"));
        reward = (RewardVideoAdWrapper) loaded();
        reward.setAdInteractionListener(recorder.rewardEvents());
        reward.ttRewardVideoAd.showRewardVideoAd(activity);
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify true", "onAdClose"), recorder.calls);
    }

    @Test
    public void aCloseBeforeTheWatchTimeGrantsNoReward() throws Exception {
        GdtAdLoader.loadFullScreenAd(slot(2002, "4000000002"), AdLoadRequest.create(false, null, recorder.fullScreen(), null, "host"));
        AdHolder holder = (AdHolder) loaded();
        holder.setAdInteractionListener(recorder.fullScreenEvents());
        GdtAdLoader.showInterstitialAd(holder.gdtInterstitialAd, activity);
        // A full-screen ad shown through the interstitial path reports onRewardVerify false
        // although the video completed.
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify false", "onAdClose"), recorder.calls);

        AdInfo info = new AdInfo();
        // With no video duration set, 15000 is the threshold: 14999 fails and 15000 passes. With a
        // 6000 duration set, 6000 is enough.
        assertFalse(AdCacheChecker.checkWatchTime(info, 14999));
        assertTrue(AdCacheChecker.checkWatchTime(info, 15000));
        info.videoDuration = 6000;
        assertTrue(AdCacheChecker.checkWatchTime(info, 6000));
    }

    @Test
    public void interstitialAndSplashShowsCallBack() throws Exception {
        GdtAdLoader.loadInteractionAd(slot(2009, "4000002009"), recorder.interaction(), null, "host", false);
        UnionInteractionAd interaction = (UnionInteractionAd) loaded();
        interaction.setInteractionListener(recorder.interactionEvents());
        GdtAdLoader.showInterstitialAdDelayed(interaction.getUnifiedInterstitialAD(), interaction.getAdInfo(), activity);
        assertEquals(Arrays.asList("onAdShow", "onAdClose"), recorder.calls);

        TTAdLoader.loadInteractionAd(slot(2009, "950002009"), recorder.interaction(), null, "host", false);
        interaction = (UnionInteractionAd) loaded();
        interaction.setInteractionListener(recorder.interactionEvents());
        interaction.getTTFullScreenVideoAd().showFullScreenVideoAd(activity);
        assertEquals(Arrays.asList("onAdShow", "onAdClose"), recorder.calls);
        // For the TT interstitial, ad_watch_time comes before ad_close, the reverse of the reward
        // show above.
        assertEquals(Arrays.asList("ad_expose", "ad_watch_time", "ad_close"), eventNames().subList(0, 3));
        assertEquals("950002009", ReportHandler.events.get(2).params.get("unit_id"));

        SigmobAdUtils.loadSplashAdWithCallback(slot(1002, "smb-splash-1"), recorder.splash(), null, "host", 3000, false);
        UnionSplashAd splash = (UnionSplashAd) loaded();
        splash.setInteractionListener(recorder.splashEvents());
        SigmobAdUtils.showSplashAd(((SplashAdWrapper) splash).sigmobSplashAd, new FrameLayout(activity));
        // The sigmob splash ends with onAdTimeOver instead of a close, and its events carry the
        // platform "smb".
        assertEquals(Arrays.asList("onAdShow", "onAdTimeOver"), recorder.calls);
        assertEquals("smb", ReportHandler.events.get(0).params.get("platform"));
    }

    @Test
    public void biddingNoticesWithoutARunnerUpReachTheNetworkWithTheFallbackPrice() throws Exception {
        BaiduAdHelper.loadInteractionAd(slot(2009, "7000002009"), recorder.interaction(), null, "host", false);
        UnionInteractionAd baiduInteraction = (UnionInteractionAd) loaded();
        // With no competing ad, the Baidu loss notices for interstitial and feed both carry ecpm
        // 2250 and adn 1.
        BaiduAdHelper.reportBiddingLoss(2009, null, baiduInteraction);
        assertTrue(baiduInteraction.getBdExpressInterstitialAd().bidding.startsWith("loss {ecpm=2250, adn=1, "));
        BaiduAdHelper.loadExpressFeedAd(slot(2008, "7000002008"), recorder.feed(), null, "host", false);
        UnionFeedAd baiduFeed = (UnionFeedAd) loaded();
        BaiduAdHelper.reportBiddingLoss(2008, null, baiduFeed);
        assertTrue(baiduFeed.getSspExpressFeedAd().bidding.startsWith("loss {ecpm=2250, adn=1, "));

        NoahAdBridge.loadFeedAd(slot(2008, "noah-feed-1"), recorder.feed(), null, "host", false);
        UnionFeedAd noahFeed = (UnionFeedAd) loaded();
        // The Noah feed win with no runner-up also uses 2250.
        NoahAdBridge.sendBiddingWin(2008, noahFeed, null);
        assertEquals("win 2250", noahFeed.getNoahFeedAd().bidding);
        NoahAdBridge.loadRewardVideoAd(slot(2009, "noah-rw-1"), AdLoadRequest.create(false, recorder.reward(), null, null, "host"));
        RewardVideoAdWrapper noahReward = (RewardVideoAdWrapper) loaded();
        NoahAdBridge.sendBiddingLoss(2009, null, noahReward);
        assertEquals("loss 0 1 [other 2250 RTB 1]", noahReward.noahAd.bidding);
        RewardVideoAdWrapper winner = new RewardVideoAdWrapper("gdt");
        winner.setAdInfo(new AdInfo(2009, "gdt-unit"));
        winner.getAdInfo().platform = "gdt";
        winner.getAdInfo().cpm = "8.20";
        // A gdt winner at cpm "8.20" is passed as 820 under the name "ylh", and the loser's
        // reportCpm becomes "8.2", the winner's cpm without its trailing zero.
        NoahAdBridge.sendBiddingLoss(2009, winner, noahReward);
        assertEquals("loss 0 1 [ylh 820 RTB 1]", noahReward.noahAd.bidding);
        assertEquals("8.2", noahReward.getAdInfo().reportCpm);

        // These four reward caches are emptied so that the 26.50 ad put at slot 1001 is the only
        // reward ad in them; the KS win then carries it as 2650.
        for (java.util.Map<Long, ?> cache : Arrays.<java.util.Map<Long, ?>>asList(AdCacheStore.slotCache,
                AdCacheStore.highestSlotCache, AdCacheStore.biddingCache, AdCacheStore.newBiddingCache)) {
            cache.clear();
        }
        RewardVideoAdWrapper cached = new RewardVideoAdWrapper("gdt");
        cached.setAdInfo(new AdInfo(1001, "gdt-unit"));
        cached.getAdInfo().cpm = "26.50";
        cached.getAdInfo().validTime = 60000;
        AdPreloadManager.putRewardVideo(1001, cached);
        KsAdLoader.loadFullScreenVideo(slot(2002, "6500002002"), AdLoadRequest.create(false, null, recorder.fullScreen(), null, "host"));
        AdHolder ksFullScreen = (AdHolder) loaded();
        KsAdLoader.reportBiddingWin(2002, ksFullScreen, null);
        assertEquals("win 0 2650", ksFullScreen.ksFullScreenVideoAd.bidding);
    }

    @Test
    public void aKsInterstitialAskedForBeforeTheSdkStartedGetsAnError() {
        KsAdLoader.sdkInitialized = false;
        try {
            KsAdLoader.loadInteractionAd(slot(2009, "6500002009"), recorder.interaction(), null, "host", false);
        } finally {
            // Restored in finally so that later tests see an initialized KS SDK even if the load
            // throws.
            KsAdLoader.sdkInitialized = true;
        }
        // The load fails synchronously with code 60006 and a fixed message.
        assertEquals(Arrays.asList("onError 60006 请求KS插屏广告错误"), recorder.calls);
    }

    @Test
    public void aGdtDownloadNotInstalledReachesTheInstallListenerAfterTheDelay() {
        AdUnionTool.getAdTool().setInstallListener((event, platform, params) ->
                recorder.calls.add(event + " " + platform + " " + params.get("package_name")));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // One downloaded package is marked as installed; only the other one may reach the
        // listener.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        GDTApkManager.downloaded.add(new GDTApk("com.example.installed", "Installed"));
        GDTApkManager.downloaded.add(new GDTApk("com.example.game", "Game"));
        GdtAdLoader.initApkManager(activity);
        // Nothing is reported at 4999 ms. One more millisecond reaches the 5000 ms delay, and
        // exactly one event, 101 for the game package, is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertTrue(recorder.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("101 gdt com.example.game"), recorder.calls);
        // GDTApkManager.downloaded is static, so it is emptied here to keep these packages out of
        // other tests.
        GDTApkManager.downloaded.clear();
    }

    @Test
    public void aTtSplashDownloadIsKeptUntilItsInstallIsReported() throws Exception {
        CSJSplashAd.downloadAd = true;
        TTAdLoader.loadSplashAdWithListener(slot(2010, "950002010"), recorder.splash(), null, "host", 3000, false);
        UnionSplashAd splash = (UnionSplashAd) loaded();
        splash.getAdInfo().pkgName = "com.example.tt";
        splash.render(new FrameLayout(activity));
        // Before the click, nothing is held for this package, so the call returns false.
        assertFalse(TTAdLoader.consumeInstalledApk("com.example.tt", 1));
        splash.getTTSplashAd().getSplashView().performClick();
        TTAdLoader.sendInstallGuideEvent(activity, "com.example.tt", false);
        // After the click and the install-guide event, the package can be consumed once; a second
        // call returns false.
        assertTrue(TTAdLoader.consumeInstalledApk("com.example.tt", 1));
        assertFalse(TTAdLoader.consumeInstalledApk("com.example.tt", 1));
        // The ad_install event is the second-to-last event recorded, so one more event follows it.
        assertEquals("com.example.tt", ReportHandler.events.get(ReportHandler.events.size() - 2).params.get("package_name"));
        assertEquals("ad_install", ReportHandler.events.get(ReportHandler.events.size() - 2).name);
        CSJSplashAd.downloadAd = false;
    }
}
