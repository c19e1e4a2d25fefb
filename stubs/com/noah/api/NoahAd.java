// Stand-in for the Noah ad SDK, an ad service that no registry serves: only what the project calls.
package com.noah.api;

/**
 * What every loaded ad has: its slot key, the price it reports and the bidding result the app sent
 * it.
 */
public abstract class NoahAd {

    /**
     * The price, in cents, that ads loaded from now on report; 0 unless a test sets it.
     */
    public static double price;

    public final String slotKey;
    private final double ownPrice = price;
    /**
     * The last result sent: "win ..." or "loss ...".
     */
    public String bidding;

    NoahAd(String slotKey) {
        this.slotKey = slotKey;
    }

    static boolean empty(String slotKey) {
        return slotKey == null || slotKey.isEmpty();
    }

    public double getPrice() {
        return ownPrice;
    }

    public void sendNotification(boolean win, int price, int reason, BiddingInfoList infos) {
        bidding = (win ? "win " : "loss ") + price + " " + reason + " " + infos;
    }

    public void sendWinNotification(int secondPrice) {
        bidding = "win " + secondPrice;
    }

    public void sendLossNotification(int winPrice, int reason) {
        bidding = "loss " + winPrice + " " + reason;
    }
}
