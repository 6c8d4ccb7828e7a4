/*
 * Builds a query string from header entries, makes random lowercase strings and computes an HMAC.
 * Names, values, the random text and the raw MAC bytes all pass through PercentEncoder.
 */
package app.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {

    private static final SecureRandom RANDOM = new SecureRandom();

    // Each entry is written as name=<separator>value<separator>; entries are joined by the prefix
    public static String buildQueryString(List<HeaderEntry> entries,
                                   String queryPrefixString,
                                   String querySeparatorString,
                                   boolean encode) {
        String queryString = "";
        for (HeaderEntry entry : entries) {
            // Separator then prefix go before each entry except the first. With prefix "&" and
            // separator '"', entries a=1 and b=2 give a="1"&b="2", and an empty list gives an
            // empty string.
            if (queryString.length() != 0) {
                queryString += querySeparatorString;
                queryString += queryPrefixString;
            }
            queryString += encode ? PercentEncoder.encode(entry.getName()) : entry.getName();
            queryString += "=";
            queryString += querySeparatorString;
            queryString += encode ? PercentEncoder.encode(entry.getValue()) : entry.getValue();
        }

        if (queryString.length() != 0) {
            queryString += querySeparatorString;
        }

        return queryString;
    }

    public static String randomString(int seed) {
        return randomAlphaString(16, seed);
    }

    public static String randomAlphaString(int length, int seed) {
        Random random = RANDOM;
        String retval = "";
        for (int i = 0; i < length; i++) {
            // nextDouble is below 1, so the offset runs from 0 to just under 25 and each character
            // falls between 'a' and 'y'.
            retval += (char) ('a' + random.nextDouble() * 25);
        }

        return PercentEncoder.encode(retval);
    }

    public static String hmacBase64(String hashName, String signKey, String signData)
            throws NoSuchAlgorithmException, InvalidKeyException {
        // The same algorithm name keys both the SecretKeySpec and the Mac; key and data bytes come
        // from the platform default charset.
        SecretKeySpec key = new SecretKeySpec(signKey.getBytes(), hashName);
        Mac mac = Mac.getInstance(hashName);
        mac.init(key);
        byte[] rawHmac = mac.doFinal(signData.getBytes());
        return new String(PercentEncoder.encodeBytes(rawHmac));
    }
}
