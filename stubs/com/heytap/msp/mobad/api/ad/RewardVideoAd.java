// Stand-in for the OPPO HeyTap mobad SDK, an ad service that no registry serves: only what the project calls.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/**
 * A load gets the reward video for the position; a show plays it through: start, complete,
 * reward, close.
 */
public class RewardVideoAd {

    /**
     * The eCPM, in cents, that ads loaded from now on report; 0 unless a test sets it.
     */
    public static int price;

    public final String posId;
    private final IRewardVideoAdListener listener;
    private final int ecpm = price;
    /**
     * The last result sent: "win ..." or "loss ...".
     */
    public String bidding;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        if (posId == null || posId.isEmpty()) {
            listener.onAdFailed(-1, "posId is empty");
            listener.onAdFailed("posId is empty");
        } else {
            listener.onAdSuccess();
        }
    }

    public void showAd() {
        // All four fire at once here; the SDK plays the video before these.
        listener.onVideoPlayStart();
        listener.onVideoPlayComplete();
        listener.onReward();
        listener.onVideoPlayClose(0);
    }

    public int getECPM() {
        return ecpm;
    }

    public void notifyRankWin(int secondPrice) {
        bidding = "win " + secondPrice;
    }

    public void notifyRankLoss(int reason, String winner, int winPrice) {
        bidding = "loss " + reason + " " + winner + " " + winPrice;
    }
}
