// Stand-in for the OPPO HeyTap mobad SDK, an ad service that no registry serves: only what the project calls.
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String reason);
}
