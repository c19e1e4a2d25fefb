// Stand-in for the Kuaishou (KS) ad SDK, an ad service that no registry serves: only what the project calls.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Loads answer at once from the scene: its count of ads, each keeping the position id; a position
 * id of 0 or less gets the error callback.
 */
public class KsLoadManager {

    static final int INVALID_POS_ID = 40003;

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    private static <T> List<T> ads(KsScene scene, Function<KsScene, T> create) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < scene.adNum; i++) {
            ads.add(create.apply(scene));
        }
        return ads;
    }

    /**
     * A positive posId is the only check, so any positive id succeeds and the listener runs inside
     * the load call. The real Kuaishou SDK asks its server for ads and answers later, and it can
     * report an error for a positive id that the server does not know or cannot fill.
     */
    private static boolean invalid(KsScene scene) {
        return scene.getPosId() <= 0;
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        if (invalid(scene)) {
            listener.onError(INVALID_POS_ID, "posId is invalid");
            return;
        }
        List<KsFullScreenVideoAd> ads = ads(scene, KsFullScreenVideoAd::new);
        listener.onFullScreenVideoResult(ads);
        listener.onFullScreenVideoAdLoad(ads);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (invalid(scene)) {
            listener.onError(INVALID_POS_ID, "posId is invalid");
            return;
        }
        List<KsRewardVideoAd> ads = ads(scene, KsRewardVideoAd::new);
        listener.onRewardVideoResult(ads);
        listener.onRewardVideoAdLoad(ads);
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        if (invalid(scene)) {
            listener.onError(INVALID_POS_ID, "posId is invalid");
        } else {
            listener.onFeedAdLoad(ads(scene, KsFeedAd::new));
        }
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        if (invalid(scene)) {
            listener.onError(INVALID_POS_ID, "posId is invalid");
            return;
        }
        listener.onRequestResult(scene.adNum);
        listener.onInterstitialAdLoad(ads(scene, KsInterstitialAd::new));
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        if (invalid(scene)) {
            listener.onError(INVALID_POS_ID, "posId is invalid");
            return;
        }
        listener.onRequestResult(1);
        listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene));
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        if (invalid(scene)) {
            listener.onError(INVALID_POS_ID, "posId is invalid");
        } else {
            listener.onDrawAdLoad(ads(scene, KsDrawAd::new));
        }
    }
}
