// Replacement of Baidu's CUID core (com.baidu.cesium), which no registry serves: a small working version.
package com.baidu.cesium;

import android.content.Context;

/**
 * Keeps the record that the apps of the device share. Here one record is kept for the device, in the
 * store, whatever app key asks for it.
 */
public class CuidSyncer {

    private static final String KEY = "cuid_shared";
    private final Context context;
    private final Store store;

    public CuidSyncer(Context context, Store store) {
        this.context = context;
        this.store = store;
    }

    public CuidRecord load(String appKey) {
        return CuidRecord.parse(store.get(context, KEY));
    }

    public void save(CuidRecord record) {
        store.put(context, KEY, record.toText());
    }
}
