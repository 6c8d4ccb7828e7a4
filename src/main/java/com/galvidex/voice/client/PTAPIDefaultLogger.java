/*
 * Writes PTAPILogger output to the Android log under one tag, mapping java.util.logging levels to
 * Log priorities: SEVERE to error, WARNING to warn, INFO and CONFIG to info, FINE and FINER to
 * debug, and FINEST to verbose. Structured events are flattened into one comma-separated line and
 * logged at the event's own level.
 */
package com.galvidex.voice.client;

import android.text.TextUtils;
import android.util.Log;

import app.contract.Contract;

import com.galvidex.voice.PTAPILogger;

import java.util.logging.Level;

public class PTAPIDefaultLogger implements PTAPILogger{

    private static final String TAG = "PTAPI";

    @Override
    public void log(Level level, String message) {
        logDefault(level, message);
    }

    @Override
    public void log(Level level, Throwable e) {
        // A throwable that comes without a message is logged with an empty message string.
        logDefault(level, "", e);
    }

    @Override
    public void log(Level level, String msg, Throwable e) {
        logDefault(level, msg, e);
    }

    private void logDefault(Level level, String message, Throwable throwable) {
        if(level==Level.SEVERE) {
            Log.e(TAG, message, throwable);
        } else if(level==Level.WARNING) {
            Log.w(TAG, message, throwable);
        } else if(level==Level.INFO || level==Level.CONFIG) {
            Log.i(TAG, message, throwable);
        } else if(level==Level.FINE || level==Level.FINER) {
            Log.d(TAG, message, throwable);
        } else {
            // Levels are compared by reference, so any other level, including ALL, OFF or a custom
            // Level, reaches this branch and must pass the FINEST check in Contract.assertTrue.
            Contract.assertTrue(level==Level.FINEST);
            Log.v(TAG, message, throwable);
        }
    }

    private void logDefault(Level level, String message) {
        if(level==Level.SEVERE) {
            Log.e(TAG, message);
        } else if(level==Level.WARNING) {
            Log.w(TAG, message);
        } else if(level==Level.INFO || level==Level.CONFIG) {
            Log.i(TAG, message);
        } else if(level==Level.FINE || level==Level.FINER) {
            Log.d(TAG, message);
        } else {
            Contract.assertTrue(level==Level.FINEST);
            Log.v(TAG, message);
        }
    }

    @Override
    public void logEvent(
            int type,
            Level level,
            String category,
            String msg,
            String[] specKeys,
            String[] specVals) {

        // For example, type 3, level INFO, category "net", message "drop", keys {"a","b"} and
        // values {"1","2"} give "3,INFO,net,drop (a,b),1,2".
        StringBuilder formatStr = new StringBuilder();

        formatStr.append(type);

        formatStr.append(",");
        formatStr.append(level);

        formatStr.append(",");
        formatStr.append(category);

        formatStr.append(",");
        formatStr.append(msg);
        formatStr.append(" (");
        formatStr.append(TextUtils.join(",", specKeys));
        formatStr.append(")");

        formatStr.append(",");
        formatStr.append(TextUtils.join(",", specVals));

        logDefault(level, formatStr.toString());
    }
}
