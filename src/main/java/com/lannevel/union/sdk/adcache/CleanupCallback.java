/*
 * Receives the outcome of the batch retry started by RetryTaskManager.cleanupTasks. On success it
 * passes the returned task statuses and the manager's application context to
 * RetryTaskStorage.cleanupTasks. On error it only logs the message.
 */
package com.lannevel.union.sdk.adcache;

import android.util.Log;

import com.lannevel.union.sdk.callback.AdListCallback;
import com.lannevel.union.sdk.model.RetryTaskStatus;
import com.lannevel.union.sdk.utils.RetryTaskStorage;

import java.util.List;

public final class CleanupCallback implements AdListCallback {

    final RetryTaskManager manager;

    public CleanupCallback(RetryTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(int code, String message) {
        Log.e("uad_task_info", "查询任务状态失败，无法清理任务: " + message);
    }

    @Override
    public void onSuccess(List<RetryTaskStatus> statuses) {
        RetryTaskStorage.cleanupTasks(this.manager.context, statuses);
    }
}
