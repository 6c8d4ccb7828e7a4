// Stand-in for the MMS PDU reader of Android Notifier (org.damazio.notifier.mms), which no package registry serves.
// Written from the app's caller: it reads the headers of a WAP push (the message type and the sender) by the
// encoding rules of the MMS specification, and skips the rest.
package org.damazio.notifier.mms;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Reads the header fields of an MMS PDU. */
public class PduParser {
    private static final int FROM_ADDRESS_PRESENT = 0x80;
    private static final int CHARSET_UTF8 = 106;
    private static final int CHARSET_ASCII = 3;
    private static final int CHARSET_LATIN1 = 4;

    /** The headers, or null when the data is missing or cut short. */
    public PduHeaders parseHeaders(byte[] pdu) {
        if (pdu == null) {
            return null;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(pdu);
        PduHeaders headers = new PduHeaders();
        while (in.available() > 0) {
            int field = in.read();
            if (field < 0x80) {
                // An application header: a name and a value, both texts.
                readText(in, field);
                readText(in, in.read());
                continue;
            }
            if (field == PduHeaders.CONTENT_TYPE) {
                break;
            }
            byte[] value = readValue(in);
            if (value == null) {
                return null;
            }
            if (field == PduHeaders.MESSAGE_TYPE && value.length == 1) {
                headers.setMessageType(value[0] & 0xFF);
            } else if (field == PduHeaders.FROM && value.length > 0 && (value[0] & 0xFF) == FROM_ADDRESS_PRESENT) {
                headers.setFrom(decodeString(Arrays.copyOfRange(value, 1, value.length)));
            }
        }
        return headers;
    }

    /** A value: a short integer, a length-prefixed block, or a text; its bytes, without the length prefix. */
    private static byte[] readValue(ByteArrayInputStream in) {
        in.mark(1);
        int first = in.read();
        if (first < 0) {
            return null;
        }
        if (first >= 0x80) {
            return new byte[] {(byte) first};
        }
        int length;
        if (first <= 30) {
            length = first;
        } else if (first == 31) {
            length = readUintvar(in);
        } else {
            return readText(in, first);
        }
        if (length < 0 || length > in.available()) {
            return null;
        }
        byte[] data = new byte[length];
        in.read(data, 0, length);
        return data;
    }

    /** A text whose first byte is given, up to its terminating zero. */
    private static byte[] readText(ByteArrayInputStream in, int first) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int b = first;
        if (b == 0x7F) {
            // A quote before a text that starts with a high byte.
            b = in.read();
        }
        while (b > 0) {
            out.write(b);
            b = in.read();
        }
        return out.toByteArray();
    }

    private static int readUintvar(ByteArrayInputStream in) {
        int result = 0;
        for (int i = 0; i < 5; i++) {
            int b = in.read();
            if (b < 0) {
                return -1;
            }
            result = (result << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        return -1;
    }

    /** An encoded string: a plain text, or a length, a character set and a text. */
    private static EncodedStringValue decodeString(byte[] data) {
        if (data.length == 0) {
            return new EncodedStringValue(new byte[0], StandardCharsets.UTF_8);
        }
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        int first = in.read();
        if (first > 31) {
            return new EncodedStringValue(readText(in, first), StandardCharsets.UTF_8);
        }
        byte[] block = readValueAfter(in, first);
        if (block == null || block.length == 0) {
            return new EncodedStringValue(new byte[0], StandardCharsets.UTF_8);
        }
        ByteArrayInputStream blockIn = new ByteArrayInputStream(block);
        int charsetByte = blockIn.read();
        int charset = (charsetByte & 0x80) != 0 ? charsetByte & 0x7F : charsetByte;
        return new EncodedStringValue(readText(blockIn, blockIn.read()), charsetFor(charset));
    }

    private static byte[] readValueAfter(ByteArrayInputStream in, int first) {
        int length = first == 31 ? readUintvar(in) : first;
        if (length < 0 || length > in.available()) {
            return null;
        }
        byte[] block = new byte[length];
        in.read(block, 0, length);
        return block;
    }

    private static Charset charsetFor(int mibEnum) {
        switch (mibEnum) {
            case CHARSET_ASCII:
                return StandardCharsets.US_ASCII;
            case CHARSET_LATIN1:
                return StandardCharsets.ISO_8859_1;
            case CHARSET_UTF8:
            default:
                return StandardCharsets.UTF_8;
        }
    }
}
