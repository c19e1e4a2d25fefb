package com.baidu.cuid.fetch;

import android.text.TextUtils;

import com.baidu.cesium.CuidRepository;

class FetchTask implements Runnable {
    final CuidManager manager;
    final CuidRepository.CuidV270Info info;

    FetchTask(CuidManager manager, CuidRepository.CuidV270Info info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        if (CuidManager.fetcher == null) {
            return;
        }
        CuidRepository.CuidV270Info info = this.info;
        // Same stop conditions as CuidManager.startFetch; clearing the static fetcher stops any
        // later fetch attempt.
        if (info == null || info.isSynced() || TextUtils.isEmpty(this.info.getSupplement())) {
            CuidManager.fetcher = null;
            return;
        }
        // Reads the fields from this.info, which the local copy above aliases.
        CuidManager.fetcher.fetch(this.info.getAppKey(), this.info.getSupplement(), new CallbackAdapter(this));
    }
}
