package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The SDK's dialogs: the confirmation asked before a download ad's app is downloaded.
 */
public class UnionSDKDialog {

    /**
     * Builds, without showing, a dialog asking whether to download the ad's app. It is built on the
     * current activity, or on the given context when there is none.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo info) {
        // The current activity is preferred because showing an AlertDialog needs an activity's
        // window; with only an application context, show() fails.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        Context dialogContext = activity != null ? activity : context;
        String name = null;
        if (info != null) {
            // The app name comes first and the title is the fallback; when both are empty, a
            // generic question is shown.
            name = !TextUtils.isEmpty(info.appName) ? info.appName : info.title;
        }
        String message = TextUtils.isEmpty(name) ? "是否下载该应用？" : "是否下载「" + name + "」？";
        return new AlertDialog.Builder(dialogContext)
                .setTitle("下载提示")
                .setMessage(message)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the listener runs, so a listener that opens another
                        // dialog does not stack on this one. Back or an outside tap cancels
                        // without calling either method.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onDownload();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }

    /**
     * The two buttons of the download dialog.
     */
    public interface OnDownloadDialogBtnClickListener {
        void onDownload();

        void onCancel();
    }
}
