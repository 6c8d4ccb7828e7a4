package com.galvidex.voice.exceptions;

/**
 * Thrown by the native layer when the mute state of a call cannot be set.
 */
public class MuteException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MuteException(String message) {
        super(message);
    }
}
