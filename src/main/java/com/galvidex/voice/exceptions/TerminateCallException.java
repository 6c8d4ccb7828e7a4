package com.galvidex.voice.exceptions;

/**
 * Thrown by the native layer when a call cannot be ended.
 */
public class TerminateCallException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TerminateCallException(String message) {
        super(message);
    }
}
