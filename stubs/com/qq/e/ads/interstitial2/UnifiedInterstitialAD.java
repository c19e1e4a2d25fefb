// Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: only what the project calls.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

/**
 * A load receives and renders the ad for the placement; a show runs it through: opened, exposure,
 * closed.
 */
public class UnifiedInterstitialAD implements IBidding {

    public final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Record bidding = new Record();
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    @Override
    public Record bidding() {
        return bidding;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            listener.onNoAD(AdError.EMPTY_POS_ID);
            return;
        }
        // Calls back at once, unlike the real SDK, which first fetches from its servers.
        loaded = true;
        listener.onADReceive();
        listener.onVideoCached();
        listener.onRenderSuccess();
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public boolean isValid() {
        return loaded;
    }

    public void show(Activity activity) {
        listener.onADOpened();
        listener.onADExposure();
        listener.onADClosed();
        loaded = false;
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }
}
