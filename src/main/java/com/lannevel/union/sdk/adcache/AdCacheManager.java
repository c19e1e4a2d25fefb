/*
 * Static helpers that read and prune the per-slot ad caches held in AdCacheStore and
 * BannerAdCacheStore, with slot ids and limits taken from AdTool's adx manager. Most validity
 * checks walk a slot's list from the end, report each expired ad through AdEventReporter and
 * remove it. A check that returns true therefore leaves the list's first entry valid, which is why
 * callers read get(0) only after such a check. The price queries gather those first entries from
 * several caches, order them with ComparatorSort and read the cpm of the first, using -1 for
 * nothing cached and -2 where cached ads had all expired. The status writers set bidStatus by list
 * position, and getBidStatus folds the cache state into a short code string.
 */
package com.lannevel.union.sdk.adcache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerAdCacheStore;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AdCacheManager {

    // === 竞价状态常量 ===
    public static int newBiddingStatus = 2;
    /**
     * These values, with newBiddingStatus above, are what the mark methods and reportBiddingWin
     * write into AdInfo.bidStatus. Entries inside a configured count get 1 (or 2 for the new
     * bidding list), and entries beyond it get 0. The fields are not final, so an assignment
     * anywhere changes what every later call writes.
     */
    public static int usableStatus = 1;
    public static int unusableStatus = 0;

    /**
     * Highest reward-video cpm across every slot id in the slot buffer. It stays -1 only if every
     * slot returns -1 or the buffer is empty. A slot that returns -2 beats a -1, so the result is
     * -2 when cached ads all expired.
     */
    public static double getMaxCpm() {
        // Each getHighestRewardCpm call also prunes expired ads from the pools it inspects, so
        // this read changes cache contents.
        List<Long> slotIdList = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        double maxCpm = -1;
        for (int i = 0; i < slotIdList.size(); i++) {
            double newCpm = getHighestRewardCpm(slotIdList.get(i)); // 获取已预缓存的有效广告Bid
            // While maxCpm is still -1 any value replaces it; after that a value replaces it only
            // if it is higher and not -1. Trace: results -1, -2, 3.5 move maxCpm to -1, then -2,
            // then 3.5. Results -2, -1 stay at -2 because the -1 is rejected.
            if (newCpm > maxCpm && newCpm != -1 || maxCpm == -1) {
                maxCpm = newCpm;
            }
        }
        return maxCpm;
    }
    /**
     * Returns -1 without touching any cache when the adx manager's high-cpm-reward switch is off.
     * Otherwise the full-screen price wins whenever it is 0 or more, and only a negative one falls
     * through to the reward price, which may be -2. getBestFullScreenCpm has no -2 case of its
     * own. An exception keeps whatever value was set before it.
     */
    public static double getHighCpmReward(long slotId) {
        double maxCpm = -1;
        try {
            if (!AdTool.getAdTool().getAdxManager().isGetHighCpmReward()) {
                return maxCpm;
            }
            // 先取全屏视频价格，没有时再取激励视频价格
            maxCpm = getBestFullScreenCpm(slotId);
            if (maxCpm < 0D) {
                maxCpm = getHighestRewardCpm(slotId);
            }
        } catch (Exception e) {
        }
        return maxCpm;
    }

    /**
     * 从可用的广告缓存中选择出价最高的广告，生成上报信息
     * <p>
     * 根据cpm价格来确定
     */
    public static JSONObject buildAdReportJson(long slotId) {
        AdInfo ad = null;
        JSONObject obj = new JSONObject();
        try {
            // Both lookups prune expired ads from the caches they read, so building this report
            // changes cache contents.
            AdInfo rwdAd = getBestRewardAdInfo(slotId);// 获取最优的激励视频广告
            AdInfo fsvAd = getBestFullScreenAdInfo(slotId);
            // When both ads exist the higher cpm wins and a tie goes to the reward ad; for example
            // reward "3.0" against full-screen "3.0" reports the reward ad. A cpm that does not
            // parse throws before ad is set, so the catch leaves obj empty.
            if (rwdAd != null && fsvAd != null) {
                //比较两者价格 取价格较高的一个
                if (Double.parseDouble(rwdAd.cpm) >= Double.parseDouble(fsvAd.cpm)) {
                    ad= rwdAd;
                }else {
                    ad= fsvAd;}
            } else {
                if (rwdAd == null) {
                    if (fsvAd == null) {
                        ad= null;
                    } else {
                        ad= fsvAd;
                    }
                } else {
                    ad= rwdAd;

                }
            }

            // With no ad found the empty JSONObject is returned, never null, so a caller has to
            // test for keys rather than for null.
            if (ad!= null) {
                obj.put("package_name", ad.pkgName);// 应用包名
                obj.put("app_name", ad.appName);// 应用名
                obj.put("cpm", ad.cpm);// CPM价格
                obj.put("source", ad.platform);// 对接平台id
                obj.put("act", ad.actType);// 广告类型
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return obj;
    }
    public static double getBestFullScreenCpm(long slotId) {
        List<UnionFullScreenVideoAd> cacheAds = new ArrayList<>();
        double maxCpm = -1;

        try {
            // Only the first entry of each list is compared. The two checks have already removed
            // expired ads, so each first entry is valid at this point.
            if (hasValidFullScreenAds(slotId)) {

                cacheAds.add(AdCacheStore.fullScreenCache.get(slotId).get(0));
            }
            if (hasValidNewFullScreenAds(slotId)) {
                cacheAds.add(AdCacheStore.fullScreenBiddingCache.get(slotId).get(0));
            }
            if (cacheAds.size() > 0) {
                // maxCpm is read from the ad ComparatorSort places first. It stays -1 when neither
                // list has a valid ad or the cpm fails to parse.
                Collections.sort(cacheAds, new ComparatorSort());
                maxCpm = Double.parseDouble(cacheAds.get(0).getAdInfo().cpm);
            }
        } catch (Exception e) {
        }
        return maxCpm;
    }


    // ==========================================
    // == 激励视频广告 - 缓存查询 ==
    // ==========================================

    public static boolean hasValidSlotAds( long slotId) {
        boolean result = false;

        try {
            // A missing, null or empty list returns false without sending any report.
            if (AdCacheStore.slotCache.size() > 0 && AdCacheStore.slotCache.containsKey(slotId) && (AdCacheStore.slotCache.get(slotId) != null) && AdCacheStore.slotCache.get(slotId).size() > 0) {
                boolean allExpired = true;
                // The head is captured before the loop so that reportAllExpired still receives an
                // ad after every entry has been removed.
                UnionRewardVideoAd ad = AdCacheStore.slotCache.get(slotId).get(0);

                // Walking from the last index down keeps removal in step: remove(i) shifts only
                // entries already visited. Example: [valid, expired, valid] removes index 1 and
                // returns true with two ads left.
                for (int i = AdCacheStore.slotCache.get(slotId).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.slotCache.get(slotId).get(i).isValid()) {
                        allExpired = false;
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.slotCache.get(slotId).get(i));
                        AdCacheStore.slotCache.get(slotId).remove(i);
                    }
                }

                if (allExpired) {
                    // This fires only when no entry was valid; every entry was then removed, so
                    // the key is left mapped to an empty list.
                    AdEventReporter.reportAllExpired(ad);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return result;
    }

    /**
     * 移除完全过期的广告缓存
     */
    public static void removeAllExpiredAd(UnionAdSlot slot) {
        // Unlike the hasValid checks, this pass never calls reportAllExpired for the pools it
        // prunes itself; each removed ad gets only reportAdExpired. Any exception, including one
        // from a null slot, ends the whole pass silently, and the caches after the failing step
        // stay unpruned.
        try {
            List<Long> slotIdList = new ArrayList<>();
            slotIdList.add(slot.getSlotId());
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            // These configured ids are added without a positive check, unlike the full-screen ids
            // below. A missing key just skips that id. The highest slot's cache is pruned by its
            // own check.
            slotIdList.add(otherAdSlotId);
            slotIdList.add(biddingSlotId);
            hasValidHighestSlotAds();
            for (int i = 0; i < slotIdList.size(); i++) {
                if (AdCacheStore.slotCache.size() > 0 && AdCacheStore.slotCache.containsKey(slotIdList.get(i)) && (AdCacheStore.slotCache.get(slotIdList.get(i)) != null) && AdCacheStore.slotCache.get(slotIdList.get(i)).size() > 0) {
                    for (int j = AdCacheStore.slotCache.get(slotIdList.get(i)).size() - 1; j >= 0; --j) {
                        if (!AdCacheStore.slotCache.get(slotIdList.get(i)).get(j).isValid()) {
                            AdEventReporter.reportAdExpired(AdCacheStore.slotCache.get(slotIdList.get(i)).get(j));

                            AdCacheStore.slotCache.get(slotIdList.get(i)).remove(j);
                        }
                    }
                }

            }
            // The old and new bidding caches are pruned only under the slot's own id, not under
            // the configured bidding ids.
            if (AdCacheStore.biddingCache.size() > 0 && AdCacheStore.biddingCache.containsKey(slot.getSlotId()) && (AdCacheStore.biddingCache.get(slot.getSlotId()) != null) && AdCacheStore.biddingCache.get(slot.getSlotId()).size() > 0) {
                for (int j = AdCacheStore.biddingCache.get(slot.getSlotId()).size() - 1; j >= 0; --j) {
                    if (!AdCacheStore.biddingCache.get(slot.getSlotId()).get(j).isValid()) {
                        AdEventReporter.reportAdExpired(AdCacheStore.biddingCache.get(slot.getSlotId()).get(j));
                        AdCacheStore.biddingCache.get(slot.getSlotId()).remove(j);
                    }
                }
            }
            if (AdCacheStore.newBiddingCache.size() > 0 && AdCacheStore.newBiddingCache.containsKey(slot.getSlotId()) && (AdCacheStore.newBiddingCache.get(slot.getSlotId()) != null) && AdCacheStore.newBiddingCache.get(slot.getSlotId()).size() > 0) {
                for (int j = AdCacheStore.newBiddingCache.get(slot.getSlotId()).size() - 1; j >= 0; --j) {
                    if (!AdCacheStore.newBiddingCache.get(slot.getSlotId()).get(j).isValid()) {
                        AdEventReporter.reportAdExpired(AdCacheStore.newBiddingCache.get(slot.getSlotId()).get(j));
                        AdCacheStore.newBiddingCache.get(slot.getSlotId()).remove(j);
                    }
                }
            }
            // 全屏视频相关的竞价广告位
            List<Long> fullScreenSlotIdList = new ArrayList<>();
            // Full-screen caches are pruned for the slot's own id plus each configured full, feed,
            // draw and splash bidding id greater than 0. Ids of 0 or below are skipped.
            fullScreenSlotIdList.add(slot.getSlotId());
            long fullBiddingSlotId = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            if (fullBiddingSlotId > 0) {
                fullScreenSlotIdList.add(fullBiddingSlotId);
            }
            long feedBiddingSlotId = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
            if (feedBiddingSlotId > 0) {
                fullScreenSlotIdList.add(feedBiddingSlotId);
            }
            long drawBiddingSlotId = AdTool.getAdTool().getAdxManager().getDrawBiddingSlotId();
            if (drawBiddingSlotId > 0) {
                fullScreenSlotIdList.add(drawBiddingSlotId);
            }
            long splashBiddingSlotId = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();
            if (splashBiddingSlotId > 0) {
                fullScreenSlotIdList.add(splashBiddingSlotId);
            }
            // For every id in that list both fullScreenBiddingCache and fullScreenCache are
            // pruned, each from its last index down.
            for (int i = 0; i < fullScreenSlotIdList.size(); i++) {
                if (AdCacheStore.fullScreenBiddingCache.size() > 0 && AdCacheStore.fullScreenBiddingCache.containsKey(fullScreenSlotIdList.get(i)) && (AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotIdList.get(i)) != null) && AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotIdList.get(i)).size() > 0) {
                    for (int j = AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotIdList.get(i)).size() - 1; j >= 0; --j) {
                        if (!AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotIdList.get(i)).get(j).isValid()) {
                            AdEventReporter.reportAdExpired(AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotIdList.get(i)).get(j));
                            AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotIdList.get(i)).remove(j);
                        }
                    }
                }
                if (AdCacheStore.fullScreenCache.size() > 0 && AdCacheStore.fullScreenCache.containsKey(fullScreenSlotIdList.get(i)) && (AdCacheStore.fullScreenCache.get(fullScreenSlotIdList.get(i)) != null) && AdCacheStore.fullScreenCache.get(fullScreenSlotIdList.get(i)).size() > 0) {
                    for (int j = AdCacheStore.fullScreenCache.get(fullScreenSlotIdList.get(i)).size() - 1; j >= 0; --j) {
                        if (!AdCacheStore.fullScreenCache.get(fullScreenSlotIdList.get(i)).get(j).isValid()) {
                            AdEventReporter.reportAdExpired(AdCacheStore.fullScreenCache.get(fullScreenSlotIdList.get(i)).get(j));
                            AdCacheStore.fullScreenCache.get(fullScreenSlotIdList.get(i)).remove(j);
                        }
                    }
                }
            }

        } catch (Exception ignore) {
        }
    }


    /**
     * 判断竞品广告位广告是否有效
     */
    public static boolean hasValidOtherBiddingAds() {

        boolean result = false;
        UnionRewardVideoAd ad = null;

        try {
            long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            // A negative configured id returns false before any cache is read. An id of 0 is not
            // excluded and is looked up like any other.
            if (otherAdSlotId < 0) {

                return false;
            }

            // Same prune-and-report walk as hasValidSlotAds, keyed by the configured other-slot id
            // instead of a caller's slot id.
            if (AdCacheStore.slotCache.size() > 0 && AdCacheStore.slotCache.containsKey((otherAdSlotId)) && (AdCacheStore.slotCache.get(otherAdSlotId) != null) && AdCacheStore.slotCache.get(otherAdSlotId).size() > 0) {
                boolean allExpired = true;
                ad = AdCacheStore.slotCache.get((otherAdSlotId)).get(0);

                for (int i = AdCacheStore.slotCache.get((otherAdSlotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.slotCache.get((otherAdSlotId)).get(i).isValid()) {
                        allExpired = false;
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.slotCache.get((otherAdSlotId)).get(i));
                        AdCacheStore.slotCache.get((otherAdSlotId)).remove(i);
                    }
                }

                if (allExpired) {
                    AdEventReporter.reportAllExpired(ad);
                }
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 判断最高槽位的广告是否有效
     */
    public static boolean hasValidHighestSlotAds() {
        boolean result = false;
        UnionRewardVideoAd ad = null;

        try {
            // highestSlotCache is read under the id the adx manager reports as highest, not under
            // a caller's slot id. A negative id returns false.
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            if (highestSlotId < 0) {

                return false;
            }

            if (AdCacheStore.highestSlotCache.size() > 0 && AdCacheStore.highestSlotCache.containsKey((highestSlotId)) && (AdCacheStore.highestSlotCache.get(highestSlotId) != null) && AdCacheStore.highestSlotCache.get(highestSlotId).size() > 0) {
                boolean allExpired = true;
                ad = AdCacheStore.highestSlotCache.get((highestSlotId)).get(0);

                for (int i = AdCacheStore.highestSlotCache.get((highestSlotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.highestSlotCache.get((highestSlotId)).get(i).isValid()) {
                        allExpired = false;
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.highestSlotCache.get((highestSlotId)).get(i));
                        AdCacheStore.highestSlotCache.get((highestSlotId)).remove(i);
                    }
                }

                if (allExpired) {
                    AdEventReporter.reportAllExpired(ad);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }

    /**
     * Tests only that the biddingCache list for slotId is non-empty. Unlike the hasValid checks it
     * neither calls isValid nor removes anything, so an expired ad still counts.
     */
    private static boolean hasBiddingAds(long slotId) {
        try {
            if (AdCacheStore.biddingCache.size() > 0 && AdCacheStore.biddingCache.containsKey(slotId) && (AdCacheStore.biddingCache.get(slotId) != null) && AdCacheStore.biddingCache.get(slotId).size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Same non-empty test against newBiddingCache, with no expiry check and no pruning.
     */
    private static boolean hasNewBiddingAds(long slotId) {
        try {
            if (AdCacheStore.newBiddingCache.size() > 0 && AdCacheStore.newBiddingCache.containsKey(slotId) && (AdCacheStore.newBiddingCache.get(slotId) != null) && AdCacheStore.newBiddingCache.get(slotId).size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Combines the reward pools that can serve slotId: its own slotCache list, the configured
     * highest, bidding and other slots, and its old and new bidding lists. Returns the cpm of the
     * first sorted ad, or -2 when some pool held ads but none survived pruning. Returns -1 when
     * nothing was cached or an exception occurred.
     */
    public static double getHighestRewardCpm(long slotId) {
        List<UnionRewardVideoAd> cacheAds = new ArrayList<>();
        double maxCpm = -1;
        boolean hasCache = false;

        try {
            long mHighestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long mOtherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            // hasCache is decided before any pruning, because the checks below delete expired ads
            // and would hide that they ever existed. highestSlotCache counts here when it has any
            // entry at all, whatever its key.
            if ((AdCacheStore.slotCache.containsKey(slotId) && AdCacheStore.slotCache.get(slotId).size() > 0)
                    || AdCacheStore.highestSlotCache.size() > 0
                    || (AdCacheStore.slotCache.containsKey(biddingSlotId) && AdCacheStore.slotCache.get(biddingSlotId).size() > 0)
                    || AdCacheStore.slotCache.containsKey(mOtherSlotId) && AdCacheStore.slotCache.get(mOtherSlotId).size() > 0
                    || AdCacheStore.newBiddingCache.containsKey(slotId) && AdCacheStore.newBiddingCache.get(slotId).size() > 0
                    || AdCacheStore.biddingCache.containsKey(slotId) && AdCacheStore.biddingCache.get(slotId).size() > 0) {
                hasCache = true;
            }
            // Each check prunes its list first, so every get(0) added here is valid. Example:
            // slotId's list holds one expired ad and every other pool is empty. hasCache is true,
            // the check removes that ad, cacheAds stays empty, and the result is -2.
            if (hasValidSlotAds(slotId)) {
                cacheAds.add(AdCacheStore.slotCache.get(slotId).get(0));
            }
            if (hasValidHighestSlotAds()) {
                cacheAds.add(AdCacheStore.highestSlotCache.get(mHighestSlotId).get(0));
            }
            if (hasValidBiddingSlotAds()) {
                cacheAds.add(AdCacheStore.slotCache.get(biddingSlotId).get(0));
            }
            if (hasValidOtherBiddingAds()) {
                cacheAds.add(AdCacheStore.slotCache.get(mOtherSlotId).get(0));
            }
            // pruneInvalidBiddingAds cleans both bidding lists for slotId and is true if either
            // still has a valid ad. Each list's head is then added only if that list is non-empty,
            // so an emptied list contributes nothing.
            if (pruneInvalidBiddingAds(slotId)) {
                if (AdCacheStore.newBiddingCache.containsKey(slotId) && AdCacheStore.newBiddingCache.get(slotId).size() > 0) {
                    cacheAds.add(AdCacheStore.newBiddingCache.get(slotId).get(0));
                }
                if (AdCacheStore.biddingCache.containsKey(slotId) && AdCacheStore.biddingCache.get(slotId).size() > 0) {
                    cacheAds.add(AdCacheStore.biddingCache.get(slotId).get(0));
                }
            }
            if (cacheAds.size() > 0) {
                Collections.sort(cacheAds, new ComparatorSort());
                maxCpm = Double.parseDouble(cacheAds.get(0).getAdInfo().cpm);
            } else {
                if (hasCache) {
                    maxCpm = -2;
                }
            }
        } catch (Exception e) {
        }
        return maxCpm;
    }
    /**
     * 找出插屏广告的cpm最大值（插屏缓存和插屏竞价缓存）
     * 没有有效广告但移除过过期广告时返回-2
     */
    public static double getHighestInsertCpm(long slotId) {
        double maxCpm = -1;
        boolean hadExpired = false;
        try {
            // With the high-cpm-insert switch off no cache is touched and -1 comes back at once.
            boolean highCpmInsert = AdTool.getAdTool().getAdxManager().isGetHighCpmInsert();
            //是否开启取高cpm价格开关
            if (!highCpmInsert) {
                return maxCpm;
            }
            List<UnionInteractionAd> cacheAds = new ArrayList<>();
            boolean interactionValid = false, biddingValid = false;
            // Pruning inline, instead of calling hasValidInteractionAds, lets this loop also set
            // hadExpired, which that method does not expose.
            if (AdCacheStore.interactionCache.size() > 0 && AdCacheStore.interactionCache.containsKey(slotId) && (AdCacheStore.interactionCache.get(slotId) != null && AdCacheStore.interactionCache.get(slotId).size() > 0)) {
                for (int i = AdCacheStore.interactionCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.interactionCache.get((slotId)).get(i).isValid()) {
                        interactionValid = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.interactionCache.get((slotId)).get(i));
                        AdCacheStore.interactionCache.get((slotId)).remove(i);
                        // hadExpired is set only when an expired ad is actually removed. A list
                        // that held only valid ads never leads to -2.
                        hadExpired = true;
                    }
                }
            }
            if (interactionValid) {
                cacheAds.add(AdCacheStore.interactionCache.get(slotId).get(0));
            }

            // The interaction bidding list gets the same walk, and either list can set hadExpired.
            // Example: the interaction list has one valid ad at cpm "4" and the bidding list one
            // expired ad. The expired ad is removed and the result is 4, not -2, because cacheAds
            // is non-empty.
            if (AdCacheStore.interactionBiddingCache.size() > 0 && AdCacheStore.interactionBiddingCache.containsKey(slotId) && (AdCacheStore.interactionBiddingCache.get(slotId) != null) && AdCacheStore.interactionBiddingCache.get(slotId).size() > 0) {
                for (int i = AdCacheStore.interactionBiddingCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.interactionBiddingCache.get((slotId)).get(i).isValid()) {
                        biddingValid = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.interactionBiddingCache.get((slotId)).get(i));
                        AdCacheStore.interactionBiddingCache.get((slotId)).remove(i);
                        hadExpired = true;
                    }
                }
            }
            if (biddingValid) {
                cacheAds.add(AdCacheStore.interactionBiddingCache.get(slotId).get(0));
            }

            if (cacheAds.size() > 0) {
                Collections.sort(cacheAds, new ComparatorSort());
                maxCpm = Double.parseDouble(cacheAds.get(0).getAdInfo().cpm);
            } else {
                if (hadExpired) {
                    maxCpm = -2;
                }
            }
        } catch (Exception e) {
        }
        return maxCpm;
    }
    /**
     * 判断全屏竞价广告是否有效
     */
    public static boolean hasValidNewFullScreenAds(long slotId) {
        boolean result = false;

        try {
            // Prunes expired entries of fullScreenBiddingCache for slotId and is true if any valid
            // one remains. Unlike the reward-slot checks it sends no all-expired report.
            if (AdCacheStore.fullScreenBiddingCache.size() > 0 && AdCacheStore.fullScreenBiddingCache.containsKey((slotId)) && (AdCacheStore.fullScreenBiddingCache.get((slotId)) != null) && AdCacheStore.fullScreenBiddingCache.get((slotId)).size() > 0) {
                for (int i = AdCacheStore.fullScreenBiddingCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.fullScreenBiddingCache.get((slotId)).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.fullScreenBiddingCache.get((slotId)).get(i));
                        AdCacheStore.fullScreenBiddingCache.get((slotId)).remove(i);
                    }
                }

            }
        } catch (Exception e) {
        }

        return result;
    }
    /**
     * 判断全屏广告是否有效
     */
    public static boolean hasValidFullScreenAds(long slotId) {

        boolean result = false;

        try {
            // Same walk over fullScreenCache, also without an all-expired report.
            if (AdCacheStore.fullScreenCache.size() > 0 && AdCacheStore.fullScreenCache.containsKey((slotId)) && (AdCacheStore.fullScreenCache.get((slotId)) != null) && AdCacheStore.fullScreenCache.get((slotId)).size() > 0) {
                for (int i = AdCacheStore.fullScreenCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.fullScreenCache.get((slotId)).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.fullScreenCache.get((slotId)).get(i));
                        AdCacheStore.fullScreenCache.get((slotId)).remove(i);
                    }
                }

            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 判断自动广告位广告是否有效
     */
    public static boolean hasValidBiddingSlotAds() {
        boolean result = false;
        UnionRewardVideoAd ad = null;

        try {
            // Reads the reward slotCache under the configured bidding slot id, the same list
            // getHighestRewardCpm and removeAllExpiredAd use for that id. A negative id returns
            // false.
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (biddingSlotId < 0) {
                return false;
            }

            if (AdCacheStore.slotCache.size() > 0 && AdCacheStore.slotCache.containsKey((biddingSlotId)) && (AdCacheStore.slotCache.get((biddingSlotId)) != null) && AdCacheStore.slotCache.get((biddingSlotId)).size() > 0) {
                boolean allExpired = true;
                ad = AdCacheStore.slotCache.get((biddingSlotId)).get(0);

                for (int i = AdCacheStore.slotCache.get((biddingSlotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.slotCache.get((biddingSlotId)).get(i).isValid()) {
                        allExpired = false;
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.slotCache.get((biddingSlotId)).get(i));
                        AdCacheStore.slotCache.get((biddingSlotId)).remove(i);
                    }
                }

                if (allExpired) {
                    AdEventReporter.reportAllExpired(ad);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 判断广告位缓存中是否有指定广告id且其广告位满足wfIsBf
     */
    public static boolean hasMatchingWfAd(String adId) {
        boolean result = false;

        try {
            int i;
            // Scans every list in slotCache, not just one slot, and does not stop at the first
            // match. The result is true if any entry with this adId belongs to a slot for which
            // wfIsBf is true. Expiry is not checked. A null adId throws inside the try, so false
            // is returned.
            if (AdCacheStore.slotCache.size() > 0) {
                for (Map.Entry<Long, List<UnionRewardVideoAd>> entry : AdCacheStore.slotCache.entrySet()) {
                    if ((entry.getValue() != null) && entry.getValue().size() > 0) {
                        for (i = 0; i < entry.getValue().size(); i++) {
                            if (adId.equals(entry.getValue().get(i).getAdInfo().adId)) {
                                if (AdTool.getAdTool().getAdxManager().wfIsBf(entry.getValue().get(i).getAdInfo().slotId)) {
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }

    /**
     * 获取当前价格最高的激励视频广告信息
     */
    public static AdInfo getBestRewardAdInfo(long slotId) {
        List<UnionRewardVideoAd> cacheAds = new ArrayList<>();

        try {
            // The check prunes this slot's expired ads, so its first entry is valid.
            if (hasValidSlotAds(slotId)) {

                cacheAds.add(AdCacheStore.slotCache.get(slotId).get(0));
            }
            // The highest, bidding and other slot checks take no argument and read their ids from
            // the adx manager, so these candidates are the same for every slotId.
            if (hasValidHighestSlotAds()) {
                long mHighestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                cacheAds.add(AdCacheStore.highestSlotCache.get(mHighestSlotId).get(0));
            }
            if (hasValidBiddingSlotAds()) {
                long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                cacheAds.add(AdCacheStore.slotCache.get(biddingSlotId).get(0));
            }
            if (hasValidOtherBiddingAds()) {
                long mOtherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                cacheAds.add(AdCacheStore.slotCache.get(mOtherSlotId).get(0));
            }
            // The two bidding lists are not pruned here; only their first entry is tested with
            // isValid. A list whose head has expired therefore adds nothing, even when a later
            // entry is valid.
            if (AdCacheStore.newBiddingCache.size() > 0 && AdCacheStore.newBiddingCache.get(slotId) != null && AdCacheStore.newBiddingCache.get(slotId).size() > 0 && AdCacheStore.newBiddingCache.get(slotId).get(0).isValid()) {
                cacheAds.add(AdCacheStore.newBiddingCache.get(slotId).get(0));
            }
            if (AdCacheStore.biddingCache.size() > 0 && AdCacheStore.biddingCache.get(slotId) != null && AdCacheStore.biddingCache.get(slotId).size() > 0 && AdCacheStore.biddingCache.get(slotId).get(0).isValid()) {
                cacheAds.add(AdCacheStore.biddingCache.get(slotId).get(0));
            }
            // Returns the AdInfo of the ad ComparatorSort puts first. The result is null when
            // there is no candidate or any step throws.
            if (cacheAds.size() > 0) {
                Collections.sort(cacheAds, new ComparatorSort());
                return cacheAds.get(0).getAdInfo();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取当前价格最高的全屏视频广告信息
     */
    private static AdInfo getBestFullScreenAdInfo(long slotId) {
        List<UnionFullScreenVideoAd> cacheAds = new ArrayList<>();

        try {
            // Mirrors getBestFullScreenCpm but returns the winning AdInfo, or null when neither
            // full-screen list has a valid ad.
            if (hasValidFullScreenAds(slotId)) {

                cacheAds.add(AdCacheStore.fullScreenCache.get(slotId).get(0));
            }
            if (hasValidNewFullScreenAds(slotId)) {
                cacheAds.add(AdCacheStore.fullScreenBiddingCache.get(slotId).get(0));
            }
            if (cacheAds.size() > 0) {
                Collections.sort(cacheAds, new ComparatorSort());
                return cacheAds.get(0).getAdInfo();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * 设置竞价广告缓存状态
     */
    public static void markBannerBiddingCache(long slotId) {
        try {
            int bannerBiddingCacheSize = AdTool.getAdTool().getAdxManager().getBannerBiddingCacheSize();
            // The list size is read before the limit check, so a missing list for slotId throws
            // here and the catch leaves every status as it was.
            int biddingListSize = BannerAdCacheStore.bannerBiddingCache.get(slotId).size();
            if (bannerBiddingCacheSize <= 0) {
                return;
            }
            // Positions below the configured limit become usableStatus and the rest become
            // unusableStatus. Example: limit 2 and four ads give statuses 1, 1, 0, 0. A limit of 0
            // or less returns before any write.
            for (int i = 0; i < biddingListSize; i++) {
                if (i < bannerBiddingCacheSize) {
                    BannerAdCacheStore.bannerBiddingCache.get(slotId).get(i).getAdInfo().bidStatus = usableStatus;
                } else {
                    BannerAdCacheStore.bannerBiddingCache.get(slotId).get(i).getAdInfo().bidStatus = unusableStatus;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 设置竞价广告缓存状态
     */
    public static void markFeedBiddingCache(long slotId) {
        try {
            // Same positional marking as markBannerBiddingCache, applied to feedBiddingCache with
            // the feed limit from the adx manager.
            int feedBiddingCacheSize = AdTool.getAdTool().getAdxManager().getFeedBiddingCacheSize();
            int biddingListSize = AdCacheStore.feedBiddingCache.get(slotId).size();
            if (feedBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < biddingListSize; i++) {
                if (i < feedBiddingCacheSize) {
                    AdCacheStore.feedBiddingCache.get(slotId).get(i).getAdInfo().bidStatus = usableStatus;
                } else {
                    AdCacheStore.feedBiddingCache.get(slotId).get(i).getAdInfo().bidStatus = unusableStatus;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 设置竞价广告缓存状态
     */
    public static void markFullScreenBiddingCache(long slotId) {
        try {
            // The limit comes from getBiddingCacheSize, the same value reportBiddingWin applies to
            // biddingCache, not from a full-screen setting.
            int fullScreenBiddingCacheSize = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
            int biddingListSize = AdCacheStore.fullScreenBiddingCache.get(slotId).size();
            if (fullScreenBiddingCacheSize <= 0) {
                return;
            }
            // The list size is re-read on each pass. Example: limit 1 and three ads give statuses
            // 1, 0, 0.
            for (int i = 0; i < AdCacheStore.fullScreenBiddingCache.get(slotId).size(); i++) {
                if (i < fullScreenBiddingCacheSize) {
                    AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().bidStatus = usableStatus;
                } else {
                    AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().bidStatus = unusableStatus;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 设置竞价广告缓存状态
     */
    public static void markInteractionBiddingCache(long slotId) {
        try {
            // Same positional marking for interactionBiddingCache, limited by the interaction
            // bidding size.
            int interBiddingCacheSize = AdTool.getAdTool().getAdxManager().getInterBiddingCacheSize();
            int biddingListSize = AdCacheStore.interactionBiddingCache.get(slotId).size();
            if (interBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < biddingListSize; i++) {
                if (i < interBiddingCacheSize) {
                    AdCacheStore.interactionBiddingCache.get(slotId).get(i).getAdInfo().bidStatus = usableStatus;
                } else {
                    AdCacheStore.interactionBiddingCache.get(slotId).get(i).getAdInfo().bidStatus = unusableStatus;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 设置竞价广告缓存状态
     */
    public static void markNewBiddingCache(long slotId) {
        try {
            int newBiddingCacheSize = AdTool.getAdTool().getAdxManager().getNewBiddingCacheSize();
            int biddingListSize = AdCacheStore.newBiddingCache.get(slotId).size();
            if (newBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < biddingListSize; i++) {
                if (i < newBiddingCacheSize) {
                    // Entries inside the limit get newBiddingStatus (2) rather than usableStatus;
                    // 2 is the value reportBiddingWin looks for in biddingCache.
                    AdCacheStore.newBiddingCache.get(slotId).get(i).getAdInfo().bidStatus = newBiddingStatus;
                } else {
                    AdCacheStore.newBiddingCache.get(slotId).get(i).getAdInfo().bidStatus = unusableStatus;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 判断有效性
     */
    public static boolean hasValidDrawAds(long slotId) {
        boolean result = false;

        try {
            // Prunes drawCache for slotId and returns true if any valid ad remains; no all-expired
            // report is sent.
            if (AdCacheStore.drawCache.size() > 0 && AdCacheStore.drawCache.containsKey((slotId)) && (AdCacheStore.drawCache.get((slotId)) != null) && AdCacheStore.drawCache.get((slotId)).size() > 0) {
                for (int i = AdCacheStore.drawCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.drawCache.get((slotId)).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.drawCache.get((slotId)).get(i));
                        AdCacheStore.drawCache.get((slotId)).remove(i);
                    }
                }

            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 判断有效性
     */
    public static boolean hasValidFeedAds(long slotId) {
        boolean result = false;

        try {
            // Checks feedBiddingCache, the same list markFeedBiddingCache marks and
            // getMaxCachedCpm reads.
            if (AdCacheStore.feedBiddingCache.size() > 0 && AdCacheStore.feedBiddingCache.containsKey((slotId)) && (AdCacheStore.feedBiddingCache.get((slotId)) != null) && AdCacheStore.feedBiddingCache.get((slotId)).size() > 0) {
                for (int i = AdCacheStore.feedBiddingCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.feedBiddingCache.get((slotId)).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.feedBiddingCache.get((slotId)).get(i));
                        AdCacheStore.feedBiddingCache.get((slotId)).remove(i);
                    }
                }

            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 判断有效性
     */
    public static boolean hasValidBannerAds(long slotId) {
        boolean result = false;

        try {
            // This method and hasValidBannerBiddingAds use lists in BannerAdCacheStore.
            // hasValidBannerCacheAds below reads bannerSlotCache from AdCacheStore instead.
            if (BannerAdCacheStore.bannerCache.size() > 0 && BannerAdCacheStore.bannerCache.containsKey((slotId)) && (BannerAdCacheStore.bannerCache.get((slotId)) != null) && BannerAdCacheStore.bannerCache.get((slotId)).size() > 0) {
                for (int i = BannerAdCacheStore.bannerCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (BannerAdCacheStore.bannerCache.get((slotId)).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(BannerAdCacheStore.bannerCache.get((slotId)).get(i));
                        BannerAdCacheStore.bannerCache.get((slotId)).remove(i);
                    }
                }

            }
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean hasValidBannerCacheAds(long slotId) {
        boolean result = false;

        try {
            if (AdCacheStore.bannerSlotCache.size() > 0 && AdCacheStore.bannerSlotCache.containsKey((slotId)) && (AdCacheStore.bannerSlotCache.get((slotId)) != null) && AdCacheStore.bannerSlotCache.get((slotId)).size() > 0) {
                for (int i = AdCacheStore.bannerSlotCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.bannerSlotCache.get((slotId)).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.bannerSlotCache.get((slotId)).get(i));
                        AdCacheStore.bannerSlotCache.get((slotId)).remove(i);
                    }
                }

            }
        } catch (Exception e) {
        }

        return result;
    }


    /**
     * 判断有效性
     */
    public static boolean hasValidBannerBiddingAds(long slotId) {
        boolean result = false;

        try {
            if (BannerAdCacheStore.bannerBiddingCache.size() > 0 && BannerAdCacheStore.bannerBiddingCache.containsKey((slotId)) && (BannerAdCacheStore.bannerBiddingCache.get((slotId)) != null) && BannerAdCacheStore.bannerBiddingCache.get((slotId)).size() > 0) {
                for (int i = BannerAdCacheStore.bannerBiddingCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (BannerAdCacheStore.bannerBiddingCache.get((slotId)).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(BannerAdCacheStore.bannerBiddingCache.get((slotId)).get(i));
                        BannerAdCacheStore.bannerBiddingCache.get((slotId)).remove(i);
                    }
                }

            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 判断插屏广告是否有效
     */
    public static boolean hasValidInteractionAds(long slotId) {
        boolean result = false;

        try {
            // Same pruning as the inline interaction walk in getHighestInsertCpm, but it reports
            // only whether a valid ad remains.
            if (AdCacheStore.interactionCache.size() > 0 && AdCacheStore.interactionCache.containsKey(slotId) && (AdCacheStore.interactionCache.get(slotId) != null) && AdCacheStore.interactionCache.get(slotId).size() > 0) {
                for (int i = AdCacheStore.interactionCache.get(slotId).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.interactionCache.get(slotId).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.interactionCache.get(slotId).get(i));
                        AdCacheStore.interactionCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 判断有效性
     */
    public static boolean hasValidSplashAds(long slotId) {
        boolean result = false;

        try {
            // Prunes splashCache for slotId in the same backward walk, without an all-expired
            // report.
            if (AdCacheStore.splashCache.size() > 0 && AdCacheStore.splashCache.containsKey((slotId)) && (AdCacheStore.splashCache.get((slotId)) != null) && AdCacheStore.splashCache.get((slotId)).size() > 0) {
                for (int i = AdCacheStore.splashCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.splashCache.get((slotId)).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.splashCache.get((slotId)).get(i));
                        AdCacheStore.splashCache.get((slotId)).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    // ==========================================
    // == Bidding广告查询 ==
    // ==========================================

    /**
     * 判断当前广告位、最高槽位、竞品广告位或自动竞价广告位是否有缓存广告
     */
    private static boolean hasAnyCachedAd(long slotId) {

        try {
            // Checks the pools in the order own slot, highest, other, bidding, and returns true at
            // the first non-empty list. Expiry is not considered, so a pool holding only expired
            // ads counts as cached. Any exception gives false.
            long mHighestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long mOtherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();

            // 先判断是否有缓存广告
            if (AdCacheStore.slotCache.containsKey((slotId)) && (AdCacheStore.slotCache.get((slotId)) != null && AdCacheStore.slotCache.get((slotId)).size() > 0)) {
                return true;

                // 判断是否有高槽位缓存
            } else if (AdCacheStore.highestSlotCache.containsKey((mHighestSlotId)) && (AdCacheStore.highestSlotCache.get((mHighestSlotId)) != null && AdCacheStore.highestSlotCache.get((mHighestSlotId)).size() > 0)) {
                return true;

                // 判断竞品广告位是否有缓存广告
            } else if (AdCacheStore.slotCache.containsKey(mOtherSlotId) && (AdCacheStore.slotCache.get(mOtherSlotId) != null && AdCacheStore.slotCache.get(mOtherSlotId).size() > 0)) {
                return true;

                // 判断自动竞价广告位是否有缓存
            } else if (AdCacheStore.slotCache.containsKey((biddingSlotId)) && (AdCacheStore.slotCache.get((biddingSlotId)) != null && AdCacheStore.slotCache.get((biddingSlotId)).size() > 0)) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断其他渠道缓池是否都为无效广告
     */
    private static boolean allCachedAdsInvalid(long slotId) {
        boolean result = true;

        try {
            long mHighestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long mOtherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();

            // 先判断是否有缓存广告
            if (AdCacheStore.slotCache.containsKey((slotId)) && (AdCacheStore.slotCache.get((slotId)) != null && AdCacheStore.slotCache.get((slotId)).size() > 0)) {
                int i;
                for (i = AdCacheStore.slotCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.slotCache.get((slotId)).get(i).isValid()) {
                        result = false;
                    }
                }
                return result;

                // 判断是否有高槽位缓存
            } else if (AdCacheStore.highestSlotCache.containsKey((mHighestSlotId)) && (AdCacheStore.highestSlotCache.get((mHighestSlotId)) != null && AdCacheStore.highestSlotCache.get((mHighestSlotId)).size() > 0)) {
                for (int i = AdCacheStore.highestSlotCache.get((mHighestSlotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.highestSlotCache.get((mHighestSlotId)).get(i).isValid()) {
                        result = false;
                    }
                }
                return result;

                // 判断竞品广告位是否有缓存广告
            } else if (AdCacheStore.slotCache.containsKey(mOtherSlotId) && (AdCacheStore.slotCache.get(mOtherSlotId) != null && AdCacheStore.slotCache.get(mOtherSlotId).size() > 0)) {
                for (int i = AdCacheStore.slotCache.get(mOtherSlotId).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.slotCache.get(mOtherSlotId).get(i).isValid()) {
                        result = false;
                    }
                }
                return result;

                // 判断自动竞价广告位是否有缓存
            } else if (AdCacheStore.slotCache.containsKey((biddingSlotId)) && (AdCacheStore.slotCache.get((biddingSlotId)) != null && AdCacheStore.slotCache.get((biddingSlotId)).size() > 0)) {
                for (int i = AdCacheStore.slotCache.get((biddingSlotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.slotCache.get((biddingSlotId)).get(i).isValid()) {
                        result = false;
                    }
                }
                return result;

            } else {
                // With every pool empty the result is false, so having no cache is kept apart from
                // having only invalid ads.
                return false;
            }

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 判断当前槽位的竞价广告列表是否有广告
     */
    public static boolean hasAvailableBiddingAds(long slotId) {
        try {
            // A missing or empty bso list for the slot selects the old biddingCache, otherwise
            // newBiddingCache. Only that list's emptiness is tested, not expiry.
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(slotId);
            if (bsoList == null || bsoList.size() == 0) {
                if (AdCacheStore.biddingCache.containsKey(slotId) && (AdCacheStore.biddingCache.get(slotId) != null) && AdCacheStore.biddingCache.get(slotId).size() > 0) {
                    return true;
                }
            } else {
                if (AdCacheStore.newBiddingCache.containsKey(slotId) && (AdCacheStore.newBiddingCache.get(slotId) != null) && AdCacheStore.newBiddingCache.get(slotId).size() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断竞价广告是否都为无效广告
     */
    private static boolean allBiddingAdsInvalid(long slotId) {
        boolean result = true;

        try {
            // Picks the same list as hasAvailableBiddingAds and returns true only when that list
            // is non-empty and none of its ads is valid.
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(slotId);
            if (bsoList == null || bsoList.size() == 0) {
                if (AdCacheStore.biddingCache.containsKey(slotId) && (AdCacheStore.biddingCache.get(slotId) != null) && AdCacheStore.biddingCache.get(slotId).size() > 0) {
                    for (int i = AdCacheStore.biddingCache.get(slotId).size() - 1; i >= 0; i--) {
                        if (AdCacheStore.biddingCache.get(slotId).get(i).isValid()) {
                            result = false;
                        }
                    }
                    return result;
                }
            } else {
                if (AdCacheStore.newBiddingCache.containsKey(slotId) && (AdCacheStore.newBiddingCache.get(slotId) != null) && AdCacheStore.newBiddingCache.get(slotId).size() > 0) {
                    for (int i = AdCacheStore.newBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                        if (AdCacheStore.newBiddingCache.get(slotId).get(i).isValid()) {
                            result = false;
                        }
                    }
                    return result;
                }
            }
        } catch (Exception e) {
        }
        // An empty or missing list, or an exception, ends here as false.
        return false;
    }

    /**
     * 获取当前广告位所有渠道广告状态
     */
    public static String getBidStatus(long slotId) {
        String result = "";
        try {
            // The codes are "1" for no bidding ads and no other cached ad, "2" for only invalid
            // ads in both, and "3" for bidding-only on the old path at or below the average cpm.
            // Every other case, and any exception, gives "". Each helper is evaluated again in
            // later branches rather than cached.
            if (!hasAvailableBiddingAds(slotId) && !hasAnyCachedAd(slotId)) {//无竞价广告并且没有任何其他缓存
                result = "1";
            } else if (allBiddingAdsInvalid(slotId) && allCachedAdsInvalid(slotId)) {//无有效广告
                // Both helpers return false for empty pools, so "2" needs ads in the chosen
                // bidding list and in at least one other pool, all invalid.
                result = "2";
            } else if (hasAvailableBiddingAds(slotId) && !hasAnyCachedAd(slotId)) {//有竞价广告 但其他缓存池为空
                // Code "3" applies only without a bso list; a slot using newBiddingCache reaches
                // this branch and still returns "". Example: average cpm 5.0 and head cpm "4.2"
                // give "3". A head of "6", or an average of 0, leaves "".
                List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(slotId);
                if (bsoList == null || bsoList.size() == 0) {
                    double cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    if (Double.parseDouble(AdCacheStore.biddingCache.get(slotId).get(0).getCpm()) <= cpm && cpm > 0) {//竞价广告价格不高于平均cpm
                        result = "3";
                    }
                }
            } else {
                result = "";
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }

    /**
     * 清除无效的竞价广告
     */
    public static boolean pruneInvalidBiddingAds(long slotId) {
        boolean result = false;

        try {
            // Both lists are walked even when the first already keeps a valid ad, so expired
            // entries are removed from each. The result is true if either list keeps a valid ad.
            if (AdCacheStore.biddingCache.size() > 0 && AdCacheStore.biddingCache.containsKey((slotId)) && (AdCacheStore.biddingCache.get((slotId)) != null) && AdCacheStore.biddingCache.get((slotId)).size() > 0) {
                for (int i = AdCacheStore.biddingCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.biddingCache.get((slotId)).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.biddingCache.get((slotId)).get(i));
                        AdCacheStore.biddingCache.get((slotId)).remove(i);
                    }
                }
            }
            if (AdCacheStore.newBiddingCache.size() > 0 && AdCacheStore.newBiddingCache.containsKey((slotId)) && (AdCacheStore.newBiddingCache.get((slotId)) != null) && AdCacheStore.newBiddingCache.get((slotId)).size() > 0) {
                for (int i = AdCacheStore.newBiddingCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.newBiddingCache.get((slotId)).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.newBiddingCache.get((slotId)).get(i));
                        AdCacheStore.newBiddingCache.get((slotId)).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }

    /**
     * 判断是否是高价值用户
     */
    public static boolean updateHighValueUser(String cpm) {
        // There is no try block here, so AdTool failures and a cpm that is null or not numeric
        // propagate to the caller.
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        if (highestSlotId < 0) {
            return false;
        }
        long hmpc = AdTool.getAdTool().getAdxManager().getHmpc();
        // hmpc is a long, so the cpm is compared with a whole-number threshold. Reaching it stores
        // isHUser as true, and nothing here ever stores false, so the flag read back below stays
        // true on later calls with a low cpm. Example: hmpc 10 and cpm "12.5" set the flag; a
        // later "3" still finds it set.
        if (Double.parseDouble(cpm) >= hmpc) {
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putBoolean("isHUser", true);
        }
        // AdCacheStore.highValueUser is refreshed from the stored flag on every call that gets
        // past the slot-id check.
        AdCacheStore.highValueUser = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getBoolean("isHUser", false);
        if (!AdCacheStore.highValueUser) {
            return false;
        }
        // 最高槽位缓存中已有多于一个广告时返回false
        if (AdCacheStore.highestSlotCache.containsKey(highestSlotId) && AdCacheStore.highestSlotCache.get(highestSlotId) != null && AdCacheStore.highestSlotCache.get(highestSlotId).size() > 1) {
            return false;
        }
        // The result is true only when the highest slot holds at most one cached ad and
        // highestSlotExtraCache holds at most one for that id; a missing or null list counts as
        // empty. Example: one ad in each gives true, while two in the extra cache give false.
        return !AdCacheStore.highestSlotExtraCache.containsKey(highestSlotId) || AdCacheStore.highestSlotExtraCache.get(highestSlotId) == null || AdCacheStore.highestSlotExtraCache.get(highestSlotId).size() <= 1;
    }

    /**
     * 竞价展示后胜出更新
     */
    public static void reportBiddingWin(long slotId) {
        try {
            // Uses the same limit as markFullScreenBiddingCache. Because the list size is read
            // before the limit check, a missing biddingCache list ends the method in the catch
            // with nothing changed.
            int biddingCacheSize = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
            int biddingListSize = AdCacheStore.biddingCache.get(slotId).size();
            if (biddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < AdCacheStore.biddingCache.get(slotId).size(); i++) {
                if (i < biddingCacheSize) {
                    // Within the limit, an ad still at newBiddingStatus (2) first fires the
                    // "ad_bid_time_win" event, then every such position becomes usableStatus. A
                    // repeat call therefore reports nothing for ads already at 1. Example: limit 1
                    // and statuses 2, 1 produce one event and end as 1, 0.
                    if (AdCacheStore.biddingCache.get(slotId).get(i).getAdInfo().bidStatus == newBiddingStatus) {
                        AdInfo adInfo = AdCacheStore.biddingCache.get(slotId).get(i).getAdInfo();
                        // The event call has its own catch, so a failed report does not stop the
                        // status updates for the remaining ads.
                        try {
                            ReportHandler.onEvent("ad_bid_time_win", AdEventReporter.buildReportParams(adInfo));

                        } catch (Exception e) {
                        }
                    }
                    AdCacheStore.biddingCache.get(slotId).get(i).getAdInfo().bidStatus = usableStatus;
                } else {
                    AdCacheStore.biddingCache.get(slotId).get(i).getAdInfo().bidStatus = unusableStatus;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 获取draw广告和信息流竞价广告中的最高cpm
     */
    public static double getMaxCachedCpm(long slotId) {
        // Starts at 0, so 0 is returned when neither pool has a valid ad. There is no try block,
        // so a non-numeric cpm on either head throws to the caller.
        double resultCpm = 0;

        if (hasValidDrawAds(slotId)) {
            if (AdCacheStore.drawCache.size() > 0 && AdCacheStore.drawCache.containsKey(slotId) && (AdCacheStore.drawCache.get(slotId) != null) && AdCacheStore.drawCache.get(slotId).size() > 0) {
                if (AdCacheStore.drawCache.get(slotId).get(0).getAdInfo() != null) {
                    resultCpm = Double.parseDouble(AdCacheStore.drawCache.get(slotId).get(0).getAdInfo().cpm);
                }
            }
        }

        if (hasValidFeedAds(slotId)) {
            if (AdCacheStore.feedBiddingCache.size() > 0 && AdCacheStore.feedBiddingCache.containsKey(slotId) && (AdCacheStore.feedBiddingCache.get(slotId) != null) && AdCacheStore.feedBiddingCache.get(slotId).size() > 0) {
                if (AdCacheStore.feedBiddingCache.get(slotId).get(0).getAdInfo() != null) {
                    // The draw head's cpm is taken as it is, and the feed head replaces it only
                    // when strictly greater. Example: draw "3.0" and feed "4.5" give 4.5.
                    double feedCpm = Double.parseDouble(AdCacheStore.feedBiddingCache.get(slotId).get(0).getAdInfo().cpm);
                    if (feedCpm > resultCpm) {
                        resultCpm = feedCpm;
                    }
                }
            }
        }
        return resultCpm;
    }

    /**
     * 判断竞品广告列表中是否有有效广告
     */
    public static boolean hasValidOtherSlotAds() {

        boolean result = false;

        try {
            // A negative configured other-slot id returns false before the list is read.
            if (AdTool.getAdTool().getAdxManager().getOtherAdSlotId() < 0) {

                return false;
            }

            // otherAdCache is a single list, not a per-slot map, so every entry is checked
            // regardless of slot id. The head is kept before the walk for reportAllExpired, which
            // fires when no valid ad is left.
            if (AdCacheStore.otherAdCache.size() > 0) {
                Object ad = AdCacheStore.otherAdCache.get(0);

                for (int i = AdCacheStore.otherAdCache.size() - 1; i >= 0; --i) {
                    if (AdCacheStore.otherAdCache.get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.otherAdCache.get(i));
                        AdCacheStore.otherAdCache.remove(i);
                    }
                }

                if (!result) {
                    AdEventReporter.reportAllExpired(ad);
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean hasValidSlotBiddingAds(UnionAdSlot slot) {
        boolean result = false;

        try {
            // Keyed by the slot object's id; a null slot throws inside the try, which gives false.
            if (AdCacheStore.slotBiddingCache.size() > 0 && AdCacheStore.slotBiddingCache.containsKey(slot.getSlotId()) && (AdCacheStore.slotBiddingCache.get(slot.getSlotId()) != null) && AdCacheStore.slotBiddingCache.get(slot.getSlotId()).size() > 0) {
                for (int i = AdCacheStore.slotBiddingCache.get(slot.getSlotId()).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.slotBiddingCache.get(slot.getSlotId()).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.slotBiddingCache.get(slot.getSlotId()).get(i));
                        AdCacheStore.slotBiddingCache.get(slot.getSlotId()).remove(i);
                    }
                }

            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean pruneInvalidInteractionAds(long slotId) {
        boolean result = false;

        try {
            // Same walk over interactionBiddingCache as the inline one in getHighestInsertCpm,
            // without an all-expired report.
            if (AdCacheStore.interactionBiddingCache.size() > 0 && AdCacheStore.interactionBiddingCache.containsKey((slotId)) && (AdCacheStore.interactionBiddingCache.get((slotId)) != null) && AdCacheStore.interactionBiddingCache.get((slotId)).size() > 0) {
                for (int i = AdCacheStore.interactionBiddingCache.get((slotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.interactionBiddingCache.get((slotId)).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.interactionBiddingCache.get((slotId)).get(i));
                        AdCacheStore.interactionBiddingCache.get((slotId)).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 判断自动广告位的全屏广告是否有效
     */
    public static boolean hasValidBiddingFullScreenAds() {
        // This adx manager read sits outside the try, so a failure here reaches the caller; only
        // the cache walk is guarded. The list checked is fullScreenCache under the configured
        // bidding slot id.
        long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        boolean result = false;

        if (biddingSlotId < 0) {

            return false;
        }

        try {
            if (AdCacheStore.fullScreenCache.size() > 0 && AdCacheStore.fullScreenCache.containsKey((biddingSlotId)) && (AdCacheStore.fullScreenCache.get((biddingSlotId)) != null) && AdCacheStore.fullScreenCache.get((biddingSlotId)).size() > 0) {
                for (int i = AdCacheStore.fullScreenCache.get((biddingSlotId)).size() - 1; i >= 0; --i) {
                    if (AdCacheStore.fullScreenCache.get((biddingSlotId)).get(i).isValid()) {
                        result = true;
                    } else {
                        AdEventReporter.reportAdExpired(AdCacheStore.fullScreenCache.get((biddingSlotId)).get(i));
                        AdCacheStore.fullScreenCache.get((biddingSlotId)).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 存储展示的cpm，达到累计展示的最大次数后，移除最早的一个cpm
     */
    public static void recordShowCpm(String cpm) {

        try {
            // The counter is incremented before the count check, so it rises on every call,
            // including when showCount is 0 or less or the cpm fails to parse.
            AdCacheStore.showCounter++;
            int showCount = AdTool.getAdTool().getAdxManager().getShowCount();
            if (showCount <= 0) {
                return;
            }
            // Once the window is full the oldest cpm makes room. A non-numeric cpm throws only
            // after remove(0), so the window then holds one entry fewer until the next call.
            if (AdCacheStore.showCpmList.size() >= showCount) {
                AdCacheStore.showCpmList.remove(0);
                // Example: showCount 3 and a list of [1.0, 2.0, 3.0] with cpm "4" end as [2.0,
                // 3.0, 4.0].
                AdCacheStore.showCpmList.add(Double.parseDouble(cpm));
            } else {
                AdCacheStore.showCpmList.add(Double.parseDouble(cpm));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 找到最适合的位置插入高价值的 Ecpm广告
     */
    public static int findInsertPosition(long slotId, List<AdSetting.Data.As.Wf.So> waterfall) {
        // The default of waterfall.size() means inserting after every source. The waterfall is
        // read outside the try, so a null list throws to the caller.
        int result = waterfall.size();

        try {
            // highestSlotCache is looked up with the caller's slotId here, not with the configured
            // highest slot id used elsewhere in this class.
            if (AdCacheStore.highestSlotCache.size() > 0 && AdCacheStore.highestSlotCache.containsKey(slotId) && (AdCacheStore.highestSlotCache.get(slotId) != null) && AdCacheStore.highestSlotCache.get(slotId).size() > 0) {
                double maxSlotCpm = Double.parseDouble(AdCacheStore.highestSlotCache.get(slotId).get(0).getCpm());

                try {
                    boolean biddingJD = AdTool.getAdTool().getAdxManager().isBiddingJD();
                    double newCacheCpm = 0;
                    // With isBiddingJD on and a bidding list available, the old biddingCache head
                    // is used when that list is non-empty, otherwise the newBiddingCache head. The
                    // threshold rises to that cpm only if it is higher. Failures in this block are
                    // swallowed and keep the highest-slot cpm.
                    if (biddingJD && hasAvailableBiddingAds(slotId)) {
                        if (hasBiddingAds(slotId)) {
                            newCacheCpm = Double.parseDouble(AdCacheStore.biddingCache.get(slotId).get(0).getCpm());
                        } else if (hasNewBiddingAds(slotId)) {
                            newCacheCpm = Double.parseDouble(AdCacheStore.newBiddingCache.get(slotId).get(0).getCpm());
                        }
                    }
                    if (newCacheCpm > maxSlotCpm) {
                        maxSlotCpm = newCacheCpm;
                    }
                } catch (Exception e) {
                }

                // Picks the first index whose cpm is at or below the threshold. Example: source
                // cpms 10, 8, 5 with threshold 8 give 1, threshold 12 gives 0, and threshold 3
                // finds none and keeps 3, the size.
                for (int i = 0; i < waterfall.size(); i++) {
                    double sourceCpm = Double.parseDouble(waterfall.get(i).getCpm());
                    if (sourceCpm <= maxSlotCpm) {
                        result = i;
                        break;
                    }
                }
            } else { // 最高槽位没有缓存广告
                // This branch compares against the first highestSlotExtraCache ad for the same
                // slot.
                if (AdCacheStore.highestSlotExtraCache.size() > 0 && AdCacheStore.highestSlotExtraCache.containsKey(slotId) && AdCacheStore.highestSlotExtraCache.get(slotId) != null && AdCacheStore.highestSlotExtraCache.get(slotId).size() > 0) {
                    for (int j = 0; j < waterfall.size(); j++) {
                        double sourceCpm = Double.parseDouble(waterfall.get(j).getCpm());
                        if (sourceCpm <= Double.parseDouble(AdCacheStore.highestSlotExtraCache.get(slotId).get(0).getCpm())) {
                            result = j;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure in the waterfall lands here and returns the default size, because
            // result is set only on a match.
            e.getMessage();
        }
        return result;
    }

    private static boolean hasValidNewFullScreenAdsPlaceholderGuard() {
        return false;
    }
}
