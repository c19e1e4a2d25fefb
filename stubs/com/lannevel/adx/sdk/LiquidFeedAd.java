// Stand-in for the maker's ADX SDK's own ads, an ad service that no registry serves: only what the project calls.
package com.lannevel.adx.sdk;

import java.util.List;

public class LiquidFeedAd extends LiquidAd {

    public interface FeedAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidFeedAd> ads);
    }

    LiquidFeedAd(LiquidAdSlot slot) {
        super(slot);
    }
}
