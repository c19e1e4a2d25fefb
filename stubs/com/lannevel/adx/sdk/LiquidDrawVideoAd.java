// Stand-in for the maker's ADX SDK's own ads, an ad service that no registry serves: only what the project calls.
package com.lannevel.adx.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A draw video ad: render() reports its view rendered; startVideo() shows it.
 */
public class LiquidDrawVideoAd extends LiquidAd {

    public interface DrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidDrawVideoAd> ads);
    }

    public interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);
    }

    private final View view;
    private InteractionListener listener;

    LiquidDrawVideoAd(Context context, LiquidAdSlot slot) {
        super(slot);
        view = new FrameLayout(context);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, 0);
            }
        });
    }

    /**
     * In seconds.
     */
    public double getDuration() {
        return 15;
    }

    public String getId() {
        return getUuid();
    }

    public String getTitle() {
        return "Ad " + slot.getSlotId();
    }

    public View getView() {
        return view;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        if (listener != null) {
            listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
        }
    }

    public void startVideo() {
        if (listener != null) {
            listener.onAdShow(view, 0);
        }
    }

    public void destroy() {
    }
}
