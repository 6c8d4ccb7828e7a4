package com.galvidex.voice.exceptions;

/**
 * Thrown by the native layer when the hold state of a call cannot be toggled.
 */
public class ToggleHoldException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ToggleHoldException(String message) {
        super(message);
    }
}
