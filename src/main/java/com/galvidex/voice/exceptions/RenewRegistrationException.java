package com.galvidex.voice.exceptions;

/**
 * Thrown by the native layer when the SIP registration cannot be renewed.
 */
public class RenewRegistrationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RenewRegistrationException(String message) {
        super(message);
    }
}
