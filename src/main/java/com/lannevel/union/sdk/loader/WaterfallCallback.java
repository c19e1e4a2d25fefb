/*
 * DrawWaterfall, InteractionWaterfall and SplashWaterfall implement this and pass themselves to
 * platform loaders; in them only loadNext, loadPlatform and isExhausted do work.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public interface WaterfallCallback {
    void onAdDelivered();

    void onAdError(String error);

    void onAdLoaded(Object ad);

    void loadNext(String failedPlatform);

    void loadPlatform(String platform, String extrasJson);

    void onRewardVideoLoaded(List<String> backupList, UnionRewardVideoAd ad);

    boolean isExhausted();

    boolean onErrorCode(int errorCode, String errorMsg);
}
