package com.galvidex.voice.system;

import android.content.ContextWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the SIP trace of the softphone (the native layer writes to it too) so that it can be sent
 * with a problem report. Only the most recent part of the trace is kept.
 */
public class SIPLogger {
    private static final int MAX_LOG_CHARS = 512 * 1024;
    private static final SIPLogger EMPTY = new SIPLogger(null);
    private static volatile SIPLogger sInstance;

    private final StringBuilder mLog = new StringBuilder();
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor();

    /**
     * @param context the context of the softphone (unused by the in-memory trace).
     */
    public SIPLogger(ContextWrapper context) {
    }

    public static void setInstance(SIPLogger logger) {
        sInstance = logger;
    }

    /**
     * @return the logger of the running softphone; without one, a logger with an empty trace.
     */
    public static SIPLogger getInstance() {
        SIPLogger logger = sInstance;
        return logger != null ? logger : EMPTY;
    }

    public static void resetInstance() {
        sInstance = null;
    }

    /**
     * Appends to the trace on a background thread.
     */
    public void writeLogAsync(final String text) {
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                writeLog(text);
            }
        });
    }

    public void writeLog(String text) {
        if (text == null) {
            return;
        }
        synchronized (mLog) {
            mLog.append(text);
            int excess = mLog.length() - MAX_LOG_CHARS;
            if (excess > 0) {
                mLog.delete(0, excess);
            }
        }
    }

    public String getLog() {
        synchronized (mLog) {
            return mLog.toString();
        }
    }

    public void clearLog() {
        synchronized (mLog) {
            mLog.setLength(0);
        }
    }
}
