// Stand-in for the TT/Pangle (CSJ) ad SDK, an ad service that no registry serves: only what the project calls.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * What every loaded ad has: its code id, the price it reports (media extra "price", in cents) and
 * the bidding result the app sent it.
 */
public abstract class TTClientBidding {

    /**
     * The price, in cents, that ads loaded from now on report; 0 unless a test sets it.
     */
    public static int price;

    public final String codeId;
    private final int ownPrice = price;
    /**
     * The last bidding result sent: "win &lt;price&gt;" or "loss &lt;price&gt; &lt;reason&gt; &lt;winner&gt;".
     */
    public String bidding;

    TTClientBidding(AdSlot slot) {
        codeId = slot.codeId;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", ownPrice);
        return extra;
    }

    public void win(double auctionPrice) {
        bidding = "win " + auctionPrice;
    }

    public void loss(double auctionPrice, String reason, String winner) {
        bidding = "loss " + auctionPrice + " " + reason + " " + winner;
    }

    public void setPrice(double price) {
    }

    /**
     * Runs shown once the view is on screen (attached to a window).
     */
    static void whenShown(View view, Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
