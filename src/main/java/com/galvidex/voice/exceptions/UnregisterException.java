package com.galvidex.voice.exceptions;

/**
 * Thrown by the native layer when the SIP account cannot be unregistered.
 */
public class UnregisterException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UnregisterException(String message) {
        super(message);
    }
}
