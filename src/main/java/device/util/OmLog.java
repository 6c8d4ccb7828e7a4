/*
 * Writes to the Android log under the OMIDLIB tag, only while OmConfig.enabled. Info needs a
 * non-empty message; an error needs a message or an exception.
 */
package device.util;

import android.text.TextUtils;
import android.util.Log;

import config.OmConfig;

public final class OmLog {
    public static void logInfo(String message) {
        if (OmConfig.enabled && !TextUtils.isEmpty(message)) {
            Log.i("OMIDLIB", message);
        }
    }

    public static void logError(String message, Exception e) {
        if (OmConfig.enabled && (!TextUtils.isEmpty(message) || e != null)) {
            Log.e("OMIDLIB", message, e);
        }
    }
}
