/*
 * Does two jobs around the shared cache store. cleanup removes an ad, matched by its AdInfo, from
 * every per-slot cache in AdCacheStore and BannerAdCacheStore and from the other-slot list. Each
 * load method first copies one waterfall source onto the slot through setUp: unit id, slot type,
 * valid time, price, position and app id. It then sends the slot to that platform's loader, and
 * any id it does not match goes to tt. Because setUp writes into the slot, each concurrent load
 * needs its own slot, such as a clone.
 */
package com.lannevel.union.sdk.adcache;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.baidu.AdLoader;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.NoahAdBridge;
import com.lannevel.union.sdk.baidu.RewardVideoBridge;
import com.lannevel.union.sdk.baidu.SigmobAdUtils;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.banner.BannerAdCacheStore;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.AdLoadRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Loads one source of a slot, of each video ad type, on its platform; and drops a closed ad from
 * the caches.
 */
public final class AdCleanupHelper {

    private AdCleanupHelper() {
    }

    /**
     * Takes the closed (or skipped) ad out of every cache that holds it.
     */
    public static void cleanup(AdInfo info) {
        if (info == null) {
            return;
        }
        // Each cache map is listed once; a cache added to the stores is only cleaned if it is
        // added to this list too.
        List<Map<Long, ? extends List<?>>> caches = Arrays.<Map<Long, ? extends List<?>>>asList(
                AdCacheStore.slotCache, AdCacheStore.highestSlotCache, AdCacheStore.highestSlotExtraCache,
                AdCacheStore.biddingCache, AdCacheStore.newBiddingCache, AdCacheStore.slotBiddingCache,
                AdCacheStore.fullScreenCache, AdCacheStore.fullScreenBiddingCache, AdCacheStore.interactionCache,
                AdCacheStore.interactionBiddingCache, AdCacheStore.feedBiddingCache, AdCacheStore.drawCache,
                AdCacheStore.splashCache, AdCacheStore.bannerSlotCache, BannerAdCacheStore.bannerCache,
                BannerAdCacheStore.bannerBiddingCache);
        for (Map<Long, ? extends List<?>> cache : caches) {
            // Only the list under the ad's own slot id is searched, so a copy filed under another
            // slot id stays.
            List<?> ads = cache.get(info.slotId);
            // Walking from the end keeps the indexes valid after a removal: with 3 ads and a match
            // at index 1, the removal shifts only index 2, which was already checked. A missing
            // list starts i at -1, so the loop is skipped.
            for (int i = ads == null ? -1 : ads.size() - 1; i >= 0; i--) {
                // Matching is by identity, not equals, so only the very same AdInfo object is
                // removed.
                if (AdInfo.ofAd(ads.get(i)) == info) {
                    ads.remove(i);
                }
            }
        }
        // otherAdCache is one list for all slots, so it is scanned whole, again matching by
        // identity.
        for (int i = AdCacheStore.otherAdCache.size() - 1; i >= 0; i--) {
            if (AdCacheStore.otherAdCache.get(i).getAdInfo() == info) {
                AdCacheStore.otherAdCache.remove(i);
            }
        }
    }

    /**
     * Points the slot at the source and returns its platform.
     */
    private static String setUp(UnionAdSlot slot, AdTypeInfo source) {
        slot.setUnitId(source.getSi());
        slot.setSlotType(source.getSt());
        // The vt string is stored as it is; getValid_time turns its seconds into milliseconds when
        // read.
        slot.setValid_time(source.getVt());
        // An empty price keeps whatever cpm the slot already had, so a price set earlier carries
        // over.
        if (!TextUtils.isEmpty(source.getCpm())) {
            slot.setCpm(source.getCpm());
        }
        // A position of 0 or below keeps the earlier wf_sort; a position of 3 becomes "3".
        if (source.getPos() > 0) {
            slot.setWf_sort("" + source.getPos());
        }
        // getAdTool is null until AdUnionTool.init has run, so loading before init throws here.
        slot.setAppId(AdUnionTool.getAdTool().getAppId(source.getId()));
        // The returned platform id picks the loader in each load method below.
        return source.getId();
    }

