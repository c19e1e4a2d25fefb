/*
 * Drives a banner waterfall for one ad slot over an ordered Vector of source entries. Each
 * loadNext call takes the head entry, copies its position, valid time and cpm onto the shared
 * slot, removes it, and starts a gdt or tt banner load with this object as the waterfall callback,
 * on a pool fetched for the slot id. loadPlatform loads one platform directly with no callback,
 * and isExhausted reports whether entries remain.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.Vector;

/**
 * 对一个广告单元的 多sdk轮询（Banner）
 */

public final class BannerSdkLoader implements WaterfallCallback {

	boolean bidding;
	UnionAdSlot slot;
	UnionBannerAd.UnionBannerAdListener listener;
	/**
	 * Held by reference, so removals in loadNext also shrink the Vector the caller passed in.
	 */
	Vector<AdSetting.Data.As.Wf.So> sdkList;
	private Handler mainHandler;

	public BannerSdkLoader(UnionAdSlot slot, Vector<AdSetting.Data.As.Wf.So> sdkList, UnionBannerAd.UnionBannerAdListener listener) {
		this.slot = slot;
		this.listener = listener;
		this.sdkList = sdkList;
		// Never changed afterwards, so every load started from this class passes true as the
		// bidding flag.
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

		ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 1).submit(new Runnable() {
			@Override
			public void run() {
				final String platform = sdkList.get(0).getId();
				final String unitId = sdkList.get(0).getSi();
				slot.setAdCount(1);
				slot.setWf_sort(sdkList.get(0).getPos()+"");
				slot.setWf_switch("1");
				slot.setValid_time(sdkList.get(0).getVt());
				slot.setCpm(sdkList.get(0).getCpm());
				// Each entry is tried at most once: with two entries, the first call loads the
				// first and leaves one, so isExhausted turns true only once the second call's task
				// has run.
				sdkList.remove(0);

				slot.setUnitId(unitId);
				// Only the id "gdt" picks the gdt loader; any other id, known or not, goes to tt,
				// with the caller's sdkName forwarded unchanged.
				if ("gdt".equals(platform)) {
					GdtAdLoader.loadBannerAd(slot, listener, BannerSdkLoader.this, sdkName, bidding);
				} else {
					TTAdLoader.loadBannerAd(slot, listener, BannerSdkLoader.this, sdkName, bidding);
				}
			}
		});
	}

	@Override
	public void loadPlatform(String sdkId, String sourceTag) {
		if (slot == null || listener == null) {
			return;
		}
		slot.setAdCount(1);

		// Any sdkId other than "__sdk__gdt" goes to TT, and sourceTag is passed only on that path.
		// The null callback means no waterfall continuation.
		if ("__sdk__gdt".equals(sdkId)) {
			slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
			GdtAdLoader.loadBannerAd(slot, listener, null, "", true);
		} else {
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
			TTAdLoader.loadBannerAd(slot, listener, null, sourceTag, true);
		}
	}

	@Override
	public boolean onErrorCode(int errorCode, String errorMsg) {
		// Always false; this loader never reports an error to the listener itself.
		return false;
	}


	//  返回是否用尽所有SDK
	@Override
	public boolean isExhausted() {
		// Same conditions as loadNext's early returns, so exhausted means loadNext would start
		// nothing.
		if (slot == null || listener == null) {
			return true;
		}
		if(sdkList == null || sdkList.size() == 0) {  // 没有备选sdk了
			return true;
		}
		return false;
	}

}
