package com.galvidex.voice.exceptions;

/**
 * Thrown by the native layer when a DTMF tone cannot be dialed.
 */
public class DialDTMFException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DialDTMFException(String message) {
        super(message);
    }
}
