package com.galvidex.voice.exceptions;

/**
 * Thrown when a post-answer string iterator is advanced past its end.
 */
public class PostStringIteratorAtEndException extends Exception {
    private static final long serialVersionUID = 1L;

    public PostStringIteratorAtEndException() {
        super("Post answer string iterator is at its end");
    }
}
