// Replacement of the maker's ADX SDK, which no registry serves: a small working version of what the project calls.
package com.lannevel.adx.sdk;

import java.util.HashMap;

/**
 * Told of app-download events (101: an ad's app was downloaded and is not installed yet).
 */
public interface InstallCallbackListener {
    void onAdEvent(int event, String platform, HashMap<String, String> params);
}
