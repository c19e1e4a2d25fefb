package com.lannevel.union.sdk.adcache;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The waterfalls of the slots, and the sources that failed in them: a retry leaves those out.
 */
public final class AdErrorReporter {
    private static final String TAG = "AdErrorReporter";
    /** The platforms that failed, per slot id. */
    private static final Map<Long, Set<String>> failedPlatforms = new ConcurrentHashMap<>();

    private AdErrorReporter() {
    }

    public static void reportError(UnionAdSlot slot, int code, String message, String platform) {
        if (slot == null) {
            return;
        }
        // The set is made on the slot's first error and only grows here, so a failed platform
        // stays out of that slot's retries.
        Set<String> failed = failedPlatforms.get(slot.getSlotId());
        if (failed == null) {
            failed = ConcurrentHashMap.newKeySet();
            failedPlatforms.put(slot.getSlotId(), failed);
        }
        // The platform must not be null; the concurrent key set rejects it.
        failed.add(platform);
        Log.w(TAG, slot.getSlotId() + " " + platform + " " + code + ":" + message);
    }

    /**
     * A copy of the slot's waterfall from the ADX settings.
     */
    public static List<AdSetting.Data.As.Wf.So> getSlotAds(long slotId) {
        return AdTool.getAdTool().getAdxManager().getSoList(slotId);
    }

    /**
     * The waterfall without the sources whose platform failed in the slot.
     */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> filterSlotAds(long slotId, List<AdSetting.Data.As.Wf.So> ads) {
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> filtered = new CopyOnWriteArrayList<>();
        Set<String> failed = failedPlatforms.get(slotId);
        for (AdSetting.Data.As.Wf.So so : ads) {
            // Matched by the source id, which is its platform, so one failure drops every source
            // of that platform. Input order is kept.
            if (failed == null || !failed.contains(so.getId())) {
                filtered.add(so);
            }
        }
        return filtered;
    }
}
