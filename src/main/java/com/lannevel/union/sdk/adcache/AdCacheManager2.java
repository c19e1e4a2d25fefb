package com.lannevel.union.sdk.adcache;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.loader.WaterfallCallback;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;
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
public final class AdCacheManager2 {
    private static final AdCacheManager2 instance = new AdCacheManager2();

    public static final Map<Long, List<UnionRewardVideoAd>> rewardAds = AdCacheStore.highestSlotCache;
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenAds = AdCacheStore.highestSlotExtraCache;
    public static final Map<Long, List<UnionRewardVideoAd>> retryRewardAds = AdCacheStore.slotCache;
    public static final Map<Long, List<UnionFullScreenVideoAd>> retryFullScreenAds = AdCacheStore.fullScreenCache;
    public static final Map<Long, List<UnionInteractionAd>> interactionAds = AdCacheStore.interactionCache;
    public static final Map<Long, List<UnionInteractionAd>> extraInteractionAds = AdCacheStore.interactionBiddingCache;
    public static final Map<Long, List<UnionSplashAd>> splashAds = AdCacheStore.splashCache;
    public static final Map<Long, List<UnionFeedAd>> feedCache = AdCacheStore.feedBiddingCache;
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenCache = AdCacheStore.fullScreenBiddingCache;
    public static final Map<Long, List<UnionInteractionAd>> interactionCache = AdCacheStore.interactionBiddingCache;
    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoCache = AdCacheStore.biddingCache;
    public static final Map<Long, List<UnionRewardVideoAd>> pool = AdCacheStore.biddingCache;
    public static final Map<Long, List<UnionRewardVideoAd>> secondPool = AdCacheStore.newBiddingCache;
    public static final Map<Long, List<UnionRewardVideoAd>> loggedPool = AdCacheStore.slotBiddingCache;
    public static final Map<Long, List<UnionFullScreenVideoAd>> thirdPool = AdCacheStore.fullScreenBiddingCache;
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenPool = AdCacheStore.fullScreenCache;
    public static final List<UnionFullScreenVideoAd> fullScreenList = new CopyOnWriteArrayList<>();
    public static final Map<Long, List<UnionRewardVideoAd>> adMapPrimary = AdCacheStore.slotCache;
    public static final Map<Long, List<UnionRewardVideoAd>> adMapSecondary = AdCacheStore.biddingCache;
    public static final Map<Long, List<UnionRewardVideoAd>> adMapTertiary = AdCacheStore.newBiddingCache;
    /** Whether a load of the key (a slot id) is in flight, and how often it was retried. */
    public static final Map<Long, Boolean> loadingFlags = new ConcurrentHashMap<>();
    public static final Map<Long, Integer> retryCounts = new ConcurrentHashMap<>();
    /** Set once an ad granted its reward. */
    public static volatile boolean rewardGranted;

    /** The last outcome of each slot's preloads: the cpm or waterfall position, "-1" for none. */
    final Map<Long, String> rewardResults = new ConcurrentHashMap<>();
    final Map<Long, String> rewardSorts = new ConcurrentHashMap<>();
    final Map<Long, String> interactionResults = new ConcurrentHashMap<>();
    /** Runs the cache tasks; they block on their waterfall's barrier, so it grows as needed. */
    private final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("union_cache"));

    private AdCacheManager2() {
    }

    public static AdCacheManager2 getInstance() {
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
        AdSetting.Data.As.Wf.So head = sources.get(0);
        return head instanceof AdTypeInfo ? (AdTypeInfo) head : new AdTypeInfo(head);
    }

    /**
     * Walks the slot's waterfall with req_count loaders in parallel: each takes the next source
     * by its video ad type; the first ad goes to its listener, or one error once all failed.
     */
    public static void loadRewardVideo(AdCacheManager2 manager, CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> waterfall,
                                       UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                       UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        int parties = Math.max(1, slot.getReq_count());
        CyclicBarrier barrier = new CyclicBarrier(parties);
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
        rewardResults.put(slotId, loaded ? cpm : "-1");
    }

    void notifyRewardSort(long slotId, String wfSort) {
        rewardSorts.put(slotId, wfSort);
    }

    void notifyInteractionResult(long slotId, String wfSort) {
        interactionResults.put(slotId, wfSort);
    }

    public void preloadFeedWf(UnionAdSlot slot) {
    }

    public void preloadBannerWf(UnionAdSlot slot) {
    }

    public void preloadInteractionAdWf(UnionAdSlot slot) {
    }

    public void preloadDrawAdWf(UnionAdSlot slot) {
    }
}
