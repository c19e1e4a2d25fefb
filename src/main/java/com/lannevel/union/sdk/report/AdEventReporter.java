package com.lannevel.union.sdk.report;

import android.util.Log;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.model.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's event report: each call hands one event to the ADX ReportHandler, with the fields of
 * the ad (or the slot) it is about.
 */
public final class AdEventReporter {
    private static final String TAG = "AdEventReporter";
    /** The host's key, once the check accepted it; every event carries it. */
    private static String cpk;

    private AdEventReporter() {
    }

    /**
     * Events sent before this call carry no cpk; a later call replaces the key for all later
     * events.
     */
    public static void setCpk(String cpk) {
        AdEventReporter.cpk = cpk;
    }

    public static void logError(String message) {
        // The concatenation turns a null message into the text "null", so Log.e never receives
        // null.
        Log.e(TAG, "" + message);
    }

    /**
     * The ad's fields as an event carries them; only the key when there is no ad.
     */
    public static Map<String, String> buildReportParams(AdInfo info) {
        // Fields of info are put as they are, so a null field is sent as a null value, which
        // HashMap accepts.
        Map<String, String> params = new HashMap<>();
        if (cpk != null) {
            params.put("cpk", cpk);
        }
        if (info != null) {
            params.put("slot_id", String.valueOf(info.slotId));
            params.put("platform", info.platform);
            params.put("unit_id", info.unitId);
            params.put("cpm", info.cpm);
            params.put("wf_sort", info.wfSort);
            params.put("tag", info.tag);
            params.put("fetch_duration", String.valueOf(info.fetchDuration));
        }
        return params;
    }

    private static Map<String, String> platformParams(String platform) {
        Map<String, String> params = buildReportParams(null);
        // Put after the shared params, so this platform always wins, and it is present even when
        // null.
        params.put("platform", platform);
        return params;
    }

    private static Map<String, String> slotParams(long slotId, String platform) {
        Map<String, String> params = platformParams(platform);
        params.put("slot_id", String.valueOf(slotId));
        return params;
    }

    private static Map<String, String> slotParams(UnionAdSlot slot, String platform) {
        // A null slot is reported as slot_id "0" with no unit_id.
        Map<String, String> params = slotParams(slot == null ? 0 : slot.getSlotId(), platform);
        if (slot != null) {
            params.put("unit_id", slot.getUnitId());
        }
        return params;
    }

    private static void report(String event, AdInfo info) {
        ReportHandler.onEvent(event, buildReportParams(info));
    }

    public static void reportInit(String platform, int code, String message) {
        Map<String, String> params = platformParams(platform);
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        ReportHandler.onEvent("sdk_init", params);
    }

    public static void reportRequest(UnionAdSlot slot, String platform) {
        ReportHandler.onEvent("ad_request", slotParams(slot, platform));
    }

    /**
     * Same event as the two-argument form; the bidding key tells the two apart.
     */
    public static void reportRequest(UnionAdSlot slot, String platform, boolean bidding) {
        Map<String, String> params = slotParams(slot, platform);
        params.put("bidding", String.valueOf(bidding));
        ReportHandler.onEvent("ad_request", params);
    }

    /**
     * A load that failed: the code and message the SDK gave, or the SDK's own (60006 not
     * initialized, 60007 SDK error, 60008 no ad).
     */
    public static void reportError(UnionAdSlot slot, String platform, int code, String message) {
        Map<String, String> params = slotParams(slot, platform);
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        ReportHandler.onEvent("ad_error", params);
    }

    /**
     * For callers holding only the id: same event as above, but without unit_id.
     */
    public static void reportError(long slotId, String platform, int code, String message) {
        Map<String, String> params = slotParams(slotId, platform);
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        ReportHandler.onEvent("ad_error", params);
    }

    /**
     * The network's own error code and message for a failed load.
     */
    public static void reportSdkError(UnionAdSlot slot, String platform, int code, String message) {
        Map<String, String> params = slotParams(slot, platform);
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        ReportHandler.onEvent("ad_sdk_error", params);
    }

    /**
     * An ad came back from the network, with the time it took.
     */
    public static void reportLoadSuccess(AdInfo info) {
        report("ad_load_success", info);
    }

    /**
     * A loaded ad handed to the host directly (not a preload).
     */
    public static void reportAdReady(AdInfo info) {
        report("ad_ready", info);
    }

    public static void reportDuplicate(AdInfo info) {
        report("ad_duplicate", info);
    }

    public static void reportRender(AdInfo info) {
        report("ad_render", info);
    }

    public static void reportShow(AdInfo info) {
        report("ad_show", info);
    }

    public static void reportExpose(AdInfo info) {
        report("ad_expose", info);
    }

    public static void reportShowFail(AdInfo info, String platform) {
        Map<String, String> params = buildReportParams(info);
        // The platform given replaces the one from info, and is set even when info is null.
        params.put("platform", platform);
        ReportHandler.onEvent("ad_show_fail", params);
    }

