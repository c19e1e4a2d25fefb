// Stand-in for the TT/Pangle (CSJ) ad SDK, an ad service that no registry serves: only what the project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {

    /**
     * The events handed to handleEvent, oldest first.
     */
    public final List<Bundle> handledEvents = new ArrayList<>();

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context != null ? context : TTAdSdk.context);
    }

    public void handleEvent(Bundle event) {
        handledEvents.add(event);
    }
}
