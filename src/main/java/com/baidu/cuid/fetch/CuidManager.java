/*
 * Loads one identifier info per process and caches it: the repository's stored copy, then a file,
 * then a repository lookup or syncer load, then a newly created record. getInfo runs loadInfo only
 * while nothing is cached. It then offers the cached info to an optional fetcher on every call.
 * Saves and fetches run in turn on a private executor.
 */
package com.baidu.cuid.fetch;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.cesium.CuidRecord;
import com.baidu.cesium.CuidRepository;
import com.baidu.cesium.CuidSyncer;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CuidManager {
    public static boolean enabled = true;
    /**
     * When null no fetch is queued; startFetch and FetchTask reset it to null once the info needs
     * no fetch.
     */
    static Fetcher fetcher;
    private static volatile CuidManager instance;
    /**
     * Volatile so the unlocked first check in getInfo sees a value written under the lock.
     */
    private static volatile CuidRepository.CuidV270Info cachedInfo;
    private final Context context;
    CuidRepository repository;
    private CuidSyncer syncer;
    private com.baidu.cesium.Store store;
    /**
     * Core size 0, one thread at most and an unbounded queue, so queued tasks run one after
     * another in submission order.
     */
    private Executor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue());

    private CuidManager(Context context) {
        this.context = context.getApplicationContext();
        this.store = new com.baidu.cesium.Store();
        com.baidu.cesium.config.AppConfig config = new com.baidu.cesium.config.AppConfig(this.context);
        this.repository = new CuidRepository(this.context, config, this.store);
        this.syncer = new CuidSyncer(this.context, this.store);
    }

    private CuidRepository.CuidV270Info loadFromFile() {
        File file = new File(this.context.getFilesDir(), "libcuid.so");
        // A missing file or content that CuidRecord.parse rejects both give null, so loadInfo
        // falls back to a lookup or a new record.
        if (file.exists()) {
            CuidRecord record = CuidRecord.parse(com.baidu.cesium.io.FileUtils.readText(file));
            if (record != null) {
                return this.repository.fromRecord(record);
            }
        }
        return null;
    }

    private CuidRepository.CuidV270Info loadFromCache() {
        return this.repository.load();
    }

    private static CuidRepository.CuidV270Info getInfo(Context context) {
        // Double-checked locking on the monitor getInstance also takes; it is reentrant, so the
        // nested call does not block.
        if (cachedInfo == null) {
            synchronized (CuidRecord.class) {
                if (cachedInfo == null) {
                    SystemClock.uptimeMillis();
                    cachedInfo = getInstance(context).loadInfo();
                    SystemClock.uptimeMillis();
                }
            }
        }
        // Runs even when the info was already cached, so a fetcher set after the first call is
        // still checked.
        getInstance(context).startFetch();
        return cachedInfo;
    }

    private Runnable createSaveTask(CuidRepository.CuidV270Info info) {
        return new SaveTask(this, info);
    }

    private void startFetch() {
        CuidRepository.CuidV270Info info = cachedInfo;
        if (fetcher == null) {
            return;
        }
        if (info == null || info.isSynced() || TextUtils.isEmpty(info.getSupplement())) {
            fetcher = null;
            return;
        }
        // On the single-thread executor this runs after any save queued before it.
        this.executor.execute(new FetchTask(this, info));
    }

    private CuidRepository.CuidV270Info loadInfo() {
        // Released by SaveTask once the scheduled save has run
        this.repository.acquire();
        try {
            CuidRepository.CuidV270Info cuidV270Info = loadStored();
            // Stored info with a non-empty, non-default device key keeps only its cuid and app
            // key; the cuid is looked up again and the result is marked not fresh.
            if (isValid(cuidV270Info)) {
                CuidRepository.CuidV270Info info = loadOrFetch(null, cuidV270Info.getCuid());
                if (info == null) {
                    info = createInfo(null);
                }
                info.setFresh(false);
                info.setAppKey(cuidV270Info.getAppKey());
                scheduleSave(info);
                return info;
            }
            // Stored info without a usable device key is saved unchanged; the null-key lookup runs
            // only when nothing was stored.
            CuidRepository.CuidV270Info loaded = cuidV270Info;
            if (cuidV270Info == null) {
                loaded = loadOrFetch(null, null);
            }
            if (loaded == null) {
                loaded = createInfo(null);
            }
            scheduleSave(loaded);
            return loaded;
        } catch (Throwable e) {
            this.repository.release();
            throw e;
        }
    }

    private CuidRepository.CuidV270Info loadRemote(String appKey, String oldCuid) {
        CuidRecord remote = this.syncer.load(appKey);
        if (remote != null) {
            // A remote record with the same cuid as the one being replaced counts as no result, so
            // the caller creates a new record.
            if (TextUtils.equals(oldCuid, remote.cuid)) return null;
            return this.repository.fromRecord(remote);
        }
        return null;
    }

    public static String getCuid(Context context) {
        return getInfo(context).getCuid();
    }

    private synchronized void scheduleSave(CuidRepository.CuidV270Info cuidV270Info) {
        this.executor.execute(createSaveTask(cuidV270Info));
    }

    private CuidRepository.CuidV270Info createInfo(String deviceKey) {
        return this.repository.create(deviceKey);
    }

    private CuidRepository.CuidV270Info loadOrFetch(String appKey, String cuid) {
        CuidRepository.CuidV270Info cached = this.repository.findByCuid(cuid);
        if (cached == null) {
            cached = loadRemote(appKey, cuid);
        }
        return cached;
    }

    /**
     * The first caller's context builds the only instance; later contexts are ignored.
     */
    static CuidManager getInstance(Context context) {
        synchronized (CuidRecord.class) {
            if (instance == null) {
                instance = new CuidManager(context);
            }
        }
        return instance;
    }

    private boolean isValid(CuidRepository.CuidV270Info info) {
        if (info == null) {
            return false;
        }
        if (info.hasDeviceKey() && !TextUtils.isEmpty(info.getDeviceKey()) && !TextUtils.equals(info.getDeviceKey(), CuidRepository.defaultDeviceKey())) {
            return true;
        }
        return false;
    }

    private CuidRepository.CuidV270Info loadStored() {
        CuidRepository.CuidV270Info cuidV270Info = loadFromCache();
        if (cuidV270Info == null) {
            cuidV270Info = loadFromFile();
        }
        return cuidV270Info;
    }

    final void saveInfo(CuidRepository.CuidV270Info info) {
        // The info is saved to the repository, then passed to the syncer, then committed, in that
        // order.
        Objects.requireNonNull(info, "cuidV270Info should not be null");
        CuidRecord record = info.toRecord();
        if (!info.hasDeviceKey() || TextUtils.isEmpty(info.getDeviceKey())) {
            info.fillDeviceKey();
        }
        this.repository.save(info, true, false);
        this.syncer.save(record);
        this.repository.commit(info);
    }

    public interface Fetcher {
        void fetch(String appKey, String supplement, Callback callback);
    }

    public interface Callback {
    }
}
