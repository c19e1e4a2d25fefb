// Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: only what the project calls.
package com.qq.e.ads.dfa;

import com.qq.e.comm.util.AdError;

public interface IGDTApkListener {
    void onApkLoad(GDTApk apk);

    void onError(AdError error);
}
