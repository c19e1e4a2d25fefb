package com.lannevel.union.sdk.adcache;

import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.model.AdInfo;

import java.util.List;

/**
 * The price and source a bidding notice reports: for a win, the best other reward ad the slot
 * holds below the winner (the real second price); for a loss, the winner's. An empty source
 * leaves the notice at the ad's own price.
 */
public final class BiddingComparator {

    private BiddingComparator() {
    }

    private static double cpm(AdInfo info) {
        try {
            // A null or unparseable cpm yields -1, since any exception is caught.
            return Double.parseDouble(info.cpm);
        } catch (Exception e) {
            return -1;
        }
    }

    public static BiddingReportData compareForWin(String platform, UnionRewardVideoAd winner, UnionRewardVideoAd other) {
        AdInfo own = winner == null ? null : winner.getAdInfo();
        if (own == null) {
            return new BiddingReportData("", 0);
        }
        double ownCpm = cpm(own);
        AdInfo second = null;
        // Only the waterfall, bidding and new-bidding lists of the winner's slot are searched.
        for (List<UnionRewardVideoAd> cached : new List[]{AdCacheStore.slotCache.get(own.slotId),
                AdCacheStore.biddingCache.get(own.slotId), AdCacheStore.newBiddingCache.get(own.slotId)}) {
            for (int i = 0; cached != null && i < cached.size(); i++) {
                AdInfo info = cached.get(i).getAdInfo();
                // The winner itself is excluded by identity, and equal prices are excluded by the
                // strict less-than. Example: winner at 50 with others at 30, 45 and 60 reports 45.
                if (info != null && info != own && cpm(info) < ownCpm && (second == null || cpm(info) > cpm(second))) {
                    second = info;
                }
            }
        }
        // With nothing priced below the winner, the notice gets an empty source and 0.
        return second == null ? new BiddingReportData("", 0) : new BiddingReportData(second.platform, cpm(second));
    }

    public static BiddingReportData compareForLoss(String platform, UnionRewardVideoAd winner, UnionRewardVideoAd loser) {
        AdInfo info = winner == null ? null : winner.getAdInfo();
        // A winner with an unparseable cpm also yields an empty source and 0.
        if (info == null || cpm(info) < 0) {
            return new BiddingReportData("", 0);
        }
        return new BiddingReportData(info.platform, cpm(info));
    }
}
