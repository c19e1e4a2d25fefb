// Replacement of the maker's ADX SDK, which no registry serves: a small working version of what the project calls.
package com.lannevel.adx.sdk.entity;

/**
 * A source to load, set up by the app: slot type, unit, valid time and platform; its video ad type
 * is that of a waterfall source.
 */
public class AdTypeInfo extends AdSetting.Data.As.Wf.So {

    public AdTypeInfo() {
    }

    /**
     * The waterfall source to load.
     */
    public AdTypeInfo(AdSetting.Data.As.Wf.So source) {
        id = source.getId();
        si = source.getSi();
        pi = source.getPi();
        pos = source.getPos();
        vt = source.getVt();
        cpm = source.getCpm();
        rpm = source.getRpm();
        vat = source.getVat();
        st = source.getSt();
    }

    public void setSt(int st) {
        this.st = st;
    }

    public void setUnitId(String unitId) {
        si = unitId;
    }

    public void setValid_time(String validTime) {
        vt = validTime;
    }

    public void setSource(String source) {
        id = source;
    }

    public String getVideoAdType() {
        return vat;
    }
}
