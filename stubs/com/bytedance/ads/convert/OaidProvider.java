// Stand-in for the ByteDance conversion SDK, which no registry serves: only what the project calls.
package com.bytedance.ads.convert;

/**
 * Hands the SDK the device's OAID.
 */
public interface OaidProvider {
    String getOaid();
}
