/*
 * A platform fragment whose lifecycle callbacks drive one ImmersionDelegate created by get. Each
 * callback checks mDelegate for null, so callbacks before get or after onDestroy do nothing.
 * onActivityCreated and onConfigurationChanged pass a Configuration on so the delegate can report
 * bar changes. onDestroy tears the delegate down and clears the field, so a later get builds a new
 * one from its target.
 */
package com.gyf.immersionbar;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Fragment that forwards its lifecycle to an ImmersionDelegate
 */
public final class RequestBarManagerFragment extends Fragment {

    private ImmersionDelegate mDelegate;

    /**
     * Lazily creates the ImmersionDelegate on the first call. Later calls ignore target and return
     * the same ImmersionBar.
     */
    public ImmersionBar get(Object target) {
        if (mDelegate == null) {
            mDelegate = new ImmersionDelegate(target);
        }
        return mDelegate.get();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(mDelegate != null) {
            // No Configuration arrives with this callback, so the fragment's current resource
            // configuration is used.
            mDelegate.onActivityCreated(getResources().getConfiguration());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDelegate != null) {
            mDelegate.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDelegate != null) {
            mDelegate.onDestroy();
            mDelegate = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDelegate != null) {
            mDelegate.onConfigurationChanged(newConfig);
        }
    }
}
