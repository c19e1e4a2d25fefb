/*
 * Preloads one slot per ad format and waits until each cache holds an ad. It then prints the
 * caches and the cache queries twice: once while the ads are fresh and once after slot 2013's 3 s
 * valid time. Next it runs a two-source interstitial bidding round at set prices and prints each
 * side's outcome. Last it submits two retry tasks, runs a cleanup and prints the task set left in
 * shared preferences. Every step reads static cache maps, so it sees the state that earlier steps
 * left.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.Recorder;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.adcache.AdCacheManager;
import com.lannevel.union.sdk.adcache.AdPreloadManager;
import com.lannevel.union.sdk.adcache.AdCacheStore;
import com.lannevel.union.sdk.adcache.AdDispatcher;
import com.lannevel.union.sdk.adcache.AdErrorReporter;
import com.lannevel.union.sdk.adcache.RetryTaskManager;
import com.lannevel.union.sdk.banner.BannerAdCacheStore;
import com.lannevel.union.sdk.callback.AdEventListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.InteractionAdWrapper;
import com.qq.e.comm.pi.IBidding;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 11, 12, 13 and 15: preloads into the caches, cache queries, a bidding round and retry tasks. */
@RunWith(RobolectricTestRunner.class)
public class UnionCacheExample {

    /** Runs the main looper until the slot's cache holds an ad, at most 5 s. */
    static void awaitCached(Map<Long, ? extends List<?>> cache, long slotId, int count) throws InterruptedException {
        // The deadline is 5000 ms. Once it passes, the method returns quietly and the caller goes
        // on with whatever the cache holds.
        long end = System.currentTimeMillis() + 5000;
        // slotId is a long, so it boxes to Long and matches the maps' Long keys. A missing list
        // counts as not yet loaded.
        while ((cache.get(slotId) == null || cache.get(slotId).size() < count) && System.currentTimeMillis() < end) {
            // Runs tasks posted to the main looper, where the callbacks that fill the caches can
            // be queued. The 10 ms sleep gives other threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void print(String name, Map<Long, ? extends List<?>> cache, long slotId) {
        StringBuilder ads = new StringBuilder();
        // A slot with no list prints as an empty entry, for example "  draw, drawCache[2011]:"
        // with nothing after the colon.
        for (Object ad : cache.get(slotId) == null ? Arrays.asList() : cache.get(slotId)) {
            AdInfo info = AdInfo.ofAd(ad);
            ads.append(" [").append(info.platform).append(" cpm ").append(info.cpm).append("]");
        }
        System.out.println("  " + name + "[" + slotId + "]:" + ads);
    }

    /**
     * Prints the queries in one fixed order. It is called twice, so the output from before and
     * after the valid time lines up for comparison.
     */
    static void queries() {
        System.out.println("  getMaxCpm = " + AdCacheManager.getMaxCpm()
                + ", getHighestRewardCpm(2013) = " + AdCacheManager.getHighestRewardCpm(2013)
                + ", findInsertPosition(2014) = " + AdCacheManager.findInsertPosition(2014, AdErrorReporter.getSlotAds(2014))
                + ", getBidStatus(2013) = \"" + AdCacheManager.getBidStatus(2013) + "\"");
        System.out.println("  getBestRewardAdInfo(2013) = " + Recorder.describe(AdCacheManager.getBestRewardAdInfo(2013))
                + ", buildAdReportJson(2013) = " + AdCacheManager.buildAdReportJson(2013)
                + ", hasMatchingWfAd(\"6500002013\") = " + AdCacheManager.hasMatchingWfAd("6500002013"));
        System.out.println("  hasValidSlotAds(2013) = " + AdCacheManager.hasValidSlotAds(2013)
                + ", hasValidInteractionAds(2009) = " + AdCacheManager.hasValidInteractionAds(2009)
                + ", hasValidFeedAds(2008) = " + AdCacheManager.hasValidFeedAds(2008)
                + ", hasValidDrawAds(2011) = " + AdCacheManager.hasValidDrawAds(2011)
                + ", hasValidSplashAds(2010) = " + AdCacheManager.hasValidSplashAds(2010));
    }

    @Test
    public void caches() throws Exception {
        Activity activity = Recorder.start();
        AdPreloadManager manager = AdPreloadManager.getInstance();

        manager.preloadRewardVideo(new UnionAdSlot(2013));
        manager.preloadRewardVideo(new UnionAdSlot(2014));
        manager.preloadInteractionAdWf(new UnionAdSlot(2009));
        manager.preloadFeedWf(new UnionAdSlot(2008));
        manager.preloadBannerWf(new UnionAdSlot(2007));
        manager.preloadDrawAdWf(new UnionAdSlot(2011));
        manager.preloadSplashWf(new UnionAdSlot(2010));
        // Each cache is awaited separately because each format's preload can finish at its own
        // time. Slot 2013 is awaited in highestSlotCache, though its slotCache entry is printed
        // too.
        awaitCached(AdCacheStore.highestSlotCache, 2013, 1);
        awaitCached(AdCacheStore.highestSlotExtraCache, 2014, 1);
        awaitCached(AdCacheStore.interactionCache, 2009, 1);
        awaitCached(AdCacheStore.feedBiddingCache, 2008, 1);
        awaitCached(BannerAdCacheStore.bannerCache, 2007, 1);
        awaitCached(AdCacheStore.drawCache, 2011, 1);
        awaitCached(AdCacheStore.splashCache, 2010, 1);
        System.out.println("preloads, what the caches hold:");
        print("reward waterfall ads, slotCache", AdCacheStore.slotCache, 2013);
        print("reward preload, highestSlotCache", AdCacheStore.highestSlotCache, 2013);
        print("full-screen preload, highestSlotExtraCache", AdCacheStore.highestSlotExtraCache, 2014);
        print("interstitial, interactionCache", AdCacheStore.interactionCache, 2009);
        print("feed, feedBiddingCache", AdCacheStore.feedBiddingCache, 2008);
        print("banner, bannerCache", BannerAdCacheStore.bannerCache, 2007);
        print("draw, drawCache", AdCacheStore.drawCache, 2011);
        print("splash, splashCache", AdCacheStore.splashCache, 2010);
        System.out.println("  outcomes: reward " + manager.rewardResults + ", interstitial " + manager.interactionResults);

        System.out.println("cache queries, the ads valid:");
        queries();
        // Clears the report log so that the events printed below are only those raised during the
        // wait and the second round of queries.
        ReportHandler.events.clear();
        // 3100 ms is 100 ms past slot 2013's 3 s valid time, so the second round of queries runs
        // after that time has run out.
        Thread.sleep(3100);
        System.out.println("cache queries, after slot 2013's valid time (3 s):");
        queries();
        System.out.println("  events: " + eventNames());

        // Sets the prices of slot 1003's two bidding sources, 3500 against 2800, before the
        // preload, so the round has a clear higher bid.
        IBidding.Record.price = 3500;
        TTClientBidding.price = 2800;
        manager.preloadExtraInteraction(new UnionAdSlot(1003));
        // A count of 2 makes the wait last until both sources are in the cache, before the round
        // is marked.
        awaitCached(AdCacheStore.interactionBiddingCache, 1003, 2);
        System.out.println("bidding round, slot 1003's bidding sources:");
        print("interactionBiddingCache", AdCacheStore.interactionBiddingCache, 1003);
        AdCacheManager.markInteractionBiddingCache(1003);
        // The 1003L literal is needed: a plain 1003 would box to Integer and miss the Long key.
        List<UnionInteractionAd> round = AdCacheStore.interactionBiddingCache.get(1003L);
        // After the marking, index 0 is taken as the winner and index 1 as the loser.
        UnionInteractionAd winner = round.get(0);
        UnionInteractionAd loser = round.get(1);
        AdDispatcher.dispatchInteraction(1003, loser);
        AdDispatcher.dispatchInteractionAt(1003, 1, winner);
        System.out.println("  winner " + winner.getAdInfo().platform + ": " + winner.getUnifiedInterstitialAD().bidding().result);
        System.out.println("  loser " + loser.getAdInfo().platform + ": " + ((InteractionAdWrapper) loser).getTTFullScreenVideoAd().bidding);

        RetryTaskManager tasks = RetryTaskManager.getInstance(activity);
        AdEventListener retry = new AdEventListener() {
            public void onSuccess() { System.out.println("  onSuccess"); }
            public void onError(int code, String msg) { System.out.println("  onError " + code + " " + msg); }
        };
        System.out.println("retry tasks: a Kuaishou task, then one of another platform:");
        // Tasks of two different platforms go through the same entry point, so the printed
        // callbacks show how each one is handled.
        RetryTaskManager.retryTask(new UnionRetryTaskInfo("task-1", "kuaishou", 1001, "6500000001"), retry);
        RetryTaskManager.retryTask(new UnionRetryTaskInfo("task-2", "tt", 1001, "950000001"), retry);
        // The cleanup list holds task-1 again and task-3 with an empty unit ID, but not task-2.
        tasks.cleanupTasks(Arrays.asList(new UnionRetryTaskInfo("task-1", "kuaishou", 1001, "6500000001"),
                new UnionRetryTaskInfo("task-3", "kuaishou", 1001, "")));
        // Reads the string set under the "tasks" key. It prints null if the key is absent.
        System.out.println("  stored tasks after the cleanup: " + RuntimeEnvironment.getApplication()
                .getSharedPreferences("union_retry_tasks", 0).getStringSet("tasks", null));
    }

    /**
     * Copies the event names in the order they were recorded.
     */
    static List<String> eventNames() {
        List<String> names = new java.util.ArrayList<>();
        for (ReportHandler.Event event : ReportHandler.events) {
            names.add(event.name);
        }
        return names;
    }
}
