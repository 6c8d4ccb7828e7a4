// Stand-in for the MMS PDU reader of Android Notifier (org.damazio.notifier.mms), which no package registry serves.
// Written from the app's caller: it reads the headers of a WAP push (the message type and the sender) by the
// encoding rules of the MMS specification, and skips the rest.
package org.damazio.notifier.mms;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** A header text with its character set. */
public class EncodedStringValue {
    private final byte[] data;
    private final Charset charset;

    public EncodedStringValue(byte[] data, Charset charset) {
        this.data = data;
        this.charset = charset == null ? StandardCharsets.UTF_8 : charset;
    }

    public String getString() {
        return new String(data, charset);
    }

    public byte[] getTextString() {
        return data.clone();
    }
}
