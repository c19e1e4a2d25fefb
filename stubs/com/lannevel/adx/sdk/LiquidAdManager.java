// Replacement of the maker's ADX SDK, which no registry serves: a small working version of what the project calls.
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.Bso;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.So;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers from the ADX settings: units and slot types per slot and platform, prices, the slots that
 * play each role, sizes, timings, switches and source lists. Its own ads' loads are stand-ins.
 */
public class LiquidAdManager {

    private final Context context;
    private final AdSetting setting;
    private final JSONObject data;

    LiquidAdManager(Context context, AdSetting setting) {
        this.context = context;
        this.setting = setting;
        this.data = setting.getData().json;
    }

    private As slot(long slotId) {
        for (As as : setting.getData().getAs()) {
            if (as.getId() == slotId) {
                return as;
            }
        }
        return null;
    }

    private List<So> sources(long slotId) {
        As as = slot(slotId);
        return as == null ? new ArrayList<>() : as.getWf().getSo();
    }

    private So source(long slotId, String platform, String vat) {
        for (So so : sources(slotId)) {
            boolean vatMatches = vat == null || vat.equals(so.getVat()) || "rw".equals(vat) && so.getVat().isEmpty();
            if (platform.equals(so.getId()) && vatMatches) {
                return so;
            }
        }
        return null;
    }

    /**
     * A copy of the slot's waterfall sources, in order.
     */
    public List<So> getSoList(long slotId) {
        return new ArrayList<>(sources(slotId));
    }

    /**
     * The app id the platform's SDK starts with; "" when the settings give none.
     */
    public String getAppId(String platform) {
        JSONObject appIds = data.optJSONObject("app_ids");
        return appIds == null ? "" : appIds.optString(platform);
    }

    /**
     * The unit of the slot's first source on the platform; "" when it has none.
     */
    public String getAdUnitId(long slotId, String platform) {
        return getAdUnitId(slotId, platform, null);
    }

    /**
     * The same for a video ad type: "rw" (reward, an empty vat) or "fs".
     */
    public String getAdUnitId(long slotId, String platform, String vat) {
        So so = source(slotId, platform, vat);
        return so == null ? "" : so.getSi();
    }

    public int getSlotType(long slotId, String platform) {
        So so = source(slotId, platform, null);
        return so == null ? 0 : so.getSt();
    }

    /**
     * The mean cpm (yuan) of the slot's sources; 0 when it has none.
     */
    public double getAvgCpm(long slotId) {
        List<So> sources = sources(slotId);
        double sum = 0;
        for (So so : sources) {
            sum += Double.parseDouble(so.getCpm());
        }
        return sources.isEmpty() ? 0 : sum / sources.size();
    }

    /**
     * The lowest cpm (whole yuan) of the slot's sources; 0 when it has none.
     */
    public int getLowestCpm(long slotId) {
        double lowest = Double.MAX_VALUE;
        for (So so : sources(slotId)) {
            lowest = Math.min(lowest, Double.parseDouble(so.getCpm()));
        }
        return lowest == Double.MAX_VALUE ? 0 : (int) lowest;
    }

    /**
     * The same for the slot whose waterfall holds the unit.
     */
    public int getLowestCpm(String unitId) {
        for (As as : setting.getData().getAs()) {
            for (So so : as.getWf().getSo()) {
                if (so.getSi().equals(unitId)) {
                    return getLowestCpm(as.getId());
                }
            }
        }
        return 0;
    }

    public boolean isFullScene(long slotId) {
        As as = slot(slotId);
        return as != null && as.isFullScene();
    }

    public boolean wfIsBf(long slotId) {
        As as = slot(slotId);
        return as != null && as.getWf().isBf();
    }

    /**
     * A copy of the slot's bidding sources.
     */
    public List<Bso> getBsoListNew(long slotId) {
        As as = slot(slotId);
        return as == null ? new ArrayList<>() : new ArrayList<>(as.getWf().getBso());
    }

    /**
     * -1 when no slot plays the role.
     */
    public long getOtherAdSlotId() {
        return data.optLong("other_slot_id", -1);
    }

    public long getHighestSlotId() {
        return data.optLong("highest_slot_id", -1);
    }

