package app.security;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Percent-encoding as OAuth 1.0 signs it (RFC 3986: only letters, digits, '-', '.', '_' and '~'
 * stay as they are, a space becomes %20), and the Base64 form of signatures.
 */
public final class PercentEncoder {

    private PercentEncoder() {
    }

    /**
     * Percent-encodes the UTF-8 bytes of value; null gives "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8")
                    .replace("+", "%20")
                    .replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 is not supported", e);
        }
    }

    /**
     * Same as {@link #encode(String)}: the value is always taken as UTF-8.
     */
    public static String encodeUTF8(String value) {
        return encode(value);
    }

    /**
     * Base64 (standard alphabet, padded) of the bytes, as ASCII bytes.
     */
    public static byte[] encodeBytes(byte[] bytes) {
        return Base64Encoder.encode(bytes);
    }
}
