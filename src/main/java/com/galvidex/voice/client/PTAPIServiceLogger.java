/*
 * Process-wide PTAPILogger that forwards each call to a custom logger once one is set, and to a
 * PTAPIDefaultLogger until then. get creates the single instance on first use, and the static
 * native* methods are entry points that log through it at fixed levels. Reading and setting the
 * custom logger are synchronized on the instance, while the chosen logger itself runs outside that
 * lock.
 */
package com.galvidex.voice.client;

import android.annotation.SuppressLint;

import app.contract.Contract;

import com.galvidex.voice.PTAPILogger;

import java.util.logging.Level;

@SuppressLint("Assert")
public class PTAPIServiceLogger implements PTAPILogger {

    private final PTAPIDefaultLogger mDefaultLogger;

    private PTAPILogger mCustomLogger;

    private static PTAPIServiceLogger mSingletonInstance;

    private PTAPIServiceLogger() {
        mDefaultLogger = new PTAPIDefaultLogger();
    }

    public static PTAPIServiceLogger get() {
        if(mSingletonInstance== null) {
            // The lock, taken on the PTAPILogger class object, is only entered while the instance
            // is still null, and the null check is repeated inside it so two threads cannot both
            // create one.
            synchronized (PTAPILogger.class) {
                if(mSingletonInstance==null) {
                    mSingletonInstance = new PTAPIServiceLogger();
                }
            }
        }

        return mSingletonInstance;
    }

    private synchronized PTAPILogger getLoggerToUse() {
        return (mCustomLogger ==null) ? mDefaultLogger : mCustomLogger;
    }

    public static void nativeLogDebug(String msg) {
        PTAPIServiceLogger.get().log(Level.FINEST, msg);
    }

    public static void nativeLogError(String msg) {
        PTAPIServiceLogger.get().log(Level.SEVERE, msg);
    }

    public static void nativeLogEvent(int type, String level, String category, String msg, String[] specKeys, String[] specVals) {
        // Level.parse accepts a level name such as "INFO" or its integer value such as "800"; any
        // other string throws IllegalArgumentException.
        PTAPIServiceLogger.get().logEvent(type, Level.parse(level), category, msg, specKeys, specVals);
    }

    public static void nativeLogInformational(String msg) {
        PTAPIServiceLogger.get().log(Level.INFO, msg);
    }

    public static void nativeLogWarning(String msg) {
        PTAPIServiceLogger.get().log(Level.WARNING, msg);
    }

    public synchronized boolean isCustomLoggerSet()    {
        return (mCustomLogger !=null);
    }

    @Override
    public void log(Level level, String msg) {
        getLoggerToUse().log(level, msg);
    }

    @Override
    public void log(Level level, Throwable e) {
        getLoggerToUse().log(level, e);
    }

    @Override
    public void log(Level level, String msg, Throwable e) {
        getLoggerToUse().log(level, msg, e);
    }

    @Override
    public void logEvent(
            int type,
            Level level,
            String category,
            String msg,
            String[] specKeys,
            String[] specVals) {

        getLoggerToUse().logEvent(type, level, category, msg, specKeys, specVals);
    }

    public synchronized void setCustomLogger(PTAPILogger logger) {
        // Setting this object itself would make getLoggerToUse return it and every log call
        // recurse forever, so that is refused along with null; because null is refused, the
        // default logger cannot be restored once a custom one is set.
        Contract.checkPrecondition(logger!=null && logger!=this);

        mCustomLogger = logger;
    }
}
