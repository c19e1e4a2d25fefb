/*
 * Download listener for TT draw ads in the scene 1–3 layout, attached only for interaction type 4.
 * It reports the first active callback and the first finished callback once each, and on finish
 * caches the package name with adInfo through TTAdLoader.
 */
package com.lannevel.union.sdk.banner;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.baidu.TTAdLoader;

//  Csj Draw广告下载监听
final class TTFeedDownloadListener implements TTAppDownloadListener {

    /**
     * Guards for each instance: once a flag is set, further callbacks of that kind report nothing.
     */
    private boolean downloadActive = false;
    private boolean downloadFinished = false;

    final DrawVideoAdWrapper wrapper;

    TTFeedDownloadListener(DrawVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadActive) {
            downloadActive = true;
            // adInfo may be null here. Only the caching step below checks it.
            AdEventReporter.reportDownloadActive(wrapper.adInfo);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!downloadFinished) {
            downloadFinished = true;
            AdEventReporter.reportDownloadFinished(wrapper.adInfo);
            // The finished package is kept for the install event only when adInfo is present.
            if (wrapper.adInfo != null) {
                TTAdLoader.cacheInstalledApk(wrapper.adInfo.pkgName, wrapper.adInfo);
            }
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
