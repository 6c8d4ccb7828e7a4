package com.galvidex.voice.exceptions;

/**
 * Thrown when no call with the given id is known to the softphone.
 */
public class CallNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CallNotFoundException(String callId) {
        super("Call not found: " + callId);
    }
}
