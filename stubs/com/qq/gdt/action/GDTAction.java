// Stand-in for the GDT action (conversion) SDK, which no registry serves: only what the project calls.
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {

    public static boolean anidEnabled = true;
    public static String userActionSetId;
    public static boolean started;
    /**
     * The actions logged since start, oldest first.
     */
    public static final List<String> actions = new ArrayList<>();

    public static void setAnidEnable(boolean enable) {
        anidEnabled = enable;
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        GDTAction.userActionSetId = userActionSetId;
    }

    public static void start() {
        started = userActionSetId != null;
    }

    public static void logAction(String action) {
        if (started) {
            actions.add(action);
        }
    }
}