    public long getBiddingSlotId() {
        return data.optLong("bidding_slot_id", -1);
    }

    public long getSplashBiddingSlotId() {
        return data.optLong("splash_bidding_slot_id", -1);
    }

    public long getFullBiddingSlotId() {
        return data.optLong("full_bidding_slot_id", -1);
    }

    public long getFeedBiddingSlotId() {
        return data.optLong("feed_bidding_slot_id", -1);
    }

    public long getDrawBiddingSlotId() {
        return data.optLong("draw_bidding_slot_id", -1);
    }

    /**
     * In ms.
     */
    public long getSplashTimeout() {
        return data.optLong("splash_timeout");
    }

    /**
     * How long after a download the install status is checked, in ms.
     */
    public long getInstalledStatusTime() {
        return data.optLong("installed_status_time");
    }

    /**
     * The cpm (yuan) from which a user counts as high-value.
     */
    public long getHmpc() {
        return data.optLong("hmpc");
    }

    public int getBiddingCacheSize() {
        return data.optInt("bidding_cache_size");
    }

    public int getBannerBiddingCacheSize() {
        return data.optInt("banner_bidding_cache_size");
    }

    public int getFeedBiddingCacheSize() {
        return data.optInt("feed_bidding_cache_size");
    }

    public int getInterBiddingCacheSize() {
        return data.optInt("inter_bidding_cache_size");
    }

    public int getNewBiddingCacheSize() {
        return data.optInt("new_bidding_cache_size");
    }

    public int getShowCount() {
        return data.optInt("show_count");
    }

    public boolean isForbidPerm() {
        return data.optBoolean("forbid_perm");
    }

    public boolean isGetHighCpmReward() {
        return data.optBoolean("high_cpm_reward");
    }

    public boolean isGetHighCpmInsert() {
        return data.optBoolean("high_cpm_insert");
    }

    public boolean isBiddingJD() {
        return data.optBoolean("bidding_jd");
    }

    public String getBp() {
        return data.optString("bp");
    }

    /**
     * The slots whose ads are kept in the cache.
     */
    public List<Long> getSlotIdBuff() {
        List<Long> ids = new ArrayList<>();
        JSONArray array = data.optJSONArray("slot_id_buff");
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optLong(i));
        }
        return ids;
    }

    private List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public List<String> getNotSupportSdkList() {
        return strings(data.optJSONArray("not_support_sdk"));
    }

    /**
     * The backup sources for the media, in order; a new list each call.
     */
    public List<String> getBackupSdkList(String mediaId) {
        JSONObject backups = data.optJSONObject("backup_sdk");
        return strings(backups == null ? null : backups.optJSONArray(mediaId));
    }

    /**
     * The full-screen backup sources for the type, in order; a new list each call.
     */
    public List<String> getFullScreenBackupSdkList(String type) {
        JSONObject backups = data.optJSONObject("fs_backup_sdk");
        return strings(backups == null ? null : backups.optJSONArray(type));
    }

    public void loadRewardVideoAd(LiquidAdSlot slot, LiquidRewardVideoAd.RewardVideoAdListener listener, boolean isUb) {
        if (slot.getSlotId() <= 0) {
            listener.onError(LiquidAd.INVALID_SLOT, "slot id is invalid");
        } else {
            listener.onLoad(new LiquidRewardVideoAd(slot));
        }
    }

    public void loadFeedAd(LiquidAdSlot slot, LiquidFeedAd.FeedAdListener listener) {
        if (slot.getSlotId() <= 0) {
            listener.onError(LiquidAd.INVALID_SLOT, "slot id is invalid");
        } else {
            List<LiquidFeedAd> ads = new ArrayList<>();
            ads.add(new LiquidFeedAd(slot));
            listener.onLoad(ads);
        }
    }

    public void loadDrawVideoAd(LiquidAdSlot slot, LiquidDrawVideoAd.DrawVideoAdListener listener) {
        if (slot.getSlotId() <= 0) {
            listener.onError(LiquidAd.INVALID_SLOT, "slot id is invalid");
        } else {
            List<LiquidDrawVideoAd> ads = new ArrayList<>();
            ads.add(new LiquidDrawVideoAd(context, slot));
            listener.onLoad(ads);
        }
    }
}
