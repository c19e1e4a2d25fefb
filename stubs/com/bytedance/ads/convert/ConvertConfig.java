// Stand-in for the ByteDance conversion SDK, which no registry serves: only what the project calls.
package com.bytedance.ads.convert;

/**
 * The init config: debug log, two feature switches (the calls do not show what they switch) and
 * the OAID provider.
 */
public class ConvertConfig {

    public boolean debug;
    public boolean switchOne;
    public boolean switchTwo;
    public OaidProvider oaidProvider;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setSwitchOne(boolean enabled) {
        switchOne = enabled;
    }

    public void setSwitchTwo(boolean enabled) {
        switchTwo = enabled;
    }

    public void setOaidProvider(OaidProvider oaidProvider) {
        this.oaidProvider = oaidProvider;
    }
}
