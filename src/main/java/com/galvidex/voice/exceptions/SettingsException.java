package com.galvidex.voice.exceptions;

/**
 * Base of the errors raised while reading or writing softphone settings.
 */
public class SettingsException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SettingsException(String message) {
        super(message);
    }
}
