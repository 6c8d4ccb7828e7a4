package com.galvidex.misadex.logging;

import java.util.logging.Level;

import app.misadex.log.AdLog;

/**
 * The ad library's logger. Its level is the level of {@link AdLog}; a message whose arg1 carries this
 * logger's hash code changes it.
 */
public final class MisadexLogger {

    private static final MisadexLogger INSTANCE = new MisadexLogger();

    private MisadexLogger() {
    }

    public static MisadexLogger getInstance() {
        return INSTANCE;
    }

    public void setLevel(Level level) {
        AdLog.setLevel(level);
    }
}
