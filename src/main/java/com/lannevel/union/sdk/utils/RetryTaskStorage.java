/*
 * Keeps a set of retry task ids in one private preferences file: saving adds an id, and cleanup
 * removes the ids that a status list marks finished.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.union.sdk.model.RetryTaskStatus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The retry tasks not finished yet, by id, kept in the app's private preferences.
 */
public final class RetryTaskStorage {
    static final String PREFS = "union_retry_tasks";
    static final String KEY_TASKS = "tasks";

    private RetryTaskStorage() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Static synchronization keeps each read, change and write whole, so two calls cannot drop
     * each other's ids; apply writes asynchronously.
     */
    public static synchronized void saveTask(Context context, String taskId) {
        // The set from getStringSet must not be modified, so it is copied before adding; a
        // duplicate id leaves the set unchanged.
        Set<String> tasks = new HashSet<>(prefs(context).getStringSet(KEY_TASKS, new HashSet<String>()));
        tasks.add(taskId);
        prefs(context).edit().putStringSet(KEY_TASKS, tasks).apply();
    }

    /**
     * Drops the tasks that finished.
     */
    public static synchronized void cleanupTasks(Context context, List<RetryTaskStatus> statuses) {
        Set<String> tasks = new HashSet<>(prefs(context).getStringSet(KEY_TASKS, new HashSet<String>()));
        for (RetryTaskStatus status : statuses) {
            // Unfinished tasks stay; a finished id not in the set is ignored.
            if (status.finished) {
                tasks.remove(status.taskId);
            }
        }
        prefs(context).edit().putStringSet(KEY_TASKS, tasks).apply();
    }
}
