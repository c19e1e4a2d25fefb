/*
 * Keeps one manager per string key in a static map and gives each an AppConfig drawn from the
 * caller or from the app's package data. getOrCreate builds a manager only the first time a key is
 * seen, under the class lock. The constructor either fills blank text fields of a supplied config
 * from the Context or, with no config, reads PackageInfo. When that lookup fails the shared EMPTY
 * object is stored, and getConfig retries the lookup on every call until it succeeds.
 */
package com.oplus.otrack.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.oplus.otrack.util.ContextUtils;
import com.oplus.otrack.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * ConfigManager 是 OTrack 框架的配置管理类，用于管理应用的配置信息。
 * 通过 ConfigManager，可以获取或创建特定应用的配置，并进行管理。
 */
public class ConfigManager {
    /**
     * Shared by all keys; it is read and written only inside the static synchronized methods.
     */
    private static Map<String, ConfigManager> instances = new HashMap<>();
    private final String key;
    private AppConfig config;
    private final Context context;

    /**
     * 构造一个新的 ConfigManager 实例。
     *
     * @param key     配置管理器的唯一标识符
     * @param context 应用程序的上下文
     * @param config  应用程序的配置信息
     */
    private ConfigManager(String key, Context context, AppConfig config) {
        this.key = key;
        this.context = context;
        // A supplied config is changed in place, so the caller's own object ends up holding the
        // filled values.
        this.config = config != null ? fillConfig(context, config) : buildDefaultConfig(context);
    }

    /**
     * 错误信息
     *
     * @return 返回错误信息 String
     */
    private static String getErrorMessage() {
        return "createDefaultConfig PackageManager.NameNotFoundException."; //NON-NLS
    }

    /**
     * 获取与给定键关联的 ConfigManager 实例。
     *
     * @param key 配置管理器的唯一标识符
     * @return 与给定键关联的 ConfigManager 实例
     */
    public static synchronized ConfigManager getInstance(final String key) {
        return instances.get(key);
    }

    /**
     * 获取与给定键关联的 ConfigManager 实例，如果不存在则创建一个新的实例并将其存储在实例映射中。
     *
     * @param key     配置管理器的唯一标识符
     * @param context 应用程序的上下文
     * @param config  应用程序的配置信息
     * @return 与给定键关联的 ConfigManager 实例
     */
    public static synchronized ConfigManager getOrCreate(final String key, final Context context,
                                                         final AppConfig config) {
        ConfigManager instance = getInstance(key);

        // Only the first call for a key creates the manager; later calls return it and ignore
        // their context and config arguments.
        if (instance == null) {
            instance = new ConfigManager(key, context, config);
            instances.put(key, instance);
        }

        return instance;
    }

    /**
     * 构建默认的应用程序配置信息。
     *
     * @param context 应用程序的上下文
     * @return 默认的应用程序配置信息
     */
    private AppConfig buildDefaultConfig(final Context context) {
        PackageInfo packageInfo = null;

        PackageManager packageManager = context.getPackageManager();

        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure packageInfo stays null, which sends control to the EMPTY branch below.
            Logger.error("OTrackContext", ConfigManager::getErrorMessage);
        }

        if (packageInfo != null) {
            return new AppConfig.Builder()
                    .withPackageName(packageInfo.packageName)
                    .withVersionName(packageInfo.versionName)
                    .withAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString())
                    .build();

        } else {
            // Returning the EMPTY object itself lets getConfig recognise the failure and rebuild
            // later.
            return AppConfig.EMPTY;
        }
    }

    /**
     * 填充应用程序的配置信息。
     *
     * @param context 应用程序的上下文
     * @param config  应用程序的配置信息
     * @return 填充后的应用程序配置信息
     */
    private AppConfig fillConfig(Context context, AppConfig config) {
        // isEmpty is true for both null and "", so either counts as unset; versionCode and
        // buildNumber are never filled here.
        if (TextUtils.isEmpty(config.getPackageName())) {
            config.setPackageName(ContextUtils.getPackageName(context));
        }

        if (TextUtils.isEmpty(config.getVersionName())) {
            config.setVersionName(ContextUtils.getVersionName(context));
        }

        if (TextUtils.isEmpty(config.getAppName())) {
            config.setAppName(ContextUtils.getAppName(context));
        }

        return config;
    }

    /**
     * 获取应用程序的配置信息。
     *
     * @return 应用程序的配置信息
     */
    public AppConfig getConfig() {
        // AppConfig defines no equals, so this is a reference check against EMPTY; a successful
        // rebuild replaces the stored config.
        return AppConfig.EMPTY.equals(config) ? (config = buildDefaultConfig(context)) : config;
    }
}
