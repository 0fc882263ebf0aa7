/*
 * Produces lowercase hex MD5 digests of strings, taking the string's bytes in the platform default
 * charset.
 */
package im.fir.sdk.utils;

import java.security.MessageDigest;

public class MD5 {

    final static String HEXES = "0123456789abcdef";

    private static String getHex(byte[] raw) {
        if (raw == null) {
            return null;
        }
        final StringBuilder hex = new StringBuilder(2 * raw.length);
        for (final byte b : raw) {
            // Masking with 0xF0 before the shift keeps sign extension out. For example, byte -1
            // (0xFF) gives indices 15 and 15 and writes "ff". The 16 digest bytes make 32
            // characters.
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(
                    HEXES.charAt((b & 0x0F)));
        }
        return hex.toString();
    }

    public static String digest(String toMd5) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(toMd5.getBytes());
            result = getHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
