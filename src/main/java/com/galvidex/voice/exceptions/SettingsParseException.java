package com.galvidex.voice.exceptions;

/**
 * Thrown when a setting is missing, has the wrong type or its JSON cannot be parsed.
 */
public class SettingsParseException extends SettingsException {
    private static final long serialVersionUID = 1L;

    public SettingsParseException(String message) {
        super(message);
    }
}
