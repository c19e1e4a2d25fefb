/*
 * Reports bidding outcomes for cached ads to the platform that supplied each one. Each ad type has
 * its own cache, keyed by position id and holding an indexed list of entries whose ad info carries
 * a platform code and a bidStatus. The methods ending in At report a loss for the entry at a given
 * index against the winning ad, unless that entry's status equals AdCacheManager.usableStatus. The
 * other methods mark entry 0 with AdCacheManager.unusableStatus and then report a win for it.
 * Every method catches any Exception internally and returns nothing, so callers get no sign that a
 * lookup or report failed.
 */
package com.lannevel.union.sdk.adcache;

import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.NoahAdBridge;
import com.lannevel.union.sdk.baidu.RewardVideoBridge;
import com.lannevel.union.sdk.baidu.SigmobAdUtils;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.banner.BannerAdCacheStore;

public final class AdDispatcher {
	/**
	 * Banner entries come from BannerAdCacheStore.bannerCache, while every other type reads a
	 * cache in AdCacheStore. The method looks up the entry at index for positionId and, if its
	 * status is not usable, passes positionId, the winner and that entry, in that order, to the
	 * loss call of the loader for the entry's platform code. The codes handled are gdt, tt, ks,
	 * ssp and op. Any other code, or a null one, matches no branch, and nothing is sent.
	 */
	public static void dispatchBannerAt(final long positionId, final int index, final UnionBannerAd winner) {
		try {
			// 状态为可用时不上报bidding_loss
			if (AdCacheManager.usableStatus != BannerAdCacheStore.bannerCache.get(positionId).get(index).getAdInfo().bidStatus) {
					// This branch is reached for any status other than usableStatus,
					// unusableStatus included. An index-0 entry already marked by dispatchBanner
					// is therefore reported as lost if this method is later called for it. For
					// example, platform "ks" with unusableStatus goes to
					// KsAdLoader.reportBiddingLoss, while the same entry with usableStatus is
					// skipped.
					if ("gdt".equals(BannerAdCacheStore.bannerCache.get(positionId).get(index).getAdInfo().platform)) {
						GdtAdLoader.reportBiddingLoss(positionId, winner, BannerAdCacheStore.bannerCache.get(positionId).get(index));
					} else if ("tt".equals(BannerAdCacheStore.bannerCache.get(positionId).get(index).getAdInfo().platform)) {
						TTAdLoader.reportBiddingLoss(positionId, winner, BannerAdCacheStore.bannerCache.get(positionId).get(index));
					} else if ("ks".equals(BannerAdCacheStore.bannerCache.get(positionId).get(index).getAdInfo().platform)) {
						KsAdLoader.reportBiddingLoss(positionId, winner, BannerAdCacheStore.bannerCache.get(positionId).get(index));
					} else if ("ssp".equals(BannerAdCacheStore.bannerCache.get(positionId).get(index).getAdInfo().platform)) {
						BaiduAdHelper.reportBiddingLoss(positionId, winner, BannerAdCacheStore.bannerCache.get(positionId).get(index));
					} else if ("op".equals(BannerAdCacheStore.bannerCache.get(positionId).get(index).getAdInfo().platform)) {
						RewardVideoBridge.notifyBiddingLoss(positionId, winner, BannerAdCacheStore.bannerCache.get(positionId).get(index));
					}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Follows the same loss flow as the banner variant, over AdCacheStore.feedBiddingCache, with
	 * platform codes gdt, tt, ks, ssp and noah. Entries with noah go to
	 * NoahAdBridge.sendBiddingLoss. An entry coded op or smb in this cache matches no branch and
	 * is not reported.
	 */
	public static void dispatchFeedAt(final long positionId, final int index, final UnionFeedAd winner) {
		try {
			// 状态为可用时不上报bidding_loss
			if (AdCacheManager.usableStatus != AdCacheStore.feedBiddingCache.get(positionId).get(index).getAdInfo().bidStatus) {
				if ("gdt".equals(AdCacheStore.feedBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					GdtAdLoader.reportBiddingLoss(positionId, winner, AdCacheStore.feedBiddingCache.get(positionId).get(index));
				} else if ("tt".equals(AdCacheStore.feedBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					TTAdLoader.reportBiddingLoss(positionId, winner, AdCacheStore.feedBiddingCache.get(positionId).get(index));
				} else if ("ks".equals(AdCacheStore.feedBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					KsAdLoader.reportBiddingLoss(positionId, winner, AdCacheStore.feedBiddingCache.get(positionId).get(index));
				} else if ("ssp".equals(AdCacheStore.feedBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					BaiduAdHelper.reportBiddingLoss(positionId, winner, AdCacheStore.feedBiddingCache.get(positionId).get(index));
				} else if ("noah".equals(AdCacheStore.feedBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					NoahAdBridge.sendBiddingLoss(positionId, winner, AdCacheStore.feedBiddingCache.get(positionId).get(index));
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Runs the loss flow over AdCacheStore.fullScreenBiddingCache for codes gdt, tt, ks, ssp and
	 * smb, with smb routed to SigmobAdUtils. Entries coded op or noah here fall through with no
	 * report.
	 */
	public static void dispatchFullScreenVideoAt(final long positionId, final int index, final UnionFullScreenVideoAd winner) {
		try {
			// 状态为可用时不上报bidding_loss
			if (AdCacheManager.usableStatus != AdCacheStore.fullScreenBiddingCache.get(positionId).get(index).getAdInfo().bidStatus) {
				if ("gdt".equals(AdCacheStore.fullScreenBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					GdtAdLoader.reportBiddingLoss(positionId, winner, AdCacheStore.fullScreenBiddingCache.get(positionId).get(index));
				} else if ("tt".equals(AdCacheStore.fullScreenBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					TTAdLoader.reportBiddingLoss(positionId, winner, AdCacheStore.fullScreenBiddingCache.get(positionId).get(index));
				} else if ("ks".equals(AdCacheStore.fullScreenBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					KsAdLoader.reportBiddingLoss(positionId, winner, AdCacheStore.fullScreenBiddingCache.get(positionId).get(index));
				} else if ("ssp".equals(AdCacheStore.fullScreenBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					BaiduAdHelper.reportBiddingLoss(positionId, winner, AdCacheStore.fullScreenBiddingCache.get(positionId).get(index));
				} else if ("smb".equals(AdCacheStore.fullScreenBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					SigmobAdUtils.reportBiddingLoss(positionId, winner, AdCacheStore.fullScreenBiddingCache.get(positionId).get(index));
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs the loss flow over AdCacheStore.interactionBiddingCache for the same five codes as
	 * banners: gdt, tt, ks, ssp and op. Entries with op are sent through
	 * RewardVideoBridge.notifyBiddingLoss.
	 */
	public static void dispatchInteractionAt(final long positionId, final int index, final UnionInteractionAd winner) {
		try {
			// 状态为可用时不上报bidding_loss
			if (AdCacheManager.usableStatus != AdCacheStore.interactionBiddingCache.get(positionId).get(index).getAdInfo().bidStatus) {
				if ("gdt".equals(AdCacheStore.interactionBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					GdtAdLoader.reportBiddingLoss(positionId, winner, AdCacheStore.interactionBiddingCache.get(positionId).get(index));
				} else if ("tt".equals(AdCacheStore.interactionBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					TTAdLoader.reportBiddingLoss(positionId, winner, AdCacheStore.interactionBiddingCache.get(positionId).get(index));
				} else if ("ks".equals(AdCacheStore.interactionBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					KsAdLoader.reportBiddingLoss(positionId, winner, AdCacheStore.interactionBiddingCache.get(positionId).get(index));
				} else if ("ssp".equals(AdCacheStore.interactionBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					BaiduAdHelper.reportBiddingLoss(positionId, winner, AdCacheStore.interactionBiddingCache.get(positionId).get(index));
				} else if ("op".equals(AdCacheStore.interactionBiddingCache.get(positionId).get(index).getAdInfo().platform)) {
					RewardVideoBridge.notifyBiddingLoss(positionId, winner, AdCacheStore.interactionBiddingCache.get(positionId).get(index));
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Runs the loss flow over AdCacheStore.biddingCache with the widest platform set, seven codes:
	 * gdt, tt, ks, ssp, op, noah and smb. The status test has its operands swapped relative to the
	 * other variants but skips exactly the same usable entries. For example, an entry with
	 * platform "noah" and status unusableStatus goes to NoahAdBridge.sendBiddingLoss with the
	 * winning reward video.
	 */
	public static void dispatchRewardVideoAt(final long positionId, final int index, final UnionRewardVideoAd winner) {
		try {
			// 状态为可用时不上报bidding_loss
			if (AdCacheStore.biddingCache.get(positionId).get(index).getAdInfo().bidStatus != AdCacheManager.usableStatus) {
				if ("gdt".equals(AdCacheStore.biddingCache.get(positionId).get(index).getAdInfo().platform)) {
					GdtAdLoader.reportBiddingLoss(positionId, winner, AdCacheStore.biddingCache.get(positionId).get(index));
				} else if ("tt".equals(AdCacheStore.biddingCache.get(positionId).get(index).getAdInfo().platform)) {
					TTAdLoader.reportBiddingLoss(positionId, winner, AdCacheStore.biddingCache.get(positionId).get(index));
				} else if ("ks".equals(AdCacheStore.biddingCache.get(positionId).get(index).getAdInfo().platform)) {
					KsAdLoader.reportBiddingLoss(positionId, winner, AdCacheStore.biddingCache.get(positionId).get(index));
				} else if ("ssp".equals(AdCacheStore.biddingCache.get(positionId).get(index).getAdInfo().platform)) {
					BaiduAdHelper.reportBiddingLoss(positionId, winner, AdCacheStore.biddingCache.get(positionId).get(index));
				} else if ("op".equals(AdCacheStore.biddingCache.get(positionId).get(index).getAdInfo().platform)) {
					RewardVideoBridge.notifyBiddingLoss(positionId, winner, AdCacheStore.biddingCache.get(positionId).get(index));
				} else if ("noah".equals(AdCacheStore.biddingCache.get(positionId).get(index).getAdInfo().platform)) {
					NoahAdBridge.sendBiddingLoss(positionId, winner, AdCacheStore.biddingCache.get(positionId).get(index));
				} else if ("smb".equals(AdCacheStore.biddingCache.get(positionId).get(index).getAdInfo().platform)) {
					SigmobAdUtils.reportBiddingLoss(positionId, winner, AdCacheStore.biddingCache.get(positionId).get(index));
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Handles the win flow for banners and acts only on entry 0 of the position's list. The status
	 * is written before any report, so the entry stays marked unusable even when the platform call
	 * throws or its code matches none of gdt, tt, ks, ssp and op. Win calls take the cached entry
	 * before the winner, the reverse of the loss calls' argument order.
	 */
	public static void dispatchBanner(final long positionId, final UnionBannerAd winner) {
		try {
			// 首先将该缓存状态设为不可用
			BannerAdCacheStore.bannerCache.get(positionId).get(0).getAdInfo().bidStatus = AdCacheManager.unusableStatus;
			// 然后按平台上报
			if ("gdt".equals(BannerAdCacheStore.bannerCache.get(positionId).get(0).getAdInfo().platform)) {
				// The loader receives the entry with unusableStatus already set on its ad info.
				GdtAdLoader.reportBiddingWin(positionId, BannerAdCacheStore.bannerCache.get(positionId).get(0), winner);
			} else if ("tt".equals(BannerAdCacheStore.bannerCache.get(positionId).get(0).getAdInfo().platform)) {
				TTAdLoader.reportBiddingWin(positionId, BannerAdCacheStore.bannerCache.get(positionId).get(0), winner);
			} else if ("ks".equals(BannerAdCacheStore.bannerCache.get(positionId).get(0).getAdInfo().platform)) {
				KsAdLoader.reportBiddingWin(positionId, BannerAdCacheStore.bannerCache.get(positionId).get(0), winner);
			} else if ("ssp".equals(BannerAdCacheStore.bannerCache.get(positionId).get(0).getAdInfo().platform)) {
				BaiduAdHelper.reportBiddingWin(positionId, BannerAdCacheStore.bannerCache.get(positionId).get(0), winner);
			} else if ("op".equals(BannerAdCacheStore.bannerCache.get(positionId).get(0).getAdInfo().platform)) {
				RewardVideoBridge.notifyBiddingWin(positionId, BannerAdCacheStore.bannerCache.get(positionId).get(0), winner);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Runs the win flow over entry 0 of AdCacheStore.feedBiddingCache for codes gdt, tt, ks, ssp
	 * and noah, with the status written first as in dispatchBanner. An entry coded op or smb is
	 * still marked unusable but gets no win report.
	 */
	public static void dispatchFeed(final long positionId, final UnionFeedAd winner) {
		try {
			// 首先将该缓存状态设为不可用
			AdCacheStore.feedBiddingCache.get(positionId).get(0).getAdInfo().bidStatus = AdCacheManager.unusableStatus;
			// 然后按平台上报
			if ("gdt".equals(AdCacheStore.feedBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				GdtAdLoader.reportBiddingWin(positionId, AdCacheStore.feedBiddingCache.get(positionId).get(0), winner);
			} else if ("tt".equals(AdCacheStore.feedBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				TTAdLoader.reportBiddingWin(positionId, AdCacheStore.feedBiddingCache.get(positionId).get(0), winner);
			} else if ("ks".equals(AdCacheStore.feedBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				KsAdLoader.reportBiddingWin(positionId, AdCacheStore.feedBiddingCache.get(positionId).get(0), winner);
			} else if ("ssp".equals(AdCacheStore.feedBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				BaiduAdHelper.reportBiddingWin(positionId, AdCacheStore.feedBiddingCache.get(positionId).get(0), winner);
			} else if ("noah".equals(AdCacheStore.feedBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				NoahAdBridge.sendBiddingWin(positionId, AdCacheStore.feedBiddingCache.get(positionId).get(0), winner);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Runs the win flow over entry 0 of AdCacheStore.fullScreenBiddingCache for gdt, tt, ks, ssp
	 * and smb. Unlike dispatchFeed, an entry coded noah here is marked unusable but receives no
	 * report.
	 */
	public static void dispatchFullScreenVideo(final long positionId, final UnionFullScreenVideoAd winner) {
		try {
			// 首先将该缓存状态设为不可用
			AdCacheStore.fullScreenBiddingCache.get(positionId).get(0).getAdInfo().bidStatus = AdCacheManager.unusableStatus;
			// 然后按平台上报
			if ("gdt".equals(AdCacheStore.fullScreenBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				GdtAdLoader.reportBiddingWin(positionId, AdCacheStore.fullScreenBiddingCache.get(positionId).get(0), winner);
			} else if ("tt".equals(AdCacheStore.fullScreenBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				TTAdLoader.reportBiddingWin(positionId, AdCacheStore.fullScreenBiddingCache.get(positionId).get(0), winner);
			} else if ("ks".equals(AdCacheStore.fullScreenBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				KsAdLoader.reportBiddingWin(positionId, AdCacheStore.fullScreenBiddingCache.get(positionId).get(0), winner);
			} else if ("ssp".equals(AdCacheStore.fullScreenBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				BaiduAdHelper.reportBiddingWin(positionId, AdCacheStore.fullScreenBiddingCache.get(positionId).get(0), winner);
			} else if ("smb".equals(AdCacheStore.fullScreenBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				SigmobAdUtils.reportBiddingWin(positionId, AdCacheStore.fullScreenBiddingCache.get(positionId).get(0), winner);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs the win flow over entry 0 of AdCacheStore.interactionBiddingCache for gdt, tt, ks, ssp
	 * and op. Any other code leaves the entry marked unusable with nothing sent.
	 */
	public static void dispatchInteraction(final long positionId, final UnionInteractionAd winner) {
		try {
			// 首先将该缓存状态设为不可用
			AdCacheStore.interactionBiddingCache.get(positionId).get(0).getAdInfo().bidStatus = AdCacheManager.unusableStatus;
			// 然后按平台上报
			if ("gdt".equals(AdCacheStore.interactionBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				GdtAdLoader.reportBiddingWin(positionId, AdCacheStore.interactionBiddingCache.get(positionId).get(0), winner);
			} else if ("tt".equals(AdCacheStore.interactionBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				TTAdLoader.reportBiddingWin(positionId, AdCacheStore.interactionBiddingCache.get(positionId).get(0), winner);
			} else if ("ks".equals(AdCacheStore.interactionBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				KsAdLoader.reportBiddingWin(positionId, AdCacheStore.interactionBiddingCache.get(positionId).get(0), winner);
			} else if ("ssp".equals(AdCacheStore.interactionBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				BaiduAdHelper.reportBiddingWin(positionId, AdCacheStore.interactionBiddingCache.get(positionId).get(0), winner);
			} else if ("op".equals(AdCacheStore.interactionBiddingCache.get(positionId).get(0).getAdInfo().platform)) {
				RewardVideoBridge.notifyBiddingWin(positionId, AdCacheStore.interactionBiddingCache.get(positionId).get(0), winner);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
