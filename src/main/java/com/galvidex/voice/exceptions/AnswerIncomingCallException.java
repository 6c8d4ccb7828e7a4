package com.galvidex.voice.exceptions;

/**
 * Thrown by the native layer when an incoming call cannot be answered.
 */
public class AnswerIncomingCallException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public AnswerIncomingCallException(String message) {
        super(message);
    }
}
