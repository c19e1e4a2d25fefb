/*
 * Supplies a KsVideoPlayConfig whose getters return only null or false and whose setters ignore
 * their arguments, so nothing written through the interface changes what is read back.
 */
package com.lannevel.union.sdk.baidu;

import com.kwad.sdk.api.KsVideoPlayConfig;

public final class KsFixedPlayConfig implements KsVideoPlayConfig {
    @Override // com.kwad.sdk.api.KsVideoPlayConfig
    public final String getShowScene() {
        return null;
    }

    @Override // com.kwad.sdk.api.KsVideoPlayConfig
    public final boolean isShowLandscape() {
        return false;
    }

    @Override // com.kwad.sdk.api.KsVideoPlayConfig
    public final boolean isSkipThirtySecond() {
        return false;
    }

    @Override
    public final boolean isVideoSoundEnable() {
        return false;
    }

    /**
     * Each setter has an empty body, so after setShowLandscape(true), for example, isShowLandscape
     * still returns false.
     */
    @Override // com.kwad.sdk.api.KsVideoPlayConfig
    public final void setShowLandscape(boolean showLandscape) {
    }

    @Override // com.kwad.sdk.api.KsVideoPlayConfig
    public final void setShowScene(String scene) {
    }

    @Override // com.kwad.sdk.api.KsVideoPlayConfig
    public final void setSkipThirtySecond(boolean skip) {
    }

    @Override
    public final void setVideoSoundEnable(boolean enable) {
    }
}
