/*
 * Produces random alphanumeric strings from a SecureRandom; PrivacyRequest uses them as verifiers.
 */
package app.privacy2;

import java.security.SecureRandom;
import java.util.Random;

public class RandomStrings {

    public static final Random random = new SecureRandom();
    public static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    /**
     * Each of the 32 characters is drawn from 62 symbols, about 190 bits in total.
     */
    public static String generateRandomString() {
        char[] chars = new char[32];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = alphabet[random.nextInt(alphabet.length)];
        }
        return new String(chars);
    }
}
