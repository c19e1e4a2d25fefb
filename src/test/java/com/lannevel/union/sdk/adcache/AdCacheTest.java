/*
 * Robolectric tests that drive the ad cache store, cache manager, preload manager, dispatcher and
 * retry classes through their static state and check what ends up in the caches, the result maps
 * and the ReportHandler events. Before each test the setup empties the listed caches and the
 * recorded events, so a test sees only what it put there or loaded. Test ads come from info and
 * reward, which set platform, cpm and lifetime; expiry is produced by a 1 ms lifetime followed by
 * a short sleep. Asynchronous loads are awaited by idling the main looper in a bounded polling
 * loop.
 */
package com.lannevel.union.sdk.adcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.Recorder;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerAdCacheStore;
import com.lannevel.union.sdk.callback.AdEventListener;
import com.lannevel.union.sdk.model.AdHolder;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.FeedAdWrapper;
import com.lannevel.union.sdk.model.InteractionAdWrapper;
import com.lannevel.union.sdk.model.RewardVideoAdWrapper;
import com.qq.e.comm.pi.IBidding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {

    @Before
    public void start() throws Exception {
        Recorder.start();
        // These eight maps are static, so they are emptied here to keep entries from one test out
        // of the next; maps not in this list, such as drawCache, splashCache,
        // interactionBiddingCache and showCpmList, are not reset by this method.
        for (Map<Long, ?> cache : Arrays.<Map<Long, ?>>asList(AdCacheStore.slotCache, AdCacheStore.highestSlotCache,
                AdCacheStore.highestSlotExtraCache, AdCacheStore.biddingCache, AdCacheStore.newBiddingCache,
                AdCacheStore.feedBiddingCache, AdCacheStore.interactionCache, AdCacheStore.fullScreenCache)) {
            cache.clear();
        }
        // Tests read events.get(0) as the first event they caused, which only holds because
        // earlier events are dropped here.
        ReportHandler.events.clear();
    }

    /**
     * The unit id is the platform plus "-unit". validMillis acts as the ad's lifetime: 1 makes the
     * ad expire within the 5 ms sleeps used below, and 60000 keeps it valid for the whole test.
     */
    private static AdInfo info(long slotId, String platform, String cpm, long validMillis) {
        AdInfo info = new AdInfo(slotId, platform + "-unit");
        info.platform = platform;
        info.cpm = cpm;
        info.validTime = validMillis;
        return info;
    }

    private static RewardVideoAdWrapper reward(long slotId, String cpm, long validMillis) {
        RewardVideoAdWrapper ad = new RewardVideoAdWrapper("gdt");
        ad.setAdInfo(info(slotId, "gdt", cpm, validMillis));
        return ad;
    }

    /**
     * Map.put replaces any list already held for the slot, so a second call for the same slot does
     * not append.
     */
    private static <T> void cache(Map<Long, List<T>> cache, long slotId, T... ads) {
        cache.put(slotId, new CopyOnWriteArrayList<>(Arrays.asList(ads)));
    }

    /**
     * Idling the main looper runs the callbacks that loads post to it, and the sleep gives
     * background work time to finish. When the 5 s pass, the loop simply ends and the caller's
     * next assertion reports the failure.
     */
    private static void awaitCached(Map<Long, ? extends List<?>> cache, long slotId) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while ((cache.get(slotId) == null || cache.get(slotId).isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the manager has the slot's reward sort, at most 5 s; returns it. */
    private static String awaitRewardSort(long slotId) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (AdPreloadManager.getInstance().rewardSorts.get(slotId) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Returns null if the 5 s ran out first, which the caller's assertEquals then shows as a
        // mismatch.
        return AdPreloadManager.getInstance().rewardSorts.get(slotId);
    }

    @Test
    public void preloadsFillTheCachesThatTheQueriesReadAndRecordTheirOutcome() throws Exception {
        AdPreloadManager manager = AdPreloadManager.getInstance();
        manager.preloadRewardVideo(new UnionAdSlot(2013));
        manager.preloadInteractionAdWf(new UnionAdSlot(2009));
        manager.preloadFeedWf(new UnionAdSlot(2008));
        manager.preloadBannerWf(new UnionAdSlot(2007));
        manager.preloadDrawAdWf(new UnionAdSlot(2011));
        manager.preloadSplashWf(new UnionAdSlot(2010));
        // Each wait has its own 5 s bound, so the six waits together can take up to 30 s.
        awaitCached(AdCacheStore.highestSlotCache, 2013);
        awaitCached(AdCacheStore.interactionCache, 2009);
        awaitCached(AdCacheStore.feedBiddingCache, 2008);
        awaitCached(BannerAdCacheStore.bannerCache, 2007);
        awaitCached(AdCacheStore.drawCache, 2011);
        awaitCached(AdCacheStore.splashCache, 2010);
        assertEquals("ks", AdCacheStore.highestSlotCache.get(2013L).get(0).getAdInfo().platform);
        // The highest cpm over the caches is 26.0, the same value the reward result for slot 2013
        // records as "26.00" with two decimals.
        assertEquals(26.0, AdCacheManager.getMaxCpm(), 0);
        assertTrue(AdCacheManager.hasMatchingWfAd("6500002013"));
        assertEquals("26.00", manager.rewardResults.get(2013L));
        assertEquals("2", manager.interactionResults.get(2009L));
        // The loading flag for slot 2009 has been cleared by the time its interaction ad is
        // cached.
        assertFalse(AdPreloadManager.loadingFlags.get(2009L));
        assertTrue(AdCacheManager.hasValidInteractionAds(2009) && AdCacheManager.hasValidFeedAds(2008)
                && AdCacheManager.hasValidBannerAds(2007) && AdCacheManager.hasValidDrawAds(2011)
                && AdCacheManager.hasValidSplashAds(2010));
    }

    @Test
    public void maxCpmIsMinusOneWithNothingCachedAndMinusTwoOnceTheCachedAdsExpired() throws Exception {
        assertEquals(-1.0, AdCacheManager.getMaxCpm(), 0);
        // The ad lives 1 ms, and the sleep below guarantees it has expired before getMaxCpm runs
        // again, which separates an empty cache (-1) from one holding only expired ads (-2).
        cache(AdCacheStore.slotCache, 2013L, (UnionRewardVideoAd) reward(2013, "26", 1));
        Thread.sleep(5);
        assertEquals(-2.0, AdCacheManager.getMaxCpm(), 0);
    }

    @Test
    public void expiredAdsArePrunedAndReported() throws Exception {
        // One ad at cpm 26 valid for 60 s and one at cpm 22 that expires after 1 ms.
        cache(AdCacheStore.slotCache, 2013L, (UnionRewardVideoAd) reward(2013, "26", 60000), reward(2013, "22", 1));
        Thread.sleep(5);
        // Checking for valid ads also prunes: the list drops from 2 to 1, and the removed ad is
        // reported as ad_expired with its cpm of 22.
        assertTrue(AdCacheManager.hasValidSlotAds(2013));
        assertEquals(1, AdCacheStore.slotCache.get(2013L).size());
        assertEquals("ad_expired", ReportHandler.events.get(0).name);
        assertEquals("22", ReportHandler.events.get(0).params.get("cpm"));

        cache(AdCacheStore.slotCache, 1001L, (UnionRewardVideoAd) reward(1001, "40", 1));
        cache(AdCacheStore.biddingCache, 1001L, (UnionRewardVideoAd) reward(1001, "35", 60000));
        Thread.sleep(5);
        // The expired cpm 40 ad in the slot cache is skipped, so the best reward comes from the
        // bidding cache at cpm 35.
        assertEquals("35", AdCacheManager.getBestRewardAdInfo(1001).cpm);

        cache(AdCacheStore.biddingCache, 2013L, (UnionRewardVideoAd) reward(2013, "30", 1));
        Thread.sleep(5);
        AdCacheManager.removeAllExpiredAd(new UnionAdSlot(2013));
        // After pruning, the slot's list is still present but empty.
        assertTrue(AdCacheStore.biddingCache.get(2013L).isEmpty());
    }

    @Test
    public void marksMakeTheFirstNAdsUsableInTheBiddingRound() {
        FeedAdWrapper first = new FeedAdWrapper((com.lannevel.adx.sdk.LiquidFeedAd) null, info(2008, "gdt", "30", 0));
        FeedAdWrapper second = new FeedAdWrapper((com.lannevel.adx.sdk.LiquidFeedAd) null, info(2008, "tt", "20", 0));
        cache(AdCacheStore.feedBiddingCache, 2008L, (UnionFeedAd) first, second);
        // Of two feed ads at cpm 30 and 20, only the first gets bidStatus 1 and the second keeps
        // 0.
        AdCacheManager.markFeedBiddingCache(2008);
        assertEquals(1, first.getAdInfo().bidStatus);
        assertEquals(0, second.getAdInfo().bidStatus);

        RewardVideoAdWrapper newBidding = reward(1003, "30", 0);
        cache(AdCacheStore.newBiddingCache, 1003L, (UnionRewardVideoAd) newBidding, reward(1003, "20", 0));
        // The new-bidding mark sets status 2 on the first ad and leaves the second at 0.
        AdCacheManager.markNewBiddingCache(1003);
        assertEquals(2, newBidding.getAdInfo().bidStatus);
        assertEquals(0, AdCacheStore.newBiddingCache.get(1003L).get(1).getAdInfo().bidStatus);
    }

    @Test
    public void bidStatusTellsNothingCachedAllInvalidAndABidAtMostTheAverage() throws Exception {
        // Outcomes traced here: nothing cached gives "1"; only expired ads give "2"; a single
        // valid bidding ad at cpm 15 gives "3"; replacing it with one at cpm 40 gives the empty
        // string.
        assertEquals("1", AdCacheManager.getBidStatus(1001));
        cache(AdCacheStore.slotCache, 1001L, (UnionRewardVideoAd) reward(1001, "30", 1));
        cache(AdCacheStore.biddingCache, 1001L, (UnionRewardVideoAd) reward(1001, "30", 1));
        Thread.sleep(5);
        assertEquals("2", AdCacheManager.getBidStatus(1001));
        // Only the slot cache is cleared; the bidding entry for 1001 is replaced by the put on the
        // next line.
        AdCacheStore.slotCache.clear();
        cache(AdCacheStore.biddingCache, 1001L, (UnionRewardVideoAd) reward(1001, "15", 60000));
        assertEquals("3", AdCacheManager.getBidStatus(1001));
        cache(AdCacheStore.biddingCache, 1001L, (UnionRewardVideoAd) reward(1001, "40", 60000));
        assertEquals("", AdCacheManager.getBidStatus(1001));
    }

    @Test
    public void theInsertPositionIsTheFirstSourceNoDearerThanWhatTheHighestCachesHold() {
        // For slot 2013 the position is 2 with both highest caches empty, 1 once the extra cache
        // holds a ks ad at cpm 24, and 0 once the highest cache holds an ad at cpm 30.
        assertEquals(2, AdCacheManager.findInsertPosition(2013, AdErrorReporter.getSlotAds(2013)));
        AdHolder extra = new AdHolder(info(2013, "ks", "24", 0), "ks");
        cache(AdCacheStore.highestSlotExtraCache, 2013L, (UnionFullScreenVideoAd) extra);
        assertEquals(1, AdCacheManager.findInsertPosition(2013, AdErrorReporter.getSlotAds(2013)));
        cache(AdCacheStore.highestSlotCache, 2013L, (UnionRewardVideoAd) reward(2013, "30", 0));
        assertEquals(0, AdCacheManager.findInsertPosition(2013, AdErrorReporter.getSlotAds(2013)));
    }

    @Test
    public void theShownCpmWindowKeepsTheLastShowCountCpms() {
        // showCpmList is not among the maps the setup clears, so it is emptied here.
        AdCacheStore.showCpmList.clear();
        // Seven numbers follow this unparsable value, so with a window of five it cannot appear in
        // the result whether it is kept or dropped.
        AdCacheManager.recordShowCpm("not a number");
        for (int i = 1; i <= 7; i++) {
            AdCacheManager.recordShowCpm("" + i);
        }
        assertEquals(Arrays.asList(3.0, 4.0, 5.0, 6.0, 7.0), AdCacheStore.showCpmList);
    }

    @Test
    public void aBiddingRoundSendsTheWinNoticeWithItsPriceAndTheLossToTheOther() throws Exception {
        // The two bidding classes report these prices: 3500 for the one answering win and 2800 for
        // the other. They are set back to 0 at the end so later tests see no price.
        IBidding.Record.price = 3500;
        TTClientBidding.price = 2800;
        AdPreloadManager.getInstance().preloadExtraInteraction(new UnionAdSlot(1003));
        long end = System.currentTimeMillis() + 5000;
        // The round needs at least three interaction ads cached for slot 1003 before it is marked.
        while ((AdCacheStore.interactionBiddingCache.get(1003L) == null || AdCacheStore.interactionBiddingCache.get(1003L).size() < 3)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AdCacheManager.markInteractionBiddingCache(1003);
        List<UnionInteractionAd> round = AdCacheStore.interactionBiddingCache.get(1003L);
        UnionInteractionAd winner = round.get(0);
        AdDispatcher.dispatchInteraction(1003, round.get(1));
        // The marked first ad is dispatched at position 1 after the second ad has been dispatched.
        // The winner's notice carries 3500, and the other ad's TT full-screen video receives a
        // loss carrying 3500.0, code 102 and "ylh".
        AdDispatcher.dispatchInteractionAt(1003, 1, winner);
        assertEquals("win 3500", winner.getUnifiedInterstitialAD().bidding().result);
        assertEquals("loss 3500.0 102 ylh", ((InteractionAdWrapper) round.get(1)).getTTFullScreenVideoAd().bidding);
        IBidding.Record.price = 0;
        TTClientBidding.price = 0;
    }

    @Test
    public void theRewardManagerLoadsABiddingSourceByItsVideoTypeAndCountsDown() throws Exception {
        Recorder recorder = new Recorder();
        List<com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.Bso> sources =
                com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getBsoListNew(1003);
        // Source 1 is loaded before source 0. The recorded calls show the tt unit loaded first,
        // giving an AdHolder, and the gdt unit second, giving a RewardVideoAdWrapper, both at cpm
        // 0.00.
        RewardAdManager.dispatchAdLoad(new UnionAdSlot(1003), sources.get(1), recorder.reward(), recorder.fullScreen());
        RewardAdManager.dispatchAdLoad(new UnionAdSlot(1003), sources.get(0), recorder.reward(), recorder.fullScreen());
        recorder.await();
        assertTrue(recorder.ads.get(0) instanceof AdHolder);
        assertTrue(recorder.ads.get(1) instanceof RewardVideoAdWrapper);
        assertEquals(Arrays.asList("onLoad tt unit 950000003 cpm 0.00", "onLoad gdt unit 4000000004 cpm 0.00"), recorder.calls);

        RewardAdManager manager = RewardAdManager.getInstance();
        manager.startCountDown(3000, () -> recorder.calls.add("onFinish"));
        // Advancing the looper by exactly the 3000 ms countdown fires the finish callback once; it
        // lands as the third recorded call, after the two onLoad entries.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        assertEquals(1, manager.finishCount);
        assertEquals("onFinish", recorder.calls.get(2));
    }

    @Test
    public void aRetryRunsOnceAtATimeUpToItsLimitPerKey() throws Exception {
        UnionAdSlot slot = new UnionAdSlot(2013);
        // Both runs use retry key 7 with a limit of 1, so the two runs together raise the count
        // for key 7 to 1.
        new RetryLoadTask(AdPreloadManager.getInstance(), slot, 7, 1).run();
        new RetryLoadTask(AdPreloadManager.getInstance(), slot, 7, 1).run();
        assertEquals("1", awaitRewardSort(2013));
        assertEquals(1, (int) AdPreloadManager.retryCounts.get(7L));
        assertFalse(AdPreloadManager.loadingFlags.get(7L));
        // With the limit of 1 reached, a third run leaves the count for key 7 at 1.
        new RetryLoadTask(AdPreloadManager.getInstance(), slot, 7, 1).run();
        assertEquals(1, (int) AdPreloadManager.retryCounts.get(7L));
    }

    @Test
    public void aRetryCachesTheRewardAdThatAnAdxSourceHandsStraightToIt() throws Exception {
        UnionAdSlot slot = new UnionAdSlot(1001);
        // Reporting a no-fill error for each of these five platforms makes the retry for slot 1001
        // end with reward sort "7" and an ad from platform adx at the head of the slot cache.
        for (String platform : new String[]{"gdt", "tt", "ks", "ssp", "op"}) {
            AdErrorReporter.reportError(slot, 1, "no fill", platform);
        }
        new RetryLoadTask(AdPreloadManager.getInstance(), slot, 8, 1).run();
        assertEquals("7", awaitRewardSort(1001));
        assertEquals("adx", AdCacheStore.slotCache.get(1001L).get(0).getAdInfo().platform);
    }

    @Test
    public void retryTasksGoToKuaishouOrFailAndFinishedOnesAreCleanedUp() {
        final List<String> outcomes = new ArrayList<>();
        AdEventListener listener = new AdEventListener() {
            public void onSuccess() { outcomes.add("onSuccess"); }
            public void onError(int code, String msg) { outcomes.add("onError " + code); }
        };
        RetryTaskManager.retryTask(new UnionRetryTaskInfo("a", "kuaishou", 1001, "6500000001"), listener);
        RetryTaskManager.retryTask(new UnionRetryTaskInfo("b", "tt", 1001, "950000001"), listener);
        // The kuaishou task reports success and the tt task fails with code -1, both before
        // retryTask returns.
        assertEquals(Arrays.asList("onSuccess", "onError -1"), outcomes);
        RetryTaskManager.getInstance(RuntimeEnvironment.getApplication()).cleanupTasks(Arrays.asList(
                new UnionRetryTaskInfo("a", "kuaishou", 1001, "6500000001"), new UnionRetryTaskInfo("c", "kuaishou", 1001, "")));
        // After cleanup, the stored task set holds only "c": task "a" is removed, and task "c",
        // which has an empty unit id, stays.
        assertEquals(new java.util.HashSet<>(Arrays.asList("c")), RuntimeEnvironment.getApplication()
                .getSharedPreferences("union_retry_tasks", 0).getStringSet("tasks", null));
    }
}
