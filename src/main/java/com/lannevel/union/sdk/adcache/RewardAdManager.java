/*
 * Keeps one shared manager that holds a countdown timer, a count of finished countdowns and a list
 * of reward ads. The static dispatchAdLoad copies a bso entry's si, vt and id values onto the slot
 * and a new AdTypeInfo. It then picks one AdCleanupHelper loader based on the entry's vat value
 * and passes it a single load request carrying both listeners.
 */
package com.lannevel.union.sdk.adcache;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.model.AdLoadRequest;

import java.util.ArrayList;
import java.util.List;

public final class RewardAdManager {

    private static final RewardAdManager instance = new RewardAdManager();

    public CountDownTimer countDownTimer;
    public int finishCount;
    public List<UnionRewardVideoAd> rewardAds = new ArrayList<>();

    public interface OnFinishCallback {
        void onFinish();
    }

    private RewardAdManager() {
    }

    public static RewardAdManager getInstance() {
        return instance;
    }

    /**
     * Counts down millis, then counts the finish and calls back.
     */
    public void startCountDown(long millis, OnFinishCallback callback) {
        // Each call overwrites the stored timer reference without cancelling the earlier timer, so
        // an earlier countdown still runs and adds its own finish.
        countDownTimer = new FinishCountDownTimer(this, millis, callback).start();
    }

    public static void dispatchAdLoad(UnionAdSlot slot, AdSetting.Data.As.Wf.Bso bso,
            UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fsListener) {
        String code = bso.getSi();
        slot.setWf_switch("2");
        slot.setValid_time(bso.getVt());
        slot.setUnitId(code);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(slot.getSlotType());
        adTypeInfo.setUnitId(code);
        adTypeInfo.setValid_time(bso.getVt());
        adTypeInfo.setSource(bso.getId());
        String vat = bso.getVat();
        // The four vat values are compared case-insensitively and mark the slot full-screen ("1");
        // any other value, including null, gives "0".
        boolean fullScreen = "fs".equalsIgnoreCase(vat)
                || "drw".equalsIgnoreCase(vat)
                || "frw".equalsIgnoreCase(vat)
                || "srw".equalsIgnoreCase(vat);
        slot.setIs_fs(fullScreen ? "1" : "0");
        // The request is built before routing, so every branch uses the same one; it is built even
        // for "drw", which then loads nothing.
        AdLoadRequest loadRequest = AdLoadRequest.create(
                true, rewardListener, fsListener, null, null);

        // "drw" loads nothing here
        if ("fs".equalsIgnoreCase(vat)) {
            AdCleanupHelper.loadFullScreen(slot, loadRequest, adTypeInfo);
        } else if (!"drw".equalsIgnoreCase(vat)) {
            if ("frw".equalsIgnoreCase(vat)) {
                AdCleanupHelper.loadFeedReward(slot, loadRequest, adTypeInfo);
            } else {
                if ("srw".equalsIgnoreCase(vat)) {
                    AdCleanupHelper.loadSplashReward(slot, loadRequest, adTypeInfo);
                } else {
                    // For example, vat "rw" or null matches none of the four values, so the slot
                    // is marked "0" and is loaded here.
                    AdCleanupHelper.loadSlotAds(slot, loadRequest, adTypeInfo);
                }
            }
        }
    }
}
