/*
 * Defines the host's handle on a loaded draw video ad and the callbacks it drives. The interaction
 * listener hears render success with the view and its size, or render failure, and then show and
 * click. The video listener follows playback: load, start, pause, continue, progress, completion
 * and error. The custom item listener covers download, cancel and title taps. resume, release and
 * destroy are its lifecycle hooks, and a load reports to UnionDrawVideoAdListener with an error or
 * a list of ads.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.model.AdInfo;

import java.util.List;

/**
 * A loaded draw (full-screen vertical) video ad: its view is built when the host sets its
 * interaction listener, then render plays it.
 */
public interface UnionDrawVideoAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    void setVideoListener(VideoListener videoListener);

    void setCustomItemClickListener(CustomItemClickListener customItemClickListener);

    double getVideoDuration();

    String getId();

    String getTitle();

    String getCpm();

    View getDrawView();

    boolean isValid();

    String getWfSort();

    String getCacheTime();

    void setInteractionListener(InteractionListener interactionListener);

    void render();

    void destroy();

    int getProType();

    String source();

    void resume();

    void release();

    interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String message, int code);

        void onAdShow(View view, int type);

        void onAdClick(View view, int type);
    }

    interface VideoListener {
        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onVideoError(int errorCode, int extraCode);

        void onVideoLoad();

        void onProgressUpdate(long current, long duration);
    }

    interface CustomItemClickListener {
        void onDownload();

        void onCancel();

        void onTitleClick(int type);
    }

    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionDrawVideoAd> ads);
    }
}
