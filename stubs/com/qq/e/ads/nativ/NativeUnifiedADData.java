// Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: only what the project calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.IBidding;

import java.util.List;

/**
 * A self-rendered video ad (pattern 2): once the bound container is on screen it is exposed and
 * its video plays through; the bound views report clicks.
 */
public class NativeUnifiedADData implements IBidding {

    public static final int PATTERN_VIDEO = 2;
    /**
     * Whether ads loaded from now on promote an app to download; false unless a test sets it.
     */
    public static boolean appAd;
    public final String posId;
    private final boolean isAppAd = appAd;
    private final Record bidding = new Record();
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    @Override
    public Record bidding() {
        return bidding;
    }

    public String getTitle() {
        return "Ad " + posId;
    }

    public String getIconUrl() {
        return null;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return null;
    }

    public boolean isAppAd() {
        return isAppAd;
    }

    public int getAdPatternType() {
        return PATTERN_VIDEO;
    }

    /**
     * 0: not installed.
     */
    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> creativeViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> clicked());
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> clicked());
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
                if (mediaListener != null) {
                    mediaListener.onVideoInit();
                    mediaListener.onVideoLoaded(15000);
                    mediaListener.onVideoStart();
                    mediaListener.onVideoCompleted();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void clicked() {
        if (eventListener != null) {
            eventListener.onADClicked();
        }
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
    }

    public void resume() {
    }

    public void destroy() {
    }
}
