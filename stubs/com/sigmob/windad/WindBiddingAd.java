// Stand-in for the Sigmob ad SDK, an ad service that no registry serves: only what the project calls.
package com.sigmob.windad;

import java.util.Map;

/**
 * What every loaded ad has: its placement id, the eCPM it reports and the bidding result the app
 * sent it.
 */
public abstract class WindBiddingAd {

    /**
     * The eCPM, in cents, that ads loaded from now on report; 0 unless a test sets it.
     */
    public static int price;

    protected final String placementId;
    private final int ecpm = price;
    /**
     * The last result sent: "win {...}" or "loss {...}".
     */
    public String bidding;
    protected boolean ready;

    protected WindBiddingAd(WindAdRequest request) {
        placementId = request.placementId;
    }

    protected boolean empty() {
        return placementId == null || placementId.isEmpty();
    }

    public String getEcpm() {
        return String.valueOf(ecpm);
    }

    public WindAdMetaData getWindAdMetaData() {
        return ready ? new WindAdMetaData(placementId) : null;
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        bidding = "win " + info;
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        bidding = "loss " + info;
    }
}
