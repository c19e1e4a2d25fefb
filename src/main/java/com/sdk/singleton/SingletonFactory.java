/*
 * Static helpers: isEnabled always returns false whatever context is passed, and getInstance
 * ignores its argument and returns the shared AppSingleton.
 */
package com.sdk.singleton;

import android.app.Application;
import android.content.Context;

/**
 * 单例工厂
 */
public final class SingletonFactory {

    public static boolean isEnabled(Context context){
        return false;
    }

    /**
     * 获取应用级单例
     *
     * @param application 应用对象
     * @return 单例
     */
    public static AppSingleton getInstance(Application application) {
        return AppSingleton.INSTANCE;
    }

}
