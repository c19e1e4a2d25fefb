// Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: only what the project calls.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

/**
 * A banner's view: loadAD receives it; on screen it is exposed; a tap is a click.
 */
public class UnifiedBannerView extends FrameLayout implements IBidding {

    public final String posId;
    private final UnifiedBannerADListener listener;
    private final Record bidding = new Record();

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(GDTAdSdk.contextOr(activity));
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked());
    }

    @Override
    public Record bidding() {
        return bidding;
    }

    /**
     * Ignored here, unlike the GDT SDK, which sets the auto-refresh interval from it.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            listener.onNoAD(AdError.EMPTY_POS_ID);
        } else {
            listener.onADReceive();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure();
    }

    public void destroy() {
    }
}
