package com.galvidex.voice.exceptions;

/**
 * Thrown when a setting key is not known.
 */
public class SettingNotFoundException extends SettingsException {
    private static final long serialVersionUID = 1L;

    public SettingNotFoundException(String key) {
        super("Setting not found: " + key);
    }
}
