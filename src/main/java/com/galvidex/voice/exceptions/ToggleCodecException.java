package com.galvidex.voice.exceptions;

/**
 * Thrown by the native layer when the codec of a call cannot be switched.
 */
public class ToggleCodecException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ToggleCodecException(String message) {
        super(message);
    }
}
