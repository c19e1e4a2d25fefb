/*
 * Holds one ad request's settings as mutable fields. Only the slot id is fixed at construction;
 * the rest start at defaults and are set through setters as a source is tried: ad count and
 * request count start at 1, numbers at 0, strings at null and flags at false. clone is the shallow
 * Object copy, so a clone gets its own copy of each field and shares the String references.
 * Changing a clone's unit or price therefore leaves the original as it was. startFetchTime is
 * stamped when the object is built and clone copies it, so clones report the original's start
 * time.
 */
package com.lannevel.union.sdk;

/**
 * An ad slot as the host asks for it (its slot id from the ADX settings), and the source the
 * loaders are trying: unit, placement, price, waterfall position and switches. Loaders change it in
 * place and clone it for parallel loads.
 */
public class UnionAdSlot implements Cloneable {
    private long slotId;
    private String appId;
    private String unitId;
    private String placementId;
    private String cpm;
    private String rpm;
    private String wf_switch;
    private String wf_sort;
    private String is_fs;
    private String valid_time;
    private String cache_time;
    private String appInfo;
    private String webInfo;
    private String template;
    private String screenType;
    private String ad_online_status;
    private int adCount = 1;
    /**
     * req_count has no setter in this class, so it keeps its starting value of 1.
     */
    private int req_count = 1;
    private int rty_cn;
    private int orientation;
    private int slotType;
    private int scene;
    private float expressViewWidth;
    private float expressViewHeight;
    private long startFetchTime = System.currentTimeMillis();
    private boolean is_force;
    private boolean plugin;
    private boolean otherAD;
    private boolean bidding;
    private boolean high;

    public UnionAdSlot(long slotId) {
        this.slotId = slotId;
    }

    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        // Object.clone does not throw here because the class implements Cloneable, yet callers
        // must still handle the declared exception.
        return (UnionAdSlot) super.clone();
    }

    public long getSlotId() {
        return slotId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    /**
     * The source's valid time in ms; the settings give it in seconds (vt). 0 when it has none.
     */
    public long getValid_time() {
        try {
            // Seconds are turned into milliseconds, so "30" gives 30000.
            return Long.parseLong(valid_time) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setValid_time(String valid_time) {
        // Kept as the raw string; it is parsed again on every read.
        this.valid_time = valid_time;
    }

    public String getCache_time() {
        return cache_time;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public String getTemplate() {
        return template;
    }

    public String getScreenType() {
        return screenType;
    }

    public String getAd_online_status() {
        return ad_online_status;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * How many loaders walk the slot's waterfall in parallel.
     */
    public int getReq_count() {
        return req_count;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    /**
     * The scene a draw video ad is shown in: 1-3 lay it out for their scene.
     */
    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public boolean isOtherAD() {
        return otherAD;
    }

    public boolean isBidding() {
        return bidding;
    }

    public boolean isHigh() {
        return high;
    }
}
