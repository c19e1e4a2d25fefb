package org.cocos2dx.javascript.box.boxtracker.config;

/**
 * Holds state shared by the WeChat login screens. It is a plain static, so each process has its
 * own.
 */
public class Constants {

    /**
     * Where the running WeChat login started; empty when none is running.
     */
    public static String mWXFrom = "";
}
