/*
 * Handles the buttons of the TT download confirmation dialog. Confirming performs a click on the
 * TT layout's action area, which the SDK registered as a click view, and then notifies the custom
 * item listener. Cancelling only notifies that listener.
 */
package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.ui.UnionSDKDialog;

final class DownloadDialogListener implements UnionSDKDialog.OnDownloadDialogBtnClickListener{

    final TitleClickListener listener;

    DownloadDialogListener(TitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownload() {
        listener.wrapper.ttViewHolder.layoutAction.performClick();
        if (listener.wrapper.customItemClickListener != null) {
            listener.wrapper.customItemClickListener.onDownload();
        }
    }

    @Override
    public void onCancel() {
        if (listener.wrapper.customItemClickListener != null) {
            listener.wrapper.customItemClickListener.onCancel();
        }
    }
}
