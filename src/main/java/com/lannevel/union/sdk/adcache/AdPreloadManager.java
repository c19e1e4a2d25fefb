package com.lannevel.union.sdk.adcache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.banner.BannerAdCacheStore;
import com.lannevel.union.sdk.loader.BannerSdkLoader;
import com.lannevel.union.sdk.loader.DrawVideoSdkLoader;
import com.lannevel.union.sdk.loader.FeedWaterfallLoader;
import com.lannevel.union.sdk.loader.InteractionWaterfall;
import com.lannevel.union.sdk.loader.SplashWaterfall;
import com.lannevel.union.sdk.loader.WaterfallCallback;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Preloads ads into the caches: starts the cache tasks and waterfalls of each format and keeps
 * what they load; the tasks report each outcome back here.
 */
public final class AdPreloadManager {
    private static final AdPreloadManager instance = new AdPreloadManager();

    /** The full-screen ads shown in turn, next first. */
    public static final List<UnionFullScreenVideoAd> fullScreenList = new CopyOnWriteArrayList<>();
    /** Whether a load of the key (a slot id) is in flight, and how often it was retried. */
    public static final Map<Long, Boolean> loadingFlags = new ConcurrentHashMap<>();
    public static final Map<Long, Integer> retryCounts = new ConcurrentHashMap<>();
    /** Set once an ad granted its reward. */
    public static volatile boolean rewardGranted;

