/*
 * Holds one softphone log entry. The constructor sets all five fields and nothing else writes
 * them, so the object does not change after construction.
 */
package com.galvidex.voice;

/**
 * An event from the softphone's event log, passed to the application to be sent to the server.
 */
public class LogEvent {
    private int mType;
    private String mLevel;
    private String mCategory;
    private String mMessage;
    private long mTimestamp;

    public LogEvent(int type, String level, String category, String message, long timestamp) {
        mType = type;
        mLevel = level;
        mCategory = category;
        mMessage = message;
        mTimestamp = timestamp;
    }

    public int getType() {
        return mType;
    }

    public String getLevel() {
        return mLevel;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getMessage() {
        return mMessage;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public String toString() {
        // For example, timestamp 1000, level INFO, category sip, type 3 and message ok give "1000
        // [INFO] sip (3): ok".
        return mTimestamp + " [" + mLevel + "] " + mCategory + " (" + mType + "): " + mMessage;
    }
}
