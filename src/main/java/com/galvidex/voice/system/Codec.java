package com.galvidex.voice.system;

/**
 * Audio codecs, with their RTP payload type. AUTO_SELECT lets the softphone choose.
 */
public enum Codec {
    AUTO_SELECT(-1),
    PCMU(0),
    GSM(3),
    PCMA(8),
    G722(9);

    private final int mPayloadType;

    Codec(int payloadType) {
        mPayloadType = payloadType;
    }

    public int getValue() {
        return mPayloadType;
    }

    /**
     * @return the codec of an RTP payload type, or AUTO_SELECT for one not listed.
     */
    public static Codec fromInt(int payloadType) {
        for (Codec codec : values()) {
            if (codec.mPayloadType == payloadType) {
                return codec;
            }
        }
        return AUTO_SELECT;
    }
}
