package com.galvidex.voice.exceptions;

/**
 * Thrown when the native libraries cannot be loaded.
 */
public class LoadLibraryException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public LoadLibraryException(Throwable cause) {
        super("Failed to load native library", cause);
    }
}
