// Stand-in for the maker's ADX SDK's own ads, an ad service that no registry serves: only what the project calls.
package com.lannevel.adx.sdk;

/**
 * A request for the ADX SDK's own ads.
 */
public class LiquidAdSlot {

    private long slotId;
    private String unitId;
    private String cpm;
    private String rpm;
    private String wfSort;
    private String wfSwitch;
    private String source;
    private long validTime;
    private String cacheTime;
    private String isFs;
    private boolean isForce;
    private int rtyCn;
    private int reqCount;
    private long startFetchTime;

    public long getSlotId() {
        return slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public void setWf_sort(String wfSort) {
        this.wfSort = wfSort;
    }

    public void setWf_switch(String wfSwitch) {
        this.wfSwitch = wfSwitch;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setValid_time(long validTime) {
        this.validTime = validTime;
    }

    public void setCache_time(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setIs_fs(String isFs) {
        this.isFs = isFs;
    }

    public void setIs_force(boolean isForce) {
        this.isForce = isForce;
    }

    public void setRty_cn(int rtyCn) {
        this.rtyCn = rtyCn;
    }

    public void setReq_count(int reqCount) {
        this.reqCount = reqCount;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public static class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
