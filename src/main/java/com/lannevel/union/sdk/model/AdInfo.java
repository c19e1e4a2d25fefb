package com.lannevel.union.sdk.model;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.noah.api.NativeAd;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

/**
 * What is known of one loaded ad: the slot and source it came from, its price, its place in the
 * waterfall, its valid time and what the reports carry. The factories fill what the SDK's ad
 * gives; the loaders fill the rest from the slot.
 */
public class AdInfo {
    /**
     * The ids of the slot and unit the ad was loaded for; the factories take both from the loader.
     */
    public long slotId;
    public String unitId;
    /** The unit id the ad was loaded for; a cached ad of a unit stands in for loading it again. */
    public String adId;
    /** The network: tt, gdt, ks, ssp, smb, noah, op, adx. */
    public String platform;
    /** The tag of the source that started the load. */
    public String tag;
    public String title;
    public String name;
    public String pkgName;
    public String appName;
    public String iconUrl;
    public String actType;
    public String adType;
    /** The price in yuan. */
    public String cpm;
    public String rpm;
    /** The network's own price in fen, when the waterfall takes the network's price. */
    public int ecpm;
    public String ecpmLevel;
    /** The price and source a bidding notice reported instead of the ad's own. */
    public String reportCpm;
    public String biddingSource;
    /** 1 usable in a bidding round (2 for the new-bidding cache), 0 not. */
    public int bidStatus;
    public String wfSwitch;
    public String wfSort;
    /** How long the ad stays valid, in ms; 0 keeps the wrapper's default. */
    public long validTime;
    /** How long the ad was cached when it showed, in seconds. */
    public String cacheTime;
    public long videoDuration;
    public int proType;
    public String appInfo;
    public String webInfo;
    public String template;
    public String screenType;
    public String adOnlineStatus;
    public String cacheKey;
    public String transUuid;
    public String fullScreenFlag;
    public String loadType;
    public int sourceType;
    public int adSlotType;
    public String adSessionId;
    public float expressViewWidth;
    public float expressViewHeight;
    public long fetchDuration;
    public int reqCount;
    public int rtyCount;
    public boolean isForce;
    public boolean isApp;
    public boolean clickReport;

    /**
     * Every field keeps its default, so platform and cacheKey are null until set.
     */
    public AdInfo() {
    }

