package com.galvidex.voice;

import java.util.logging.Level;

/**
 * Receives the log output of the voice library. An application may set its own.
 */
public interface PTAPILogger {
    void log(Level level, String message);

    void log(Level level, Throwable throwable);

    void log(Level level, String message, Throwable throwable);

    void logEvent(int type, Level level, String category, String message, String[] specKeys, String[] specValues);
}
