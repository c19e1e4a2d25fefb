/*
 * Routes retries of stored ad tasks to a per-platform handler, where the only accepted code is
 * "kuaishou", sent to KuaishouRetryHandler. Single and batch retries are static methods.
 * cleanupTasks is the one instance method; it pairs a batch retry with a CleanupCallback that
 * reads this singleton's context.
 */
package com.lannevel.union.sdk.adcache;

import android.content.Context;
import android.util.Log;

import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.callback.AdEventListener;
import com.lannevel.union.sdk.callback.AdListCallback;
import com.lannevel.union.sdk.platform.kuaishou.KuaishouRetryHandler;

import java.util.List;

/**
 * 重试任务管理器
 * 负责统一调度各个平台的重试任务
 */
public class RetryTaskManager {

    private static volatile RetryTaskManager instance;
    
    public Context context;

    /**
     * Keeps the application context so the long-lived singleton does not hold a short-lived one
     * such as an activity.
     */
    private RetryTaskManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Uses double-checked locking on the volatile field. The context argument matters only on the
     * call that creates the instance and is ignored afterwards.
     */
    public static RetryTaskManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RetryTaskManager.class) {
                if (instance == null) {
                    instance = new RetryTaskManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Retries the tasks, then drops those that finished from the stored ones.
     */
    public void cleanupTasks(List<UnionRetryTaskInfo> taskInfoList) {
        // A null or empty list makes CleanupCallback log an error, and storage is left unchanged.
        retryTasks(taskInfoList, new CleanupCallback(this));
    }

    /**
     * 重试单个任务
     *
     * @param taskInfo 重试任务信息
     * @param listener 事件监听器
     */
    public static void retryTask(UnionRetryTaskInfo taskInfo, AdEventListener listener) {
        if (taskInfo == null || listener == null) {
            Log.e("uad_task_info", "参数无效");
            if (listener != null) {
                listener.onError(-1, "参数无效");
            }
            return;
        }

        String platform = taskInfo.getPlatform();
        if ("kuaishou".equals(platform)) {
            KuaishouRetryHandler.retryTask( taskInfo, listener);
        } else {
            Log.e("uad_task_info", "不支持的平台: " + platform);
            listener.onError(-1, "不支持的平台: " + platform);
        }
    }

    /**
     * 批量重试任务
     *
     * @param taskInfoList 重试任务信息列表
     * @param callback 批量回调
     */
    public static void retryTasks(List<UnionRetryTaskInfo> taskInfoList, AdListCallback callback) {
        // A null callback means the failure can only be logged.
        if (taskInfoList == null || taskInfoList.isEmpty() || callback == null) {
            Log.e("uad_task_info", "参数无效");
            if (callback != null) {
                callback.onError(-1, "参数无效");
            }
            return;
        }

        // 以第一个任务的平台为准
        String platform = taskInfoList.get(0).getPlatform();
        // The whole batch goes to the handler chosen by the first task. For example, [kuaishou,
        // other] is passed entirely to KuaishouRetryHandler, while [other, kuaishou] is rejected
        // as a whole.
        if ("kuaishou".equals(platform)) {
            KuaishouRetryHandler.retryTasks( taskInfoList, callback);
        } else {
            Log.e("uad_task_info", "不支持的平台: " + platform);
            callback.onError(-1, "不支持的平台: " + platform);
        }
    }
}
