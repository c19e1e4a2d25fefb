package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAdSlot;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The extra data a reward load hands the network for server-side verification: the app, the slot
 * and unit, and a transaction id the reward callback gives back.
 */
public final class ExtraParamsUtils {

    private ExtraParamsUtils() {
    }

    public static String getExtraParams(String appId, UnionAdSlot slot) {
        JSONObject params = new JSONObject();
        // A failing put keeps the keys put so far, e.g. a null slot yields only appId. org.json
        // drops a key whose value is null.
        try {
            params.put("appId", appId);
            params.put("slotId", slot.getSlotId());
            params.put("unitId", slot.getUnitId());
            // Each call makes a new id, so call once per load to keep one id per transaction.
            params.put("transUuid", UUID.randomUUID().toString());
        } catch (Exception e) {
            e.getMessage();
        }
        return params.toString();
    }
}
