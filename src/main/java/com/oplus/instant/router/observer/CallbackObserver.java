/*
 * Watches one content URI and, on the first change reported for it, builds a response from that
 * URI and passes it with the stored params to the callback, then unregisters itself. All observers
 * share one static handler thread, created lazily under a lock, so notifications arrive off the
 * main thread. A change without a URI is forwarded using the stored URI. If no URI is stored, the
 * observer only unregisters.
 */
package com.oplus.instant.router.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.util.UriResponseBuilder;

import java.util.Map;

public class CallbackObserver extends ContentObserver {
    private Context context;
    private Map<String, Object> params;
    private Callback callback;
    private Uri uri;

    private static Handler callbackHandler;
    private static HandlerThread callbackThread;  // 独立线程
    private static final Object handlerLock = new Object();

    public CallbackObserver(Context context, Map<String, Object> params, Callback callback, Uri uri) {
        // 使用独立 HandlerThread 接收回调
        super(getCallbackHandler());
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.uri = uri;
    }

    /**
     * 获取独立的回调处理器线程
     * 线程安全的单例获取方式
     */
    protected static Handler getCallbackHandler() {
        synchronized (handlerLock) {
            // A new thread is made when none exists or the old one has quit; otherwise every
            // observer reuses the same handler.
            if (callbackThread == null || !callbackThread.isAlive()) {
                callbackThread = new HandlerThread("instant_callback");
                callbackThread.start();
                Looper looper = callbackThread.getLooper();
                if (looper != null) {
                    callbackHandler = new Handler(looper);
                } else {
                    // getLooper returns null when the thread is not alive, so the handler falls
                    // back to the calling thread's looper.
                    callbackHandler = new Handler();
                }
            }
            return callbackHandler;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        if (uri != null) {
            onChange(selfChange, uri);
        } else if (context != null) {
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Changes for other URIs are ignored and leave the observer registered.
        if (this.uri != null && this.uri.equals(uri)) {
            if (context != null && callback != null) {
                callback.onResponse(params, UriResponseBuilder.build(context, uri));
            }
            // Unregisters even when the callback is null, so a matching change always ends the
            // observation.
            if (context != null) {
                context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }
}
