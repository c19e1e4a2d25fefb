package com.lannevel.union.sdk.hz;

/**
 * What Ak's check last ran on: the ADX settings' list and the host's key.
 */
public class Ag {
    /**
     * Plain static fields shared by every caller in the process.
     */
    public static String list;
    public static String mCpk;
}
