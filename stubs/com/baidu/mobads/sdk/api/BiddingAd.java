// Stand-in for the Baidu mobads ad SDK, an ad service that no registry serves: only what the project calls.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * What every loaded ad has: its placement id, the eCPM it reports and the bidding result the app
 * sent it.
 */
public abstract class BiddingAd {

    /**
     * The eCPM, in cents, that ads loaded from now on report; 0 unless a test sets it.
     */
    public static int price;
    static final int EMPTY_PLACE_ID = 1040001;

    public final String adPlaceId;
    private final int ecpm = price;
    /**
     * The last result sent: "win {...}" or "loss {...}".
     */
    public String bidding;

    BiddingAd(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    boolean empty() {
        return adPlaceId == null || adPlaceId.isEmpty();
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener listener) {
        bidding = "win " + params;
        listener.onBiddingResult(true, "", new HashMap<>(params));
    }

    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener listener) {
        bidding = "loss " + params;
        listener.onBiddingResult(true, "", new HashMap<>(params));
    }
}
