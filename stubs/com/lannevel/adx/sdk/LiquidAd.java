// Stand-in for the maker's ADX SDK's own ads, an ad service that no registry serves: only what the project calls.
package com.lannevel.adx.sdk;

import java.util.UUID;

/**
 * What every ADX ad has: its slot, a uuid, and no placeholder (payload) or extra info, so the app
 * shows it rather than loading another source in its place.
 */
public abstract class LiquidAd {

    static final int INVALID_SLOT = 40001;

    public final LiquidAdSlot slot;
    private final String uuid = UUID.randomUUID().toString();

    LiquidAd(LiquidAdSlot slot) {
        this.slot = slot;
    }

    public String getPayload() {
        return "";
    }

    public String getUuid() {
        return uuid;
    }

    public String getExtraInfo() {
        return "";
    }
}
