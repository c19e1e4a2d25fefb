package com.lannevel.union.sdk.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.TTAdLoader;

import java.util.List;

public final class SimpleBannerLoader implements WaterfallCallback {


    private UnionAdSlot slot;
    private UnionBannerAd.UnionBannerAdListener listener;
    /**
     * Becomes true after the single fallback attempt, which makes isExhausted report true from
     * then on.
     */
    private boolean retried;


    public SimpleBannerLoader(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public void onAdDelivered() {

    }

    @Override
    public void onAdError(String sdkName) {

    }

    @Override
    public void onAdLoaded(Object ad) {

    }

    @Override
    public void onRewardVideoLoaded(List<String> backupList, UnionRewardVideoAd backupAd) {

    }

    @Override
    public void loadNext(final String sdkName) {
        // Set before the load starts, so a caller checking isExhausted will not trigger a second
        // fallback.
        retried = true;
        // 切换到另一个平台再试一次
        if ("tt".equalsIgnoreCase(sdkName)) {
            loadPlatform("__sdk__gdt", sdkName);
        } else {
            loadPlatform("__sdk__tt", sdkName);
        }
    }

    @Override
    public void loadPlatform(String sdkId, String sourceTag) {
        // A missing slot or listener skips the load, but retried has already been set, so the
        // loader still reports exhausted.
        if (slot == null || listener == null) {
            return;
        }
        slot.setAdCount(1);

        if ("__sdk__gdt".equals(sdkId)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // The null callback marks this as a final fallback that chains to nothing else, and
            // the false bidding flag makes it a live load.
            GdtAdLoader.loadBannerAd(slot, listener, null, "", false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TTAdLoader.loadBannerAd(slot, listener, null, sourceTag, false);
        }
    }

    @Override
    public boolean isExhausted() {
        // False until loadNext runs, so the first failure always gets one retry.
        return retried;
    }

    @Override
    public boolean onErrorCode(int errorCode, String errorMsg) {
        return false;
    }
}
