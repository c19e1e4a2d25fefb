// Replacement of the maker's ADX SDK, which no registry serves: a small working version of what the project calls.
package com.lannevel.adx.sdk;

/**
 * What the host is told of the ad SDKs' start.
 */
public interface UnionCustomController {
    void onInitEnd(String platform);
}
