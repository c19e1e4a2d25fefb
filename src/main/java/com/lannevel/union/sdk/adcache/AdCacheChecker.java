package com.lannevel.union.sdk.adcache;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.union.sdk.model.AdInfo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks on loaded ads: whether a network handed back material a slot already holds, and whether
 * an ad was watched long enough to be rewarded.
 */
public final class AdCacheChecker {
    /** A video must be watched this long, or to its end when shorter, to be rewarded. */
    static final long MIN_WATCH_TIME = 15 * 1000L;
    /** The materials each slot received, per slot id; held weakly. */
    private static final Map<Long, Set<Object>> materials = new ConcurrentHashMap<>();
    /** The cache keys of the ads shown. */
    private static final Set<String> shownKeys = ConcurrentHashMap.newKeySet();

    private AdCacheChecker() {
    }

    /**
     * True when the slot received the material before; a new material is recorded.
     */
    private static boolean isCached(long slotId, Object material) {
        // A null material is never recorded and never counts as a duplicate.
        if (material == null) {
            return false;
        }
        // Each slot's set is made on first use. It has weak keys, so an ad nobody else holds drops
        // out once collected. It is wrapped in synchronized because WeakHashMap is not thread-safe
        // and loads add from their own threads.
        Set<Object> slotMaterials = materials.get(slotId);
        if (slotMaterials == null) {
            slotMaterials = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));
            materials.put(slotId, slotMaterials);
        }
        // add returns false for a material already in the set, so true here means the slot saw an
        // equal material before.
        return !slotMaterials.add(material);
    }

    /**
     * Per-platform entry points, all backed by isCached: the first call with an ad records it and
     * returns false, and a second call with the same ad for the same slot returns true.
     */
    public static boolean isDuplicateFeed(long slotId, TTFeedAd ad) {
        return isCached(slotId, ad);
    }

    public static boolean isDuplicateFullScreenVideo(long slotId, TTFullScreenVideoAd ad) {
        return isCached(slotId, ad);
    }

    public static boolean isDuplicateRewardVideo(long slotId, TTRewardVideoAd ad) {
        return isCached(slotId, ad);
    }

    public static boolean isDuplicateSplash(long slotId, CSJSplashAd ad) {
        return isCached(slotId, ad);
    }

    public static boolean isDuplicateExpressAd(long slotId, TTNativeExpressAd ad) {
        return isCached(slotId, ad);
    }

    public static boolean isDuplicateFullScreen(long slotId, KsFullScreenVideoAd ad) {
        return isCached(slotId, ad);
    }

    public static boolean isDuplicateReward(long slotId, KsRewardVideoAd ad) {
        return isCached(slotId, ad);
    }

    public static boolean checkSplashCache(long slotId, SplashAD ad) {
        return isCached(slotId, ad);
    }

    public static boolean checkRewardCache(long slotId, RewardVideoAD ad) {
        return isCached(slotId, ad);
    }

    public static boolean checkFeedCache(long slotId, NativeUnifiedADData ad) {
        return isCached(slotId, ad);
    }

    public static boolean checkExpressCache(long slotId, NativeExpressADView ad) {
        return isCached(slotId, ad);
    }

    public static boolean checkInterstitialCache(long slotId, UnifiedInterstitialAD ad) {
        return isCached(slotId, ad);
    }

    public static boolean hasSameMaterial(long slotId, RewardVideoAd ad) {
        return isCached(slotId, ad);
    }

    /**
     * Whether an ad closed after showing for watchedMillis earns its reward.
     */
    public static boolean checkWatchTime(AdInfo info, long watchedMillis) {
        // Example: a 8000 ms video needs 8000 ms, a 30000 ms video needs 15000 ms, and a null info
        // or a duration of 0 needs the full 15000 ms.
        long required = info != null && info.videoDuration > 0 ? Math.min(info.videoDuration, MIN_WATCH_TIME) : MIN_WATCH_TIME;
        return watchedMillis >= required;
    }

    public static void markAdShown(String cacheKey) {
        // Null keys are skipped because a ConcurrentHashMap key set rejects null.
        if (cacheKey != null) {
            shownKeys.add(cacheKey);
        }
    }
}
