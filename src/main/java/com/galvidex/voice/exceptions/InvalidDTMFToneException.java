package com.galvidex.voice.exceptions;

/**
 * Thrown when a byte does not stand for a DTMF tone.
 */
public class InvalidDTMFToneException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidDTMFToneException(byte value) {
        super("Invalid DTMF tone: " + value);
    }
}
