// Stand-in for the ByteDance conversion SDK (obfuscated names kept), which no registry serves: only what the project calls.
package com.bytedance.ads.convert.u19bd;

import com.bytedance.ads.convert.u17a9.u17a9_2;

/**
 * The init config: debug log, two feature switches and the OAID provider.
 */
public class u19bd_2 {

    public boolean debug;
    public boolean ឩ;
    public boolean Ꮬ;
    public u17a9_2 oaidProvider;

    public void ᦽ(boolean debug) {
        this.debug = debug;
    }

    public void ឩ(boolean enabled) {
        ឩ = enabled;
    }

    public void Ꮬ(boolean enabled) {
        Ꮬ = enabled;
    }

    public void ᦽ(u17a9_2 oaidProvider) {
        this.oaidProvider = oaidProvider;
    }
}