    /** The last outcome of each slot's preloads: the cpm or waterfall position, "-1" for none. */
    public final Map<Long, String> rewardResults = new ConcurrentHashMap<>();
    public final Map<Long, String> rewardSorts = new ConcurrentHashMap<>();
    public final Map<Long, String> interactionResults = new ConcurrentHashMap<>();
    /** Counts each slot's retry requests. */
    final Map<Long, CounterTask> retryRequests = new ConcurrentHashMap<>();
    /** Runs the cache tasks; they block on their waterfall's barrier, so it grows as needed. */
    private final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("union_cache"));

    private AdPreloadManager() {
    }

    public static AdPreloadManager getInstance() {
        return instance;
    }

    /**
     * The next source of a shared waterfall (its head) as a source to load; null when none is
     * left.
     */
    static AdTypeInfo findAdTypeInfo(List<AdSetting.Data.As.Wf.So> sources) {
        if (sources == null || sources.isEmpty()) {
            return null;
        }
        // The head is only read, not removed. It is reused when already an AdTypeInfo, otherwise
        // wrapped.
        AdSetting.Data.As.Wf.So head = sources.get(0);
        return head instanceof AdTypeInfo ? (AdTypeInfo) head : new AdTypeInfo(head);
    }

    /**
     * Walks the slot's waterfall with req_count loaders in parallel: each takes the next source
     * by its video ad type; the first ad goes to its listener, or one error once all failed.
     */
    public static void loadRewardVideo(AdPreloadManager manager, CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> waterfall,
                                       UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                       UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        // A req_count of 0 or less still starts one loader. The barrier's parties equal the tasks
        // started; with req_count 3, three tasks share a barrier of 3, so each task must reach it
        // or the others wait.
        int parties = Math.max(1, slot.getReq_count());
        CyclicBarrier barrier = new CyclicBarrier(parties);
        // Shared by all tasks of this walk to count loads in flight and ads loaded.
        AtomicInteger pending = new AtomicInteger();
        AtomicInteger loaded = new AtomicInteger();
        for (int i = 0; i < parties; i++) {
            manager.executor.submit(new AdLoadTask(manager, slot, waterfall, pending, loaded, fullScreenListener,
                    rewardListener, barrier, manager.executor));
        }
    }

    /**
     * Keeps a reward ad a waterfall loaded in the slot's cache, best first.
     */
    public static void putRewardVideo(long slotId, UnionRewardVideoAd ad) {
        addSorted(AdCacheStore.slotCache, slotId, ad);
    }

    static <T> void addSorted(Map<Long, List<T>> cache, long slotId, T ad) {
        // Locks the whole map so two loads for one slot cannot each make a list and lose an ad.
        // Sorting after every add keeps the best ad first.
        synchronized (cache) {
            List<T> ads = cache.get(slotId);
            if (ads == null) {
                ads = new CopyOnWriteArrayList<>();
                cache.put(slotId, ads);
            }
            ads.add(ad);
            Collections.sort(ads, new ComparatorSort());
        }
    }

    /**
     * Loads one interstitial of the platform for the slot, as a preload.
     */
    static void loadExtraInteraction(UnionAdSlot slot, String platform,
                                     UnionInteractionAd.UnionInteractionAdListener listener, WaterfallCallback callback) {
        // Every platform gets the same trailing arguments; an unknown platform loads from tt.
        if ("gdt".equals(platform)) {
            GdtAdLoader.loadInteractionAd(slot, listener, callback, "", true);
        } else if ("ssp".equals(platform)) {
            BaiduAdHelper.loadInteractionAd(slot, listener, callback, "", true);
        } else if ("ks".equals(platform)) {
            KsAdLoader.loadInteractionAd(slot, listener, callback, "", true);
        } else {
            TTAdLoader.loadInteractionAd(slot, listener, callback, "", true);
        }
    }

    void notifyRewardResult(long slotId, boolean loaded, String cpm) {
        // A failed load stores "-1" instead of removing the entry, so readers see the last attempt
        // failed.
        rewardResults.put(slotId, loaded ? cpm : "-1");
    }

    void notifyRewardSort(long slotId, String wfSort) {
        rewardSorts.put(slotId, wfSort);
    }

    void notifyInteractionResult(long slotId, String wfSort) {
        interactionResults.put(slotId, wfSort);
    }

    /**
     * A copy of the slot for a preload, which its loaders change; null if it cannot be copied.
     */
    private static UnionAdSlot copy(UnionAdSlot slot) {
        // Loaders set the unit id, type and cpm on the slot they get; the copy keeps the caller's
        // slot unchanged.
        try {
            return slot.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Loads the slot's reward and full-screen waterfall, down to the sources that beat what the
     * highest slot holds, into the highest-slot caches; the outcome is kept.
     */
    public void preloadRewardVideo(UnionAdSlot slot) {
        executor.submit(new RewardLoadTask(this, slot, slot.getSlotId(), false));
    }

    /**
     * Loads the slot's waterfall again, without the sources that failed, one load at a time and
     * at most maxRetry times.
     */
    public void retryRewardVideo(UnionAdSlot slot, int maxRetry) {
        // One counter per slot, made on the first retry; a later call's maxRetry is ignored once
        // it exists.
        CounterTask counter = retryRequests.get(slot.getSlotId());
        if (counter == null) {
            counter = new CounterTask(this, slot, maxRetry);
            retryRequests.put(slot.getSlotId(), counter);
        }
        // The counter runs on the caller's thread before the load task is queued.
        counter.run();
        executor.submit(new RetryLoadTask(this, slot, slot.getSlotId(), maxRetry));
    }

    /**
     * Loads one bidding interstitial from each of the slot's bidding sources, in turn.
     */
    public void preloadExtraInteraction(final UnionAdSlot slot) {
        // The source list is read on the caller's thread. The tasks then run one after another on
        // a single executor thread.
        final List<AdSetting.Data.As.Wf.Bso> sources = AdTool.getAdTool().getAdxManager().getBsoListNew(slot.getSlotId());
        executor.submit(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < sources.size(); i++) {
                    new ExtraInteractionTask(AdPreloadManager.this, slot, sources, i).run();
                }
            }
        });
    }

    public void preloadSplashWf(UnionAdSlot slot) {
        // The splash timeout comes from the ADX settings at the time of the call.
        new SplashWaterfall(copy(slot), AdErrorReporter.getSlotAds(slot.getSlotId()), new SplashAdListener(this, slot),
                AdTool.getAdTool().getAdxManager().getSplashTimeout()).loadNext("");
    }

    /**
     * Loads the slot's interstitial waterfall, unless a load of it is in flight.
     */
    public void preloadInteractionAdWf(UnionAdSlot slot) {
        Boolean loading = loadingFlags.get(slot.getSlotId());
        // A null flag counts as not loading. The flag is set before the waterfall starts.
        if (loading != null && loading) {
            return;
        }
        loadingFlags.put(slot.getSlotId(), true);
        new InteractionWaterfall(copy(slot), AdErrorReporter.getSlotAds(slot.getSlotId()),
                new InteractionAdListener(this, slot, slot.getSlotId())).loadNext("");
    }

    public void preloadFeedWf(final UnionAdSlot slot) {
        new FeedWaterfallLoader(copy(slot), AdErrorReporter.getSlotAds(slot.getSlotId()), new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                for (UnionFeedAd ad : ads) {
                    addSorted(AdCacheStore.feedBiddingCache, slot.getSlotId(), ad);
                }
            }
        }).loadNext("");
    }

    public void preloadBannerWf(final UnionAdSlot slot) {
        // The banner loader takes its own Vector copy of the waterfall.
        new BannerSdkLoader(copy(slot), new Vector<>(AdErrorReporter.getSlotAds(slot.getSlotId())), new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionBannerAd> ads) {
                for (UnionBannerAd ad : ads) {
                    addSorted(BannerAdCacheStore.bannerCache, slot.getSlotId(), ad);
                }
            }
        }).loadNext("");
    }

    public void preloadDrawAdWf(final UnionAdSlot slot) {
        new DrawVideoSdkLoader(copy(slot), AdErrorReporter.getSlotAds(slot.getSlotId()), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                for (UnionDrawVideoAd ad : ads) {
                    addSorted(AdCacheStore.drawCache, slot.getSlotId(), ad);
                }
            }
        }).loadNext("");
    }
}
