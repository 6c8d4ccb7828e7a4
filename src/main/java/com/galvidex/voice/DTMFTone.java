package com.galvidex.voice;

import com.galvidex.voice.exceptions.InvalidDTMFToneException;

/**
 * A dialpad key sent as a DTMF tone. Each tone is identified by the ASCII code of its key.
 */
public enum DTMFTone {
    ZERO('0'),
    ONE('1'),
    TWO('2'),
    THREE('3'),
    FOUR('4'),
    FIVE('5'),
    SIX('6'),
    SEVEN('7'),
    EIGHT('8'),
    NINE('9'),
    ASTERISK('*'),
    HASH('#');

    private final byte mAsciiCode;

    DTMFTone(char key) {
        mAsciiCode = (byte) key;
    }

    /**
     * @return the ASCII code of the key of this tone.
     */
    public byte getAsciiCode() {
        return mAsciiCode;
    }

    /**
     * @return true if the byte is the ASCII code of a dialpad key.
     */
    public static boolean isValidDTMF(byte value) {
        for (DTMFTone tone : values()) {
            if (tone.mAsciiCode == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the tone for the ASCII code of a dialpad key.
     * @throws InvalidDTMFToneException if the byte is no dialpad key.
     */
    public static DTMFTone fromByte(byte value) throws InvalidDTMFToneException {
        for (DTMFTone tone : values()) {
            if (tone.mAsciiCode == value) {
                return tone;
            }
        }
        throw new InvalidDTMFToneException(value);
    }
}
