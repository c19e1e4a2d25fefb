// Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: only what the project calls.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A load gets the ad for the placement; a show plays it through: show, exposure, complete, reward,
 * close.
 */
public class RewardVideoAD implements IBidding {

    public final String posId;
    private final RewardVideoADListener listener;
    private final Record bidding = new Record();
    public ServerSideVerificationOptions verificationOptions;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    @Override
    public Record bidding() {
        return bidding;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        verificationOptions = options;
    }

    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            listener.onError(AdError.EMPTY_POS_ID);
            return;
        }
        // Calls back at once, unlike the real SDK, which first fetches from its servers.
        listener.onADLoad();
        listener.onVideoCached();
    }

    public void showAD() {
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", UUID.randomUUID().toString());
        listener.onReward(reward);
        listener.onADClose();
    }
}
