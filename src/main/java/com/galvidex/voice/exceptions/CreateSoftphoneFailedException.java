package com.galvidex.voice.exceptions;

/**
 * Thrown when the softphone cannot be created.
 */
public class CreateSoftphoneFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public CreateSoftphoneFailedException(Throwable cause) {
        super("Failed to create softphone", cause);
    }
}
