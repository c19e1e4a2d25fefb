// Stand-in for the TT/Pangle (CSJ) ad SDK, an ad service that no registry serves: only what the project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A self-rendered ad: the app lays out its view; once the registered container is on screen the
 * ad is shown, and the registered views report clicks.
 */
public class TTNativeAd extends TTClientBidding {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    final View adView;

    TTNativeAd(Context context, AdSlot slot) {
        super(slot);
        adView = new FrameLayout(context);
    }

    public View getAdView() {
        return adView;
    }

    public String getTitle() {
        return "Ad " + codeId;
    }

    public String getDescription() {
        return "Ad " + codeId;
    }

    public String getButtonText() {
        return "View";
    }

    /**
     * 3: opens a landing page (4 would download an app).
     */
    public int getInteractionType() {
        // Always 3 here; the SDK gives each ad's own type.
        return 3;
    }

    public TTImage getIcon() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        whenShown(container, () -> {
            listener.onAdShow(this);
            shown();
        });
    }

    void shown() {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void destroy() {
    }
}
