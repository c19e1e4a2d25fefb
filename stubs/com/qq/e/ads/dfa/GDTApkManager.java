// Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: only what the project calls.
package com.qq.e.ads.dfa;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the downloaded apps that are not installed yet: none unless a test adds them.
 */
public class GDTApkManager {

    public static final List<GDTApk> downloaded = new ArrayList<>();
    /**
     * The apps whose install was started, oldest first.
     */
    public final List<GDTApk> installing = new ArrayList<>();
    private final IGDTApkListener listener;

    public GDTApkManager(Context context, IGDTApkListener listener) {
        this.listener = listener;
    }

    public void loadGDTApk() {
        for (GDTApk apk : new ArrayList<>(downloaded)) {
            listener.onApkLoad(apk);
        }
    }

    public void startInstall(GDTApk apk) {
        installing.add(apk);
    }
}
