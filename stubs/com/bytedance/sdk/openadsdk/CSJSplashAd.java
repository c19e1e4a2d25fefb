// Stand-in for the TT/Pangle (CSJ) ad SDK, an ad service that no registry serves: only what the project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A splash ad: once its view is on screen it is shown, then closes (count-down over). A click on a
 * download ad downloads its app.
 */
public class CSJSplashAd extends TTClientBidding {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /**
     * The close type when the count-down ran out.
     */
    public static final int CLOSE_COUNT_DOWN_OVER = 2;
    /**
     * Whether ads loaded from now on download an app (interaction type 4) rather than open a page
     * (3); false unless a test sets it.
     */
    public static boolean downloadAd;
    private final int interactionType = downloadAd ? 4 : 3;
    private final View view;
    private SplashAdListener listener;
    private TTAppDownloadListener downloadListener;

    CSJSplashAd(Context context, AdSlot slot) {
        super(slot);
        view = new FrameLayout(context);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSplashAdClick(this);
            }
            if (downloadListener != null) {
                downloadListener.onDownloadActive(100, 50, codeId + ".apk", codeId);
                downloadListener.onDownloadFinished(100, codeId + ".apk", codeId);
            }
        });
        whenShown(view, () -> {
            if (listener != null) {
                listener.onSplashAdShow(this);
                // Closes right after showing in this stub; the SDK closes when the count-down ends
                // or the user skips.
                listener.onSplashAdClose(this, CLOSE_COUNT_DOWN_OVER);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = interactionType == 4 ? listener : null;
    }
}
