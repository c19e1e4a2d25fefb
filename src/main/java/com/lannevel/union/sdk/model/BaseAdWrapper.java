package com.lannevel.union.sdk.model;

import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;

/**
 * What every loaded ad keeps: its info and when it was loaded, which decide its price, place and
 * validity.
 */
public abstract class BaseAdWrapper {
    /** How long an ad without a valid time of its own stays valid: 30 minutes. */
    static final long DEFAULT_VALID_TIME = 30 * 60 * 1000L;

    /**
     * Taken when the wrapper is built, not when the network finished loading; validity and cache
     * time count from here.
     */
    private final long createTime = System.currentTimeMillis();
    AdInfo adInfo;
    /**
     * Set on the first counted click, so a wrapper makes its real click only once.
     */
    private boolean clicked;

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * "0" until the ad has its info.
     */
    public String getCpm() {
        return adInfo == null || adInfo.cpm == null ? "0" : adInfo.cpm;
    }

    public String getWfSort() {
        // This can still be null when the info exists but has no wfSort.
        return adInfo == null ? "" : adInfo.wfSort;
    }

    /**
     * Valid until its valid time (or the default) has passed since it loaded.
     */
    public boolean isValid() {
        // A validTime of 0 or less falls back to 30 minutes. With 60000 the ad is invalid one
        // minute after the wrapper was built.
        long validTime = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : DEFAULT_VALID_TIME;
        return System.currentTimeMillis() - createTime < validTime;
    }

    /**
     * Whole seconds since the ad loaded.
     */
    public String getCacheTime() {
        // Integer division drops the remainder, so 1999 ms gives "1".
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    /**
     * Reports a click. The first click on an ad whose clicks count is also a real click, and its
     * info is kept under its cache key.
     */
    void reportClick() {
        AdEventReporter.reportClick(adInfo);
        // Every click is reported. Only the first one on an ad with clickReport set also makes the
        // real click and caches the info.
        if (adInfo != null && adInfo.clickReport && !clicked) {
            AdEventReporter.reportRealClick(adInfo);
            GdtAdLoader.cacheAdInfo(adInfo.cacheKey, adInfo);
            clicked = true;
        }
    }
}
