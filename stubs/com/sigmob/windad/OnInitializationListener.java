// Stand-in for the Sigmob ad SDK, an ad service that no registry serves: only what the project calls.
package com.sigmob.windad;

public interface OnInitializationListener {
    void onInitializationSuccess();

    void onInitializationFail(String error);
}
