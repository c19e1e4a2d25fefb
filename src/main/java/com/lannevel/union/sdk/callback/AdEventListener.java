/*
 * Callback reporting success, or failure with an error code and message.
 */
package com.lannevel.union.sdk.callback;

/**
 * description: 成功或失败的回调
 */
public interface AdEventListener {

    void onSuccess();

    void onError(int code, String msg);
}
