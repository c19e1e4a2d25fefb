// Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: only what the project calls.
package com.qq.e.comm.pi;

import java.util.Map;

/**
 * The price an ad reports and the bidding result the app sent it.
 */
public interface IBidding {

    final class Record {
        /**
         * The eCPM, in cents, that ads loaded from now on report; 0 unless a test sets it.
         */
        public static int price;

        final int ecpm = price;
        /**
         * The last result sent: "win ..." or "loss ...".
         */
        public String result;
    }

    Record bidding();

    default int getECPM() {
        return bidding().ecpm;
    }

    default String getECPMLevel() {
        return String.valueOf(bidding().ecpm);
    }

    default void sendWinNotification(int price) {
        bidding().result = "win " + price;
    }

    default void sendWinNotification(Map<String, Object> info) {
        bidding().result = "win " + info;
    }

    default void sendLossNotification(int price, int reason, String adnId) {
        bidding().result = "loss " + price + " " + reason + " " + adnId;
    }

    default void sendLossNotification(Map<String, Object> info) {
        bidding().result = "loss " + info;
    }
}
