package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.model.RetryTaskStatus;

import java.util.List;

/**
 * Receives the statuses of a batch of retried tasks, or an error code with a message.
 */
public interface AdListCallback {
    void onSuccess(List<RetryTaskStatus> statuses);

    void onError(int code, String message);
}
