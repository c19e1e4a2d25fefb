/*
 * Retries stored Kuaishou reward-video tasks by running a fresh direct load for each one.
 * retryTask records the task id and builds a slot from the task's slot and unit ids with the app's
 * KS app id. It then maps the load's outcome onto the caller's listener. retryTasks runs retryTask
 * for every task and collects one status per outcome. It calls back once the number of statuses
 * equals the list size.
 */
package com.lannevel.union.sdk.platform.kuaishou;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.callback.AdEventListener;
import com.lannevel.union.sdk.callback.AdListCallback;
import com.lannevel.union.sdk.model.AdLoadRequest;
import com.lannevel.union.sdk.model.RetryTaskStatus;
import com.lannevel.union.sdk.utils.RetryTaskStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Retries Kuaishou tasks: loads the task's reward video again; the task stays stored until it
 * finishes.
 */
public final class KuaishouRetryHandler {

    private KuaishouRetryHandler() {
    }

    public static void retryTask(final UnionRetryTaskInfo taskInfo, final AdEventListener listener) {
        // The id is saved before the load starts, so it is stored whether or not the load
        // succeeds.
        RetryTaskStorage.saveTask(AdUnionTool.getAdTool().getContext(), taskInfo.getTaskId());
        UnionAdSlot slot = new UnionAdSlot(taskInfo.getSlotId());
        slot.setUnitId(taskInfo.getUnitId());
        slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
        // With bidding false and no waterfall, this is a direct load whose errors reach onError.
        // Only success is passed on, not the loaded ad, and listener must be non-null.
        KsAdLoader.loadRewardVideo(slot, AdLoadRequest.create(false, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                listener.onSuccess();
            }
        }, null, null, "retry"));
    }

    /**
     * Retries each task in turn, then hands back how each ended.
     */
    public static void retryTasks(final List<UnionRetryTaskInfo> taskInfoList, final AdListCallback callback) {
        // Statuses are added in completion order, not list order. With an empty list the size
        // check is never reached, so callback is not called.
        final List<RetryTaskStatus> statuses = new ArrayList<>();
        for (final UnionRetryTaskInfo taskInfo : taskInfoList) {
            retryTask(taskInfo, new AdEventListener() {
                @Override
                public void onSuccess() {
                    ended(new RetryTaskStatus(taskInfo.getTaskId(), true, ""));
                }

                @Override
                public void onError(int code, String msg) {
                    ended(new RetryTaskStatus(taskInfo.getTaskId(), false, code + ":" + msg));
                }

                private void ended(RetryTaskStatus status) {
                    // Adding a status and checking the count happen under one lock, so completions
                    // on different threads see a consistent size. The callback fires when the last
                    // status lands.
                    synchronized (statuses) {
                        statuses.add(status);
                        if (statuses.size() == taskInfoList.size()) {
                            callback.onSuccess(statuses);
                        }
                    }
                }
            });
        }
    }
}
