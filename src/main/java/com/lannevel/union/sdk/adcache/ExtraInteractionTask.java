/*
 * Starts one extra interaction ad load for the bid config at index. It clones the slot, marks it
 * with wf_switch "2", copies the config's valid time and unit id onto it, and hands it to
 * AdPreloadManager.loadExtraInteraction with an ExtraInteractionListener, which adds the results
 * to the bidding cache. A load is reported first only when the slot's interaction cache already
 * holds ads.
 */
package com.lannevel.union.sdk.adcache;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.util.List;

final class ExtraInteractionTask implements Runnable {

    final AdPreloadManager manager;
    final UnionAdSlot slot;
    final List<AdSetting.Data.As.Wf.Bso> configs;
    final int index;

    ExtraInteractionTask(AdPreloadManager manager, UnionAdSlot slot,
                         List<AdSetting.Data.As.Wf.Bso> configs, int index) {
        this.manager = manager;
        this.slot = slot;
        this.configs = configs;
        this.index = index;
    }

    @Override
    public final void run() {
        try {
            // The local clone shadows the field, so the settings below stay off the shared slot.
            UnionAdSlot slot = this.slot.clone();
            ExtraInteractionListener listener = new ExtraInteractionListener(this, slot);
            slot.setWf_switch("2");
            // An index outside configs throws here and is swallowed by the last catch, so nothing
            // loads.
            String platform = configs.get(index).getId();
            String unitId = configs.get(index).getSi();
            slot.setValid_time(configs.get(index).getVt());
            slot.setUnitId(unitId);
            List<UnionInteractionAd> interactionList = AdCacheStore.interactionCache.get(slot.getSlotId());
            if (interactionList != null && interactionList.size() > 0) {
                AdEventReporter.reportLoad(slot, platform);
            }
            AdPreloadManager.loadExtraInteraction(slot, platform, listener, null);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }
}
