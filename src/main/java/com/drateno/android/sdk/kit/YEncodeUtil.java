package com.drateno.android.sdk.kit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digests for request signs.
 */
public class YEncodeUtil {

    /**
     * The 32 lower-case hex digits of the MD5 of the UTF-8 text; "" for null.
     */
    public static String MD5Encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff and %02x give two digits per byte, so 0x0a becomes "0a" and the 16 bytes
                // make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            YLog.e("[YEncodeUtil]", e);
            return "";
        }
    }
}
