/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package app.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {

    public static String md5Hex(String string) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(string.getBytes());

        byte[] md5 = md.digest();

        StringBuilder hex = new StringBuilder();
        for (byte aMd5 : md5) {
            // Adding 0x100 keeps leading zeros: 0x0a becomes "10a", and dropping the first
            // character leaves "0a".
            hex.append(Integer.toString((int) (aMd5 & 0xff) + 0x100, 16).substring(1));
        }

        return hex.toString();
    }
}
