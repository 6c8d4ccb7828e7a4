package com.galvidex.voice.exceptions;

/**
 * Thrown when an incoming call cannot be rejected, answered or ended.
 */
public class RejectIncomingCallException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RejectIncomingCallException(String message) {
        super(message);
    }
}
