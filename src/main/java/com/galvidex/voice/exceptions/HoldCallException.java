package com.galvidex.voice.exceptions;

/**
 * Thrown when a call cannot be put on or taken off hold.
 */
public class HoldCallException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public HoldCallException(String message) {
        super(message);
    }
}
