/*
 * Runs a rewarded-video waterfall over a list of source name strings for one slot and one
 * AdLoadRequest. The constructor registers itself as the request's waterfall and seeds the list
 * from the backup list for the media id; onRewardVideoLoaded can later replace that list and keep
 * a prefetched ad. onAdError and loadNext both pop the next name and call startSdk, which records
 * the failed platform on the request, clears loadDone and posts the matching platform load to the
 * main thread. onErrorCode hands the final error to the reward listener once no names are left.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.baidu.AdLoader;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.RewardVideoBridge;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.model.AdLoadRequest;

import java.util.List;

/**
 * 对一个广告单元的 多sdk轮询（激励视频）
 */

public final class RewardVideoSdkLoader implements WaterfallCallback{

	/**
	 * Ad handed over by onRewardVideoLoaded; when a priority_ad entry comes up it is delivered at
	 * once instead of loading from adx.
	 */
	UnionRewardVideoAd rewardAd;
	private List<String> sdkList;
	UnionAdSlot slot;
	AdLoadRequest request;
	private Handler mainHandler;
	private int loadCount = 0; // 记录请求次数


	public RewardVideoSdkLoader(UnionAdSlot slot, AdLoadRequest request, String mediaId) {
		this.request = request;
		request.waterfall = this;
		this.slot = slot;
		// May be null, which every method here treats as an empty list.
		this.sdkList = AdTool.getAdTool().getAdxManager().getBackupSdkList(mediaId);
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * failedPlatform is the name of the source that just failed, stored on the request. loadDone is
	 * cleared so the new attempt's result is not taken as already finished.
	 */
	private void startSdk(final String sdkName, final String failedPlatform) {
		if(mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		request.lastPlatform = failedPlatform;
		request.loadDone = false;  // 重新加载前重置状态
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Names match exactly except priority_ad, which ignores case; an unknown name, or
				// null, falls through to tt.
				if ("__sdk__tt".equals(sdkName)) {
					slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "rw"));
					TTAdLoader.loadRewardVideoAd(slot, request);
				} else if ("__sdk__gdt".equals(sdkName)) {
					slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
					slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt", "rw"));
					// Only the gdt branch also sets a slot type looked up for this slot.
					slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), "gdt"));
					GdtAdLoader.loadRewardVideoAd(slot, request);
				} else if ("__sdk__ks".equals(sdkName)) {
					slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
					slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks", "rw"));
					KsAdLoader.loadRewardVideo(slot, request);
				} else if ("__sdk__op".equals(sdkName)) {
					slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
					slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "op", "rw"));
					RewardVideoBridge.loadRewardVideo(slot, request);
				} else if ("__sdk__ssp".equals(sdkName)) {
					slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp", "rw"));
					BaiduAdHelper.loadRewardVideo(slot, request);
				} else if ("priority_ad".equalsIgnoreCase(sdkName)) {
					//独家广告
					if (rewardAd != null) {
						// rewardAd is not cleared after delivery, so each priority_ad entry
						// delivers the same held ad again.
						request.rewardListener.onLoad(rewardAd);
					} else {
						AdLoader.loadRewardVideoAd(slot, "adx", request.rewardListener, RewardVideoSdkLoader.this, false);
					}
				} else {   //  其余情况都走 tt
					slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "rw"));
					TTAdLoader.loadRewardVideoAd(slot, request);
				}
			}
		});

	}

	@Override
	public  void onAdError(String sdkName) {
		if(slot== null || request.rewardListener == null) {
			return;
		}
		if(sdkList == null || sdkList.size() == 0) {  // 没有备选sdk了
			return;
		}
		{  //  做重试
			// Unlike loadNext, the next name is used as is, even when it names the platform that
			// just failed.
			final String nextSdk = sdkList.get(0);
			sdkList.remove(0);
			loadCount ++;
			slot.setAdCount(1);
			startSdk(nextSdk, sdkName);
		}
	}

	@Override
	public void onAdLoaded(Object ad) {
		if(request != null && request.rewardListener != null) {
			request.rewardListener.onLoad((UnionRewardVideoAd) ad);
		}
	}

	@Override
	public void onAdDelivered() {

	}

	@Override
	public void onRewardVideoLoaded(List<String> backupList, UnionRewardVideoAd backupAd) {
		// An existing list is refilled in place, so every reference to it stays valid; otherwise
		// the backup list object itself is adopted and later removals change it.
		if(sdkList == null) {
			sdkList = backupList;
		} else {
			sdkList.clear();
			sdkList.addAll(backupList);
		}
		// 过滤本地不支持的广告源
		List<String> notSupportList = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
		// removeAll drops every copy of each unsupported name; e.g. [__sdk__tt, __sdk__ks,
		// __sdk__tt] with [__sdk__tt] unsupported becomes [__sdk__ks].
		if(notSupportList != null && notSupportList.size() > 0 && sdkList != null && sdkList.size() > 0) {
			sdkList.removeAll(notSupportList);
		}
		rewardAd = backupAd;
	}

	@Override
	public   void loadNext(final String sdkName) {
		if(slot== null || request.rewardListener == null) {
			return;
		}
		if(sdkList == null || sdkList.size() == 0) {  // 没有备选sdk了
			return;
		}
		String nextSdk = sdkList.get(0);
		sdkList.remove(0);

		//  与刚失败的sdk相同时 跳过这一个广告源
		if ("__sdk__gdt".equalsIgnoreCase(nextSdk) && "gdt".equals(sdkName) && sdkList.size()>0
			     || "__sdk__tt".equalsIgnoreCase(nextSdk) && "tt".equals(sdkName)&& sdkList.size()>0) {
			// The skip applies only when another entry remains; e.g. after gdt fails with
			// [__sdk__gdt, __sdk__ks] left, ks is loaded, but with only [__sdk__gdt] left gdt is
			// retried. The skipped entry is still consumed, and only the gdt and tt pairs are
			// checked.
			nextSdk = sdkList.get(0);
			sdkList.remove(0);
		}


		loadCount ++;
		slot.setAdCount(1);


		// sdkName becomes the request's lastPlatform, recording which source led to this attempt.
		startSdk(nextSdk, sdkName);
	}

	@Override
	public void loadPlatform(String sdkId, String sourceTag) {

	}

	@Override
	public boolean onErrorCode(int errorCode, String errorMsg) {
		// 如果还有备选sdk就继续
		if(slot != null && request.rewardListener != null && sdkList != null && sdkList.size() != 0) {
			// While names remain the error is left unreported so the waterfall can go on; an empty
			// or null list, or a missing slot, makes it report the error (when a listener exists)
			// and return true.
			return false;
		}

		if(request.rewardListener != null) {
			request.rewardListener.onError(errorCode, errorMsg);
		}
		return true;
	}

	//  返回是否用尽所有SDK
	@Override
	public boolean isExhausted() {
		// A null request here would throw before this check, since request.rewardListener is read
		// directly.
		if(slot== null || request.rewardListener == null) {
			return true;
		}
		if(sdkList == null || sdkList.size() == 0) {  // 没有备选sdk了
			return true;
		}
		return false;
	}
}
