/*
 * Writes OMID library messages to the Android log under one tag, gated by the OmidConfig debug
 * switch.
 */
package app.device;

import android.text.TextUtils;
import android.util.Log;

import omid.OmidConfig;

/**
 * Responsible to log omid logging.
 */
public final class OmidLogger {

    public static void logInfo(final String informativeLog) {
        if (OmidConfig.DEBUG_MODE && !TextUtils.isEmpty(informativeLog)) {
            Log.i("OMIDLIB", informativeLog);
        }
    }

    public static void logError(final String errorLog, Exception e) {
        // An exception is logged even with debug mode off; an empty message with no exception is
        // dropped.
        if ((OmidConfig.DEBUG_MODE && !TextUtils.isEmpty(errorLog)) || e != null) {
            Log.e("OMIDLIB", errorLog, e);
        }
    }
}
