/*
 * Checked exception whose message quotes the text that failed to parse.
 */
package com.galvidex.voice.pjsua;

public class SettingsParseException extends Exception {
    private static final long serialVersionUID = -2080341940636228766L;

    public SettingsParseException(String aJsonString) {
        super("Badly formed JSON = '" + aJsonString + "'.");
    }
}
