// Stand-in for the ByteDance conversion SDK (obfuscated names kept), which no registry serves: only what the project calls.
package com.bytedance.ads.convert.u17a9;

/**
 * Hands the SDK the device's OAID.
 */
public interface u17a9_2 {
    String ᦽ();
}
