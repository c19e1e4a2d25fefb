// Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: only what the project calls.
package com.qq.e.ads.splash;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

/**
 * A fetch loads the ad for the placement; a show puts its view in the container and runs it
 * through: present, exposure, dismissed.
 */
public class SplashAD implements IBidding {

    /**
     * How long a loaded splash stays valid, in ms.
     */
    static final long VALID_MS = 30 * 60 * 1000L;
    public final String posId;
    private final SplashADListener listener;
    private final Record bidding = new Record();
    private long expireTimestamp;

    public SplashAD(android.content.Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    @Override
    public Record bidding() {
        return bidding;
    }

    public void fetchAdOnly() {
        if (posId == null || posId.isEmpty()) {
            listener.onNoAD(AdError.EMPTY_POS_ID);
            return;
        }
        // Loads at once with no server fetch, unlike the real SDK, which calls back after
        // fetching.
        expireTimestamp = System.currentTimeMillis() + VALID_MS;
        listener.onADLoaded(expireTimestamp);
    }

    public void fetchFullScreenAdOnly() {
        fetchAdOnly();
    }

    public boolean isValid() {
        return System.currentTimeMillis() < expireTimestamp;
    }

    public void showAd(ViewGroup container) {
        container.addView(new FrameLayout(container.getContext()));
        listener.onADPresent();
        listener.onADExposure();
        listener.onADDismissed();
    }

    public void showFullScreenAd(ViewGroup container) {
        showAd(container);
    }
}