    public static void reportNotReady(AdInfo info, String platform) {
        Map<String, String> params = buildReportParams(info);
        params.put("platform", platform);
        ReportHandler.onEvent("ad_not_ready", params);
    }

    public static void reportClick(AdInfo info) {
        report("ad_click", info);
    }

    /**
     * The first click on an ad whose clicks count.
     */
    public static void reportRealClick(AdInfo info) {
        report("ad_real_click", info);
    }

    public static void reportVideoStart(AdInfo info) {
        report("ad_video_start", info);
    }

    public static void reportVideoPause(AdInfo info, long playedMillis) {
        Map<String, String> params = buildReportParams(info);
        // Same key as reportWatchTime uses; the event name tells the two apart.
        params.put("duration", String.valueOf(playedMillis));
        ReportHandler.onEvent("ad_video_pause", params);
    }

    public static void reportVideoComplete(AdInfo info) {
        report("ad_video_complete", info);
    }

    public static void reportReward(AdInfo info) {
        report("ad_reward_verify", info);
    }

    public static void reportSkip(AdInfo info) {
        report("ad_skip", info);
    }

    public static void reportTimeOver(AdInfo info) {
        report("ad_time_over", info);
    }

    public static void reportClose(AdInfo info) {
        report("ad_close", info);
    }

    /**
     * A splash ad went away.
     */
    public static void reportDismiss(AdInfo info) {
        report("ad_dismiss", info);
    }

    /**
     * How long the ad was on screen, in ms.
     */
    public static void reportWatchTime(AdInfo info, long millis) {
        Map<String, String> params = buildReportParams(info);
        params.put("duration", String.valueOf(millis));
        ReportHandler.onEvent("ad_watch_time", params);
    }

    public static void reportDownloadActive(AdInfo info) {
        report("ad_download_active", info);
    }

    public static void reportDownloadFinished(AdInfo info) {
        report("ad_download_finished", info);
    }

    public static void reportInstallStart(HashMap<String, String> extra, String platform, String packageName) {
        Map<String, String> params = platformParams(platform);
        // Keys in extra override platform and cpk, and package_name, put last, overrides extra.
        // extra must not be null, because putAll rejects null.
        params.putAll(extra);
        params.put("package_name", packageName);
        ReportHandler.onEvent("ad_install_start", params);
    }

    public static void reportInstallEvent(String platform, String packageName, int eventId, int eventType, String eventToken) {
        Map<String, String> params = platformParams(platform);
        params.put("package_name", packageName);
        params.put("event_id", String.valueOf(eventId));
        params.put("event_type", String.valueOf(eventType));
        params.put("event_token", eventToken);
        ReportHandler.onEvent("ad_install", params);
    }

    /**
     * A cached ad taken out of a platform's cache, with why.
     */
    public static void reportConsume(AdInfo info, int type) {
        Map<String, String> params = buildReportParams(info);
        params.put("type", String.valueOf(type));
        ReportHandler.onEvent("ad_consume", params);
    }

    /**
     * A bidding notice sent (event third_bidding_win or third_bidding_loss), with the price of the
     * other ad of the round.
     */
    public static void reportBidding(String platform, long slotId, AdInfo info, Object other, String event) {
        // With info, the ad's own fields are sent; without it, only the slot id. Either way,
        // platform is then set over them.
        Map<String, String> params = info == null ? slotParams(slotId, platform) : buildReportParams(info);
        params.put("platform", platform);
        AdInfo otherInfo = AdInfo.ofAd(other);
        // When the other ad yields no info, the other_ keys are left out.
        if (otherInfo != null) {
            params.put("other_platform", otherInfo.platform);
            params.put("other_cpm", otherInfo.cpm);
        }
        ReportHandler.onEvent(event, params);
    }

    public static void reportBiddingError(String platform, long slotId, String event, String message) {
        Map<String, String> params = slotParams(slotId, platform);
        // The failed bidding event goes under the key event; the event sent is always
        // third_bidding_error.
        params.put("event", event);
        params.put("msg", message);
        ReportHandler.onEvent("third_bidding_error", params);
    }

    /**
     * A cache preload of the slot ended.
     */
    public static void reportLoad(UnionAdSlot slot) {
        // The platform key is still sent, with a null value.
        reportLoad(slot, null);
    }

    public static void reportLoad(UnionAdSlot slot, String platform) {
        ReportHandler.onEvent("ad_cache_load", slotParams(slot, platform));
    }

    /**
     * A cached ad pruned because its valid time passed.
     */
    public static void reportAdExpired(Object ad) {
        // When the ad yields no info, only the cpk is sent.
        report("ad_expired", AdInfo.ofAd(ad));
    }

    /**
     * Every cached ad of the slot had expired; the ad is the first of them.
     */
    public static void reportAllExpired(Object ad) {
        report("ad_all_expired", AdInfo.ofAd(ad));
    }
}
