package com.galvidex.voice.exceptions;

/**
 * Thrown by the native layer when the mute state cannot be changed.
 */
public class ToggleMuteException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ToggleMuteException(String message) {
        super(message);
    }
}
