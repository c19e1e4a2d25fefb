package com.gyf.immersionbar;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Fragment that forwards its lifecycle to an ImmersionDelegate
 */
public final class RequestBarManagerFragment extends Fragment {

    private ImmersionDelegate ᦽ;

    /**
     * Lazily creates the ImmersionDelegate on the first call. Later calls ignore target and return
     * the same ImmersionBar.
     */
    public ImmersionBar ᦽ(Object target) {
        if (ᦽ == null) {
            ᦽ = new ImmersionDelegate(target);
        }
        return ᦽ.ᦽ();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(ᦽ != null) {
            ᦽ.ᦽ(getResources().getConfiguration());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ᦽ != null) {
            ᦽ.ឩ();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ᦽ != null) {
            ᦽ.Ꮬ();
            // Cleared after teardown so the null checks in the other callbacks skip a destroyed
            // delegate.
            ᦽ = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ᦽ != null) {
            ᦽ.ឩ(newConfig);
        }
    }
}
