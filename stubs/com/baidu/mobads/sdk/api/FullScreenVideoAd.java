// Stand-in for the Baidu mobads ad SDK, an ad service that no registry serves: only what the project calls.
package com.baidu.mobads.sdk.api;

public class FullScreenVideoAd extends BiddingAd {

    FullScreenVideoAd(String adPlaceId) {
        super(adPlaceId);
    }
}
