/*
 * Runs on the manager's executor and hands the info's app key and supplement to the installed
 * fetcher.
 */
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
        // Repeats startFetch's checks at run time, because the static fetcher can change after
        // queueing.
        if (info == null || info.isSynced() || TextUtils.isEmpty(info.getSupplement())) {
            CuidManager.fetcher = null;
            return;
        }
        CuidManager.fetcher.fetch(info.getAppKey(), info.getSupplement(), new CallbackAdapter(this));
    }
}
