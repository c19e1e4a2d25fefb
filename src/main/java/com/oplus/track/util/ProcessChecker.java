/*
 * Decides whether this is the main process by comparing the current process name with the package
 * name. On Android P and later the name comes from Application; before that it is found among the
 * running processes by pid.
 */
package com.oplus.track.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ProcessChecker {

    /**
     * Whether this is the app's main process, the one named after its package.
     */
    public static boolean isMainProcess(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    name = info.processName;
                }
            }
        }
        // When no running process has this pid, name stays null and the result is false.
        return context.getPackageName().equals(name);
    }
}
