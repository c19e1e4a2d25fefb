package com.oplus.otrack.config;

/**
 * 应用程序配置对象，定义了应用的各种配置信息，如版本号、包名、版本名称、应用程序名称、构建号等。
 */
public class AppConfig {

    /**
     * 空的应用程序配置对象。
     */
    public static final AppConfig EMPTY = new AppConfig();

    /**
     * 应用程序的版本号。
     */
    private int versionCode;

    /**
     * 应用程序的包名。
     */
    private String packageName = "";

    /**
     * 应用程序的版本名称。
     */
    private String versionName = "";

    /**
     * 应用程序的名称。
     */
    private String appName = "";

    /**
     * 应用程序的构建号。
     */
    private int buildNumber;

    /**
     * 私有构造函数，用于创建空的 AppConfig 对象。
     */
    private AppConfig() {
    }

    /**
     * 使用 Builder 构建的构造函数，用于创建 AppConfig 对象。
     *
     * @param builder Builder 对象，用于构建 AppConfig 对象
     */
    private AppConfig(Builder builder) {
        // Builder strings default to null, unlike the "" defaults used by the empty constructor,
        // so fields not set on the builder become null here. versionCode and buildNumber have no
        // builder setters, so they are always 0 on this path.
        this.versionCode = builder.versionCode;
        this.packageName = builder.packageName;
        this.versionName = builder.versionName;
        this.appName = builder.appName;
        this.buildNumber = builder.buildNumber;
    }

    /**
     * 获取应用程序的名称。
     *
     * @return 应用程序的名称。
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 获取应用程序的包名。
     *
     * @return 应用程序的包名。
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取应用程序的版本号。
     *
     * @return 应用程序的版本号。
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 获取应用程序的版本名称。
     *
     * @return 应用程序的版本名称。
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * 获取应用程序的构建号。
     *
     * @return 应用程序的构建号。
     */
    public int getBuildNumber() {
        return buildNumber;
    }

    /**
     * 设置应用程序的名称。
     *
     * @param appName 应用程序的名称。
     */
    public void setAppName(String appName) {
        // These setters mutate in place. ConfigManager.fillConfig relies on them to complete a
        // caller's config without copying it.
        this.appName = appName;
    }

    /**
     * 设置应用程序的包名。
     *
     * @param packageName 应用程序的包名。
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 设置应用程序的版本名称。
     *
     * @param versionName 应用程序的版本名称。
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Builder 类，用于构建 AppConfig 对象。
     */
    public static class Builder {
        /**
         * No builder method changes this value, so built configs always carry 0.
         */
        private int versionCode = 0;

        /**
         * This stays null unless withPackageName is called. ConfigManager's null and empty checks
         * treat null the same as "".
         */
        private String packageName;

        private String versionName;

        private String appName;

        private int buildNumber;

        /**
         * 设置应用程序的名称。
         *
         * @param appName 应用程序的名称。
         * @return Builder 对象，用于链式调用。
         */
        public Builder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * 设置应用程序的版本名称。
         *
         * @param versionName 应用程序的版本名称。
         * @return Builder 对象，用于链式调用。
         */
        public Builder withVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        /**
         * 设置应用程序的包名。
         *
         * @param packageName 应用程序的包名。
         * @return Builder 对象，用于链式调用。
         */
        public Builder withPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * 构建 AppConfig 对象。
         *
         * @return AppConfig 对象。
         */
        public AppConfig build() {
            return new AppConfig(this);
        }
    }
}
