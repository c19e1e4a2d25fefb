package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The countdown label of a KS draw video ad, which the KS countdown timers write to.
 */
public class KSDrawVideoAdViewHolder {

    public TextView ad_video_time;

    /**
     * The field is null when itemView lacks ad_video_time.
     */
    public KSDrawVideoAdViewHolder(View itemView) {
        ad_video_time = itemView.findViewById(R.id.ad_video_time);
    }
}