    /**
     * adId starts equal to unitId. The cache key joins slot, unit and the nanoTime reading, so
     * slot 12 and unit "u1" give "12_u1_" plus that reading.
     */
    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
        this.adId = unitId;
        // The nanoTime part keeps keys apart for infos of the same slot and unit built at
        // different moments.
        this.cacheKey = slotId + "_" + unitId + "_" + System.nanoTime();
    }

    /**
     * The base of every factory: the ids from the slot and the network name. Every other field
     * stays at its default.
     */
    private static AdInfo of(long slotId, String unitId, String platform) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.platform = platform;
        return info;
    }

    /**
     * The info of a loaded ad of any kind; null for anything else.
     */
    public static AdInfo ofAd(Object ad) {
        // The first matching type wins, so the order matters only for an object that implements
        // more than one of these interfaces.
        if (ad instanceof UnionRewardVideoAd) {
            return ((UnionRewardVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            return ((UnionFullScreenVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionInteractionAd) {
            return ((UnionInteractionAd) ad).getAdInfo();
        } else if (ad instanceof UnionSplashAd) {
            return ((UnionSplashAd) ad).getAdInfo();
        } else if (ad instanceof UnionFeedAd) {
            return ((UnionFeedAd) ad).getAdInfo();
        } else if (ad instanceof UnionBannerAd) {
            return ((UnionBannerAd) ad).getAdInfo();
        } else if (ad instanceof UnionDrawVideoAd) {
            return ((UnionDrawVideoAd) ad).getAdInfo();
        }
        return null;
    }

    /**
     * Unlike the network factories, this leaves platform null.
     */
    public static AdInfo create(long slotId, String unitId) {
        return new AdInfo(slotId, unitId);
    }

    /**
     * The ad is not read; only the network and proType are kept.
     */
    public static AdInfo fromExpressAd(long slotId, String unitId, int proType, TTNativeExpressAd ad) {
        AdInfo info = of(slotId, unitId, "tt");
        info.proType = proType;
        return info;
    }

    public static AdInfo fromFeedAd(long slotId, String unitId, TTFeedAd ad) {
        AdInfo info = of(slotId, unitId, "tt");
        info.title = ad.getTitle();
        return info;
    }

    public static AdInfo fromFullScreenVideoAd(long slotId, String unitId, int proType, TTFullScreenVideoAd ad) {
        AdInfo info = of(slotId, unitId, "tt");
        info.proType = proType;
        return info;
    }

    public static AdInfo fromRewardVideoAd(long slotId, String unitId, TTRewardVideoAd ad) {
        return of(slotId, unitId, "tt");
    }

    public static AdInfo fromSplashAd(long slotId, String unitId, CSJSplashAd ad) {
        return of(slotId, unitId, "tt");
    }

    /**
     * A draw ad goes through the feed factory, so it also takes the feed ad's title.
     */
    public static AdInfo fromDrawFeedAd(long slotId, String unitId, TTDrawFeedAd ad) {
        AdInfo info = fromFeedAd(slotId, unitId, ad);
        info.proType = 3;
        // The SDK's duration is scaled by 1000 and truncated by the cast, so 15.25 becomes 15250.
        info.videoDuration = (long) (ad.getVideoDuration() * 1000);
        return info;
    }

    public static AdInfo create(long slotId, String unitId, KsFullScreenVideoAd ad) {
        return of(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsRewardVideoAd ad) {
        return of(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsFeedAd ad) {
        return of(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsInterstitialAd ad) {
        return of(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsSplashScreenAd ad) {
        return of(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsDrawAd ad) {
        return of(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, SplashAD ad) {
        return of(slotId, unitId, "gdt");
    }

    public static AdInfo create(long slotId, String unitId, RewardVideoAD ad) {
        return of(slotId, unitId, "gdt");
    }

    public static AdInfo create(long slotId, String unitId, UnifiedBannerView ad) {
        return of(slotId, unitId, "gdt");
    }

    /**
     * The self-rendered ad is the only GDT kind whose title, icon and app flag are read here.
     */
    public static AdInfo create(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo info = of(slotId, unitId, "gdt");
        info.title = ad.getTitle();
        info.iconUrl = ad.getIconUrl();
        info.isApp = ad.isAppAd();
        return info;
    }

    /**
     * An express ad or an interstitial; fullScreen marks one loaded to be shown full screen.
     */
    public static AdInfo create(long slotId, String unitId, NativeExpressADView ad, boolean fullScreen) {
        AdInfo info = of(slotId, unitId, "gdt");
        // The flag is "1" or null, never "0".
        info.fullScreenFlag = fullScreen ? "1" : null;
        return info;
    }

    public static AdInfo create(long slotId, String unitId, UnifiedInterstitialAD ad, boolean fullScreen) {
        AdInfo info = of(slotId, unitId, "gdt");
        info.fullScreenFlag = fullScreen ? "1" : null;
        return info;
    }

    /**
     * Marked proType 3, as the TT draw ad is.
     */
    public static AdInfo createDrawAd(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo info = create(slotId, unitId, ad);
        info.proType = 3;
        return info;
    }

    /**
     * The info of an express view loaded again: the same ad, with the view's price level.
     */
    public static AdInfo update(AdInfo info, NativeExpressADView ad) {
        // This changes the given info in place and returns that same object.
        info.ecpmLevel = ad.getECPMLevel();
        return info;
    }

    public static AdInfo fromExpressResponse(long slotId, String unitId, ExpressResponse ad) {
        return of(slotId, unitId, "ssp");
    }

    public static AdInfo fromNativeResponse(long slotId, String unitId, NativeResponse ad) {
        return of(slotId, unitId, "ssp");
    }

    public static AdInfo fromExpressInterstitialAd(long slotId, String unitId, ExpressInterstitialAd ad) {
        return of(slotId, unitId, "ssp");
    }

    public static AdInfo fromSplashAd(long slotId, String unitId, com.baidu.mobads.sdk.api.SplashAd ad) {
        return of(slotId, unitId, "ssp");
    }

    public static AdInfo fromRewardVideoAd(long slotId, String unitId, com.baidu.mobads.sdk.api.RewardVideoAd ad) {
        return of(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, com.noah.api.SplashAd ad) {
        return of(slotId, unitId, "noah");
    }

    public static AdInfo create(long slotId, String unitId, RewardedVideoAd ad) {
        AdInfo info = of(slotId, unitId, "noah");
        // The session id is the only field read from a Noah reward ad.
        info.adSessionId = ad.getSessionId();
        return info;
    }

    public static AdInfo create(long slotId, String unitId, NativeAd ad) {
        return of(slotId, unitId, "noah");
    }

    public static AdInfo create(long slotId, String unitId, com.heytap.msp.mobad.api.ad.RewardVideoAd ad) {
        return of(slotId, unitId, "op");
    }
}
