/*
 * Encodes a byte array into standard Base64 text as ASCII bytes, using '+', '/' and '=' padding.
 * The static block fills a 64-entry alphabet table and a 255-entry reverse table that maps
 * alphabet characters to their 6-bit values and every other index to -1. encode turns each whole
 * 3-byte group into 4 characters, then writes a trailing 1 or 2 bytes as a padded final group.
 */
package app.security;

class Base64Encoder {

    private static byte[] DECODE_TABLE = new byte[255];
    private static byte[] ENCODE_TABLE = new byte[64];
    static {
        for (int i = 0; i < 255; i++) {
            DECODE_TABLE[i] = -1;
        }
        // Reverse values follow the alphabet order: for example, 'C' maps to 2, 'c' to 28 and '5'
        // to 57.
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        int i = 0;
        for (int c = 'A'; c <= 'Z'; c++) {
            ENCODE_TABLE[i++] = (byte) c;
        }
        for (int c = 'a'; c <= 'z'; c++) {
            ENCODE_TABLE[i++] = (byte) c;
        }
        for (int c = '0'; c <= '9'; c++) {
            ENCODE_TABLE[i++] = (byte) c;
        }
        ENCODE_TABLE[i++] = '+';
        ENCODE_TABLE[i]   = '/';
    }

    public static byte[] encode(byte bytes[]) {
        int numBits = bytes.length * 8;
        int mod = numBits % 24;
        int numFullChunks = numBits / 24;
        // Length is 4 characters per started 3-byte group: 4 input bytes give 8, and an empty
        // input gives an empty array.
        byte encoded[] = mod == 0 ? new byte[4 * numFullChunks] : new byte[4 * (numFullChunks + 1)];
        for (int i = 0; i < numFullChunks; i++) {
            int pos = 3 * i;
            byte b1 = bytes[pos];
            byte b2 = bytes[pos + 1];
            byte b3 = bytes[pos + 2];
            byte l = (byte) (b2 & 0xf);
            byte k = (byte) (b1 & 0x3);
            int encodePos = i * 4;
            // For negative bytes, the XOR clears the sign-extended high bits of the shift
            byte val1 = (b1 & 0xFFFFFF80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
            byte val2 = (b2 & 0xFFFFFF80) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xF0);
            byte val3 = (b3 & 0xFFFFFF80) == 0 ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xFC);
            encoded[encodePos] = ENCODE_TABLE[val1];
            // Tracing "Man" (0x4D 0x61 0x6E) gives indexes 19, 22, 5 and 46, which spell "TWFu";
            // this second index joins b1's low 2 bits with b2's top 4.
            encoded[encodePos + 1] = ENCODE_TABLE[val2 | k << 4];
            encoded[encodePos + 2] = ENCODE_TABLE[l << 2 | val3];
            encoded[encodePos + 3] = ENCODE_TABLE[b3 & 0x3f];
        }

        int pos = 3 * numFullChunks;
        int encodePos = 4 * numFullChunks;
        // One leftover byte gives two characters and "==", so "M" becomes "TQ==".
        if (mod == 8) {
            byte b1 = bytes[pos];
            byte k = (byte) (b1 & 0x3);
            byte val1 = (b1 & 0xFFFFFF80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
            encoded[encodePos] = ENCODE_TABLE[val1];
            encoded[encodePos + 1] = ENCODE_TABLE[k << 4];
            encoded[encodePos + 2] = '=';
            encoded[encodePos + 3] = '=';
        } else if (mod == 16) {
            byte b1 = bytes[pos];
            byte b2 = bytes[pos + 1];
            byte l = (byte) (b2 & 0xf);
            byte k = (byte) (b1 & 0x3);
            byte val1 = (b1 & 0xFFFFFF80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
            byte val2 = (b2 & 0xFFFFFF80) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xF0);
            encoded[encodePos] = ENCODE_TABLE[val1];
            encoded[encodePos + 1] = ENCODE_TABLE[val2 | k << 4];
            encoded[encodePos + 2] = ENCODE_TABLE[l << 2];
            encoded[encodePos + 3] = '=';
        }
        return encoded;
    }
}
