/*
 * Title click handler for TT download ads in the scene 1–3 layout. It builds a download
 * confirmation dialog wired to DownloadDialogListener and passes the ad's interaction type to the
 * custom item listener. The dialog is shown only while the current activity exists and is neither
 * destroyed nor finishing.
 */
package com.lannevel.union.sdk.banner;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class TitleClickListener implements View.OnClickListener {

    final DrawVideoAdWrapper wrapper;
    final Context context;
    final TTDrawFeedAd ad;

    TitleClickListener(DrawVideoAdWrapper wrapper, Context context, TTDrawFeedAd ad) {
        this.wrapper = wrapper;
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        // The dialog is built and the title click reported before the activity check, so
        // onTitleClick fires even when no dialog is shown.
        Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new DownloadDialogListener(TitleClickListener.this), wrapper.adInfo);
        if (wrapper.customItemClickListener != null) {
            wrapper.customItemClickListener.onTitleClick(ad.getInteractionType());
        }
        if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
            dialog.show();
        }
    }
}
