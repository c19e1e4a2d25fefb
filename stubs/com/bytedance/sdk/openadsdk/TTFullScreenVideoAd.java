// Stand-in for the TT/Pangle (CSJ) ad SDK, an ad service that no registry serves: only what the project calls.
package com.bytedance.sdk.openadsdk;

public class TTFullScreenVideoAd extends TTClientBidding {

    TTFullScreenVideoAd(AdSlot slot) {
        super(slot);
    }
}
