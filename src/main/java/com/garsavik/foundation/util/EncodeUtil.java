package com.garsavik.foundation.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of UTF-8 text on one line (no line breaks), as QzkkUtil's encoding needs.
 */
public class EncodeUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encodeBase64(String text) {
        // NO_WRAP leaves out the line break that would otherwise come every 76 characters.
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decodeBase64(String base64) {
        // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(base64, Base64.NO_WRAP), UTF_8);
    }
}
