// Stand-in for the Kuaishou (KS) ad SDK, an ad service that no registry serves: only what the project calls.
package com.kwad.sdk.api;

public interface KsVideoPlayConfig {
    boolean isShowLandscape();

    void setShowLandscape(boolean showLandscape);

    boolean isVideoSoundEnable();

    void setVideoSoundEnable(boolean enable);

    boolean isSkipThirtySecond();

    void setSkipThirtySecond(boolean skip);

    String getShowScene();

    void setShowScene(String scene);
}
