/*
 * Provides one eagerly created shared instance; the private constructor prevents any other.
 */
package com.sdk.singleton;

/**
 * 应用级单例
 */
public final class AppSingleton {
    public static final AppSingleton INSTANCE = new AppSingleton();

    private AppSingleton() {
    }
}
