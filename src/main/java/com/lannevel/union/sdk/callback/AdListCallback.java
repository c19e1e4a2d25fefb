package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.model.AdItem;

import java.util.List;

/**
 * Receives the ads from a list request, or an error code with a message.
 */
public interface AdListCallback {
    void onSuccess(List<AdItem> ads);

    void onError(int code, String message);
}
