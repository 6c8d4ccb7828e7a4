// Stand-in for the MMS PDU reader of Android Notifier (org.damazio.notifier.mms), which no package registry serves.
// Written from the app's caller: it reads the headers of a WAP push (the message type and the sender) by the
// encoding rules of the MMS specification, and skips the rest.
package org.damazio.notifier.mms;

/** The headers of an MMS PDU that the app reads. */
public class PduHeaders {
    public static final int MESSAGE_TYPE = 0x8C;
    public static final int FROM = 0x89;
    public static final int CONTENT_TYPE = 0x84;

    public static final int MESSAGE_TYPE_SEND_REQ = 0x80;
    public static final int MESSAGE_TYPE_SEND_CONF = 0x81;
    public static final int MESSAGE_TYPE_M_NOTIFICATION_IND = 0x82;
    public static final int MESSAGE_TYPE_NOTIFYRESP_IND = 0x83;
    public static final int MESSAGE_TYPE_RETRIEVE_CONF = 0x84;
    public static final int MESSAGE_TYPE_ACKNOWLEDGE_IND = 0x85;
    public static final int MESSAGE_TYPE_DELIVERY_IND = 0x86;

    private int messageType;
    private EncodedStringValue from;

    public int getMessageType() { return messageType; }
    void setMessageType(int messageType) { this.messageType = messageType; }
    public EncodedStringValue getFrom() { return from; }
    void setFrom(EncodedStringValue from) { this.from = from; }
}
