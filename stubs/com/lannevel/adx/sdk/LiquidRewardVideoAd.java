// Stand-in for the maker's ADX SDK's own ads, an ad service that no registry serves: only what the project calls.
package com.lannevel.adx.sdk;

import java.util.ArrayList;
import java.util.List;

public class LiquidRewardVideoAd extends LiquidAd {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(LiquidRewardVideoAd ad);
    }

    LiquidRewardVideoAd(LiquidAdSlot slot) {
        super(slot);
    }

    /**
     * The other sources the ADX server asks for in this ad's place: none.
     */
    public List<String> getAdxBackupList() {
        return new ArrayList<>();
    }

    public boolean isApp() {
        return false;
    }
}
