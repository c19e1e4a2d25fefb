// Stand-in for the Baidu mobads ad SDK, an ad service that no registry serves: only what the project calls.
package com.baidu.mobads.sdk.api;

public class NativeResponse extends BiddingAd {

    NativeResponse(String adPlaceId) {
        super(adPlaceId);
    }
}
