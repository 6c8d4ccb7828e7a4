package util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utilities for generating various hashes.
 */
public class HashUtils {

    /**
     * Using given algorithm, generate a hash for the given string and return its hexadecimal representation.
     *
     * @param algoId algorithm to use for hashing.
     * @param toHash string to generate the hash from.
     * @return hash hexadecimal representation, or null if the algorithm is not available.
     */
    private static String digest(String algoId, String toHash) {
        // Uses the platform default charset, so the digest depends on that charset for non-ASCII
        // text. A null string throws here.
        byte[] origBytes = toHash.getBytes();

        StringBuilder builder = new StringBuilder();

        try {
            MessageDigest digester = MessageDigest.getInstance(algoId);
            digester.reset();
            digester.update(origBytes);
            byte[] bytes = digester.digest();
            for (byte aByte : bytes) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1,
                // giving two zero-padded digits per byte. For example, 0x0a becomes "10a", then
                // "0a".
                builder.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException ae) {
            // shouldn't happen.
            ae.printStackTrace();
            // Returns null instead of throwing when the platform has no such algorithm, so callers
            // must handle null.
            return null;
        }

        return builder.toString();
    }

    /**
     * MD5 hash generator.
     *
     * @param toHash string to generate the hash from.
     * @return hash hexadecimal representation.
     */
    public static String md5(String toHash) {
        return digest("MD5", toHash);
    }

    /**
     * SHA1 hash generator.
     *
     * @param toHash string to generate the hash from.
     * @return hash hexadecimal representation.
     */
    public static String sha1(String toHash) {
        return digest("SHA1", toHash);
    }

    /**
     * SHA-256 hash generator.
     *
     * @param toHash string to generate the hash from.
     * @return hash hexadecimal representation.
     */
    public static String sha256(String toHash) {
        return digest("SHA256", toHash);
    }
}
