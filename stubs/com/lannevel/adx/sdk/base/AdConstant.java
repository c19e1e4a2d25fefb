// Replacement of the maker's ADX SDK, which no registry serves: a small working version of what the project calls.
package com.lannevel.adx.sdk.base;

/**
 * Layout switches the host sets: template ads as wide as the screen, and as high as their content.
 */
public class AdConstant {
    public static boolean isAdFullWidth;
    public static boolean isAdAutoHeight;
}
