/*
 * Static pass-throughs to android.util.Base64. decode throws IllegalArgumentException on malformed
 * input, as the platform coder does.
 */
package app.sdk.core.util;

import android.util.Base64;

/**
 * Base64 through Android's own coder; flags as in android.util.Base64 (2 is NO_WRAP).
 */
public class Base64Helper {

    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