    /**
     * A reward video; any platform the SDK does not know loads from tt.
     */
    public static void loadSlotAds(UnionAdSlot slot, AdLoadRequest request, AdTypeInfo source) {
        String platform = setUp(slot, source);
        // Comparing with the constant first means a null platform id falls through to tt instead
        // of throwing.
        if ("gdt".equals(platform)) {
            GdtAdLoader.loadRewardVideoAd(slot, request);
        } else if ("ssp".equals(platform)) {
            BaiduAdHelper.loadRewardVideo(slot, request);
        } else if ("ks".equals(platform)) {
            KsAdLoader.loadRewardVideo(slot, request);
        } else if ("op".equals(platform)) {
            RewardVideoBridge.loadRewardVideo(slot, request);
        } else if ("noah".equals(platform)) {
            NoahAdBridge.loadRewardVideoAd(slot, request);
        } else if ("smb".equals(platform)) {
            SigmobAdUtils.loadRewardVideoAd(slot, request);
        } else if ("adx".equals(platform) || "ctest".equals(platform)) {
            // adx and ctest pass the listener, waterfall and bidding fields of the request one by
            // one, together with the platform id; the other loaders take the whole request.
            AdLoader.loadRewardVideoAd(slot, platform, request.rewardListener, request.waterfall, request.bidding);
        } else {
            TTAdLoader.loadRewardVideoAd(slot, request);
        }
    }

    /**
     * A full-screen video or interstitial; any platform the SDK does not know loads from tt.
     */
    public static void loadFullScreen(UnionAdSlot slot, AdLoadRequest request, AdTypeInfo source) {
        String platform = setUp(slot, source);
        if ("gdt".equals(platform)) {
            GdtAdLoader.loadFullScreenAd(slot, request);
        } else if ("ssp".equals(platform)) {
            BaiduAdHelper.loadFullScreenInterstitialVideo(slot, request);
        } else if ("ks".equals(platform)) {
            KsAdLoader.loadFullScreenVideo(slot, request);
        } else if ("smb".equals(platform)) {
            SigmobAdUtils.loadInterstitialAd(slot, request);
        } else {
            // op, noah, adx and ctest have no full-screen branch, so their sources load a TT
            // full-screen video here.
            TTAdLoader.loadFullScreenVideoAd(slot, request);
        }
    }

    /**
     * A feed ad shown full screen; any platform the SDK does not know loads from tt.
     */
    public static void loadFeedReward(UnionAdSlot slot, AdLoadRequest request, AdTypeInfo source) {
        String platform = setUp(slot, source);
        if ("gdt".equals(platform)) {
            GdtAdLoader.loadExpressFullScreenAd(slot, request);
        } else if ("ssp".equals(platform)) {
            BaiduAdHelper.loadExpressFullScreenAd(slot, request);
        } else if ("ks".equals(platform)) {
            KsAdLoader.loadFullScreenFeedAd(slot, request);
        } else {
            // Only gdt, ssp and ks have feed branches; every other id, smb included, loads a TT
            // express ad.
            TTAdLoader.loadNativeExpressAd(slot, request);
        }
    }

    /**
     * A splash ad shown full screen; any platform the SDK does not know loads from tt.
     */
    public static void loadSplashReward(UnionAdSlot slot, AdLoadRequest request, AdTypeInfo source) {
        String platform = setUp(slot, source);
        if ("gdt".equals(platform)) {
            GdtAdLoader.loadFullScreenSplashAd(slot, request);
        } else if ("ssp".equals(platform)) {
            BaiduAdHelper.loadSplashWithCallback(slot, request);
        } else if ("ks".equals(platform)) {
            KsAdLoader.loadFullScreenSplashAd(slot, request);
        } else if ("smb".equals(platform)) {
            SigmobAdUtils.loadSplashAd(slot, request);
        } else {
            // op, noah, adx and ctest splash sources load a TT splash here.
            TTAdLoader.loadSplashAd(slot, request);
        }
    }
}
