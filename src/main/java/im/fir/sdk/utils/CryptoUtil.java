/*
 * Generates random UUID strings and checks or derives keys from salted MD5 hex digests produced by
 * MD5.digest.
 */
package im.fir.sdk.utils;

import java.util.UUID;

public class CryptoUtil {

    public static final String SALT = "block";

    public static String generUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    public static boolean validKey(String generKey) {
        // The key must be at least 32 characters long. Its first 16 characters are hashed together
        // with SALT, and the last 16 hex characters of that digest must equal the key's characters
        // 16 to 31.
        String md5Key = generKey.substring(0, 16);
        String validKey = generKey.substring(16, 32);
        String md5 = MD5.digest(md5Key + SALT).substring(16, 32);
        return validKey.equals(md5) ? true : false;
    }

    public static String generSign(String timeStamp, String generalKey) {
        String md5 = MD5.digest(generalKey + SALT);
        String source = timeStamp + md5;
        // Characters 8 to 11 of the 32-character hex digest, so the signature is four hex
        // characters.
        String key = MD5.digest(source).substring(8, 12);
        return key;
    }
}
