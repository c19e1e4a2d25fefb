/*
 * Runs a draw-video waterfall for one ad slot over an ordered list of source entries. loadNext
 * reads the head entry, stamps its position, valid time and cpm onto the shared slot, removes it,
 * then posts to the main thread a load through the gdt, tt, ks or adx loader with this object as
 * its waterfall callback. Unknown ids are skipped by posting again until one is recognized or the
 * list runs out. loadPlatform bypasses the list and loads gdt, ks or tt directly with no waterfall
 * callback.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.baidu.AdLoader;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.TTAdLoader;

import java.util.List;

/**
 * 对一个广告单元的 多sdk轮询（Draw视频）
 */

public final class DrawVideoSdkLoader implements WaterfallCallback {

	/**
	 * Set once in the constructor and never changed here, so every load through this loader passes
	 * true as the bidding flag.
	 */
	boolean bidding;
	/**
	 * Shared with the caller by reference; loadNext removes from its front, so the caller's list
	 * shrinks with each attempt.
	 */
	private List<AdSetting.Data.As.Wf.So> sdkList;
	UnionAdSlot slot;
	UnionDrawVideoAd.UnionDrawVideoAdListener listener;
	private Handler mainHandler;

	public DrawVideoSdkLoader(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> sdkList, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
		this.slot = slot;
		this.listener = listener;
		this.sdkList = sdkList;
		bidding = true;
		mainHandler = new Handler(Looper.getMainLooper());
	}


	@Override
	public  void onAdError(String sdkName) {

	}

	@Override
	public void onAdLoaded(Object ad) {
	}

	@Override
	public void onAdDelivered() {

	}

	@Override
	public void onRewardVideoLoaded(List<String> backupList, UnionRewardVideoAd backupAd) {

	}

	@Override
	public   void loadNext(final String sdkName) {
		if (slot == null || listener == null) {
			return;
		}
		if(sdkList == null || sdkList.size() == 0) {  // 没有备选sdk了
			return;
		}

		// The head is read and removed on the calling thread before the post, so the list is
		// already shorter when the posted task runs and calls isExhausted.
		final String platform = sdkList.get(0).getId();
		final String unitId = sdkList.get(0).getSi();
		slot.setWf_sort(sdkList.get(0).getPos() + "");
		slot.setWf_switch("1");
		slot.setValid_time(sdkList.get(0).getVt());
		slot.setCpm(sdkList.get(0).getCpm());
		sdkList.remove(0);
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The unit id comes from the entry captured in local variables, not from whatever
				// the list holds when the task runs.
				slot.setUnitId(unitId);
				if ("gdt".equals(platform)) {
					GdtAdLoader.loadDrawVideoAd(slot, DrawVideoSdkLoader.this, listener, sdkName, bidding);
				} else if ("tt".equals(platform)) {
					TTAdLoader.loadDrawVideoAd(slot, DrawVideoSdkLoader.this, listener, sdkName, bidding);
				} else if ("ks".equals(platform)) {
					// Unlike the gdt and tt branches, the ks loader gets an empty name instead of
					// the caller's sdkName. An id matching none of them moves on to the next entry,
					// or ends a used-up waterfall with an error.
					KsAdLoader.loadDrawVideoAd(slot, DrawVideoSdkLoader.this, listener, "", bidding);
				} else if ("adx".equals(platform)) {
					// The adx loader takes no sdkName or bidding flag, and gets the listener
					// before this callback, in the opposite order to the other branches.
					AdLoader.loadDrawVideoAd(slot, listener, DrawVideoSdkLoader.this);
				} else if (isExhausted()) {
					// Reached only for an unrecognized id with nothing left; e.g. a list holding
					// just one unknown id reports 60001 with that id appended to the message.
					listener.onError(60001, "请求draw广告错误 " + platform);
				} else {
					// The unrecognized id becomes the sdkName of the next attempt; since each call
					// removes one entry, the chain of posts ends after at most as many calls as
					// entries remain.
					loadNext(platform);
				}
			}
		});
	}

	@Override
	public void loadPlatform(String sdkId, String sourceTag) {
		if (slot == null || listener == null) {
			return;
		}
		// Only the exact ids "__sdk__gdt" and "__sdk__ks" pick those platforms; any other id, null
		// included, loads tt, the only branch that forwards sourceTag. Only gdt sets an app id
		// first.
		if ("__sdk__gdt".equals(sdkId)) {
			slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
			GdtAdLoader.loadDrawVideoAd(slot, null, listener, "", true);

		} else if ("__sdk__ks".equals(sdkId)) {
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
			KsAdLoader.loadDrawVideoAd(slot, null, listener, "", true);
		} else {
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
			TTAdLoader.loadDrawVideoAd(slot, null, listener, sourceTag, true);
		}
	}

	@Override
	public boolean onErrorCode(int errorCode, String errorMsg) {
		// Always false, so no error reaches the listener from here.
		return false;
	}


	//  返回是否用尽所有SDK
	@Override
	public boolean isExhausted() {
		if (slot == null || listener == null) {
			return true;
		}
		if(sdkList == null || sdkList.size() == 0) {  // 没有备选sdk了
			return true;
		}
		return false;
	}

}
