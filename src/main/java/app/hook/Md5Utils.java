/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, returning null
 * for null input or on any exception.
 */
package app.hook;

import java.security.MessageDigest;

public abstract class Md5Utils {
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes("utf-8"));
            byte[] bytes = digest.digest();
            char[] result = new char[bytes.length * 2];
            int index = 0;
            for (byte value : bytes) {
                // Masking to 0..255 undoes sign extension. For example, byte -1 becomes 255, whose
                // high and low nibbles are both 15, giving "ff".
                int current = value & 255;
                result[index++] = HEX_DIGITS[current >>> 4 & 15];
                result[index++] = HEX_DIGITS[current & 15];
            }
            return new String(result);
        } catch (Exception e) {
            return null;
        }
    }
}
