// Replacement of Baidu's CUID core (com.baidu.cesium), which no registry serves: a small working version.
package com.baidu.cesium;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device's CUID with the device key it was made for, in the text form kept on disk.
 */
public class CuidRecord {

    public String cuid;
    String deviceKey;

    CuidRecord(String cuid, String deviceKey) {
        this.cuid = cuid;
        this.deviceKey = deviceKey;
    }

    /**
     * The record in text, or null when the text holds none.
     */
    public static CuidRecord parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            String cuid = json.optString("cuid", "");
            return cuid.isEmpty() ? null : new CuidRecord(cuid, json.optString("deviceKey", null));
        } catch (JSONException e) {
            return null;
        }
    }

    String toText() {
        try {
            return new JSONObject().put("cuid", cuid).putOpt("deviceKey", deviceKey).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
