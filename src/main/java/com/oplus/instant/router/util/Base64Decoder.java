/*
 * Decodes Base64 text with default flags into a string using the platform charset.
 */
package com.oplus.instant.router.util;

import android.util.Base64;

public class Base64Decoder {
    public static String decodeBase64(String input) {
        return new String(Base64.decode(input.getBytes(), Base64.DEFAULT));
    }
}
