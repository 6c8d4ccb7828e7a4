/*
 * Wraps a PTAPILogger and puts a fixed tag in front of every message it forwards; the
 * throwable-only overload has no message, so it passes through without the tag.
 */
package com.galvidex.voice.client;

import com.galvidex.voice.PTAPILogger;

import java.util.logging.Level;

public class PTAPILoggerDecorator {

    private final PTAPILogger mLogger;
    private String mTag;

    public void log(Level level, String message) {
        mLogger.log(level, mTag+message);
    }

    public void log(Level level, Throwable e) {
        mLogger.log(level, e);
    }

    public void log(Level level, String msg, Throwable e) {
        mLogger.log(level, mTag+msg, e);
    }

    public PTAPILoggerDecorator(PTAPILogger logger, String tag) {
        mLogger = logger;
        mTag = tag;
    }

    public PTAPILogger getPTAPILogger() {
        return mLogger;
    }
}
