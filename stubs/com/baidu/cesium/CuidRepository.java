// Replacement of Baidu's CUID core (com.baidu.cesium), which no registry serves: a small working version.
package com.baidu.cesium;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.cesium.config.AppConfig;
import com.baidu.cesium.io.FileUtils;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own CUID: created here, kept in the store and in the record file files/libcuid.so.
 */
public class CuidRepository {

    private static final String KEY = "cuid_v270";
    private final Context context;
    private final AppConfig config;
    private final Store store;
    /**
     * A semaphore, not a lock: the thread that saves releases what the loading thread acquired.
     */
    private final Semaphore lock = new Semaphore(1);

    public CuidRepository(Context context, AppConfig config, Store store) {
        this.context = context;
        this.config = config;
        this.store = store;
    }

    /**
     * The device key of a device whose own key is unknown.
     */
    public static String defaultDeviceKey() {
        return "0";
    }

    private File recordFile() {
        return new File(context.getFilesDir(), "libcuid.so");
    }

    /**
     * The committed info, or null.
     */
    public CuidV270Info load() {
        String text = store.get(context, KEY);
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            CuidV270Info info = new CuidV270Info(json.getString("cuid"), json.optString("deviceKey", null));
            info.appKey = json.optString("appKey", null);
            info.synced = json.optBoolean("synced");
            info.supplement = json.optString("supplement", null);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public CuidV270Info fromRecord(CuidRecord record) {
        return new CuidV270Info(record.cuid, record.deviceKey);
    }

    /**
     * A new CUID for the device key; a null key is filled when the info is saved.
     */
    public CuidV270Info create(String deviceKey) {
        CuidV270Info info = new CuidV270Info(UUID.randomUUID().toString().replace("-", "").toUpperCase(), deviceKey);
        info.appKey = config.appKey;
        info.fresh = true;
        return info;
    }

    /**
     * The info this app keeps for the cuid (committed, else in the record file), or null.
     */
    public CuidV270Info findByCuid(String cuid) {
        if (cuid == null) {
            return null;
        }
        CuidV270Info info = load();
        if (info != null && cuid.equals(info.cuid)) {
            return info;
        }
        CuidRecord record = CuidRecord.parse(FileUtils.readText(recordFile()));
        return record != null && cuid.equals(record.cuid) ? fromRecord(record) : null;
    }

    /**
     * Writes the record file when toFile; an existing file of another record is kept unless overwrite.
     */
    public void save(CuidV270Info info, boolean toFile, boolean overwrite) {
        File file = recordFile();
        if (toFile && (overwrite || !file.exists() || CuidRecord.parse(FileUtils.readText(file)) == null)) {
            FileUtils.writeText(file, info.toRecord().toText());
        }
    }

    /**
     * Makes the info the committed one, which load returns.
     */
    public void commit(CuidV270Info info) {
        try {
            store.put(context, KEY, new JSONObject().put("cuid", info.cuid).putOpt("deviceKey", info.deviceKey)
                    .putOpt("appKey", info.appKey).put("synced", info.synced).putOpt("supplement", info.supplement).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void acquire() {
        lock.acquireUninterruptibly();
    }

    public void release() {
        lock.release();
    }

    public class CuidV270Info {
        private final String cuid;
        private String deviceKey;
        private String appKey;
        private boolean fresh;
        private boolean synced;
        private String supplement;

        CuidV270Info(String cuid, String deviceKey) {
            this.cuid = cuid;
            this.deviceKey = deviceKey;
        }

        public String getCuid() {
            return cuid;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setFresh(boolean fresh) {
            this.fresh = fresh;
        }

        public boolean isSynced() {
            return synced;
        }

        /**
         * What a fetch sends to have the cuid synced; none for a cuid made here.
         */
        public String getSupplement() {
            return supplement;
        }

        public boolean hasDeviceKey() {
            return deviceKey != null;
        }

        public String getDeviceKey() {
            return deviceKey;
        }

        /**
         * The device key is the device's ANDROID_ID, else the default one.
         */
        public void fillDeviceKey() {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceKey = TextUtils.isEmpty(androidId) ? defaultDeviceKey() : androidId;
        }

        public CuidRecord toRecord() {
            return new CuidRecord(cuid, deviceKey);
        }
    }
}
