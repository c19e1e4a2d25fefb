/*
 * Loads the native library ency and calls its native methods with a bp string read from the ADX
 * manager and a caller-supplied cpk, both stored in Ag's static fields. c calls native h on every
 * call and records the result in passed; while initialized is false and h returned true, it also
 * sets the reporter's cpk and calls native g. d does the same setup through native b with an
 * Activity, without calling h. e returns true only when native f succeeds and the most recent c
 * call passed.
 */
package com.lannevel.union.sdk.hz;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.report.AdEventReporter;

public class Ak {

    static {
        // Runs once, on class initialization, so the library is loaded before any native method is
        // called.
        System.loadLibrary("ency");
    }

    /**
     * Becomes true once g or b returns true, after which neither c nor d calls them again.
     */
    private static boolean initialized;
    private static boolean passed;

    private static native boolean b(Activity activity, String bp, String cpk);

    private static native boolean g(String bp, String cpk);

    private static native boolean h(String bp, String cpk);

    private static native boolean f(Intent intent, String c, String vt);

    public static void c(String cpk) {
        // Cleared first so that, if bp or cpk is empty, e reports false until a later c call
        // passes.
        passed = false;
        Ag.list = AdTool.getAdTool().getAdxManager().getBp();
        Ag.mCpk = cpk;
        if (!TextUtils.isEmpty(Ag.list) && !TextUtils.isEmpty(Ag.mCpk)) {
            passed = h(Ag.list, Ag.mCpk);
            if (!initialized) {
                if (passed) {
                    AdEventReporter.setCpk(cpk);
                    initialized = g(Ag.list, Ag.mCpk);
                }
            }

        }
    }

    public static void d(Activity activity, String cpk) {
        Ag.list = AdTool.getAdTool().getAdxManager().getBp();
        Ag.mCpk = cpk;
        if (!TextUtils.isEmpty(Ag.list) && !TextUtils.isEmpty(Ag.mCpk) && !initialized) {
            AdEventReporter.setCpk(cpk);
            initialized = b(activity, Ag.list, Ag.mCpk);
        }
    }

    /**
     * Returns false without calling f until c or d has stored a non-empty bp and cpk; after only d
     * has run, passed is still false, so the result is false.
     */
    public static boolean e(Intent intent, String c, String vt) {
        if (Ag.list != null && Ag.mCpk != null && !TextUtils.isEmpty(Ag.list) && !TextUtils.isEmpty(Ag.mCpk))
            return f(intent, c, vt) && passed;
        return false;
    }
}
