// Stand-in for the Kuaishou (KS) ad SDK, an ad service that no registry serves: only what the project calls.
package com.kwad.sdk.api;

import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * What every loaded ad has: its position id, the eCPM it reports and the bidding result the app
 * sent it.
 */
public abstract class KsAd {

    /**
     * The eCPM, in cents, that ads loaded from now on report; 0 unless a test sets it.
     */
    public static int price;

    public final long posId;
    private final int ecpm = price;
    /**
     * The last result sent: "win &lt;ecpm&gt; &lt;highest loss&gt;" or "loss &lt;winner's ecpm&gt;".
     */
    public String bidding;

    KsAd(KsScene scene) {
        posId = scene.getPosId();
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(long ecpm, long highestLossEcpm) {
        bidding = "win " + ecpm + " " + highestLossEcpm;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        bidding = "loss " + reason.winEcpm;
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
