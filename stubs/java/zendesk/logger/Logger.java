// Stand-in for the Zendesk messaging SDK (chat with support), which may not reach its service here: nothing is
// sent anywhere. Written from the app's callers. Initialising succeeds without a connection, and the messaging
// screen is not available, so showing it does nothing.
package zendesk.logger;

import android.util.Log;

/** The SDK's log, written to the Android log when turned on. */
public final class Logger {
    private static volatile boolean loggable;

    private Logger() {
    }

    public static void setLoggable(boolean isLoggable) {
        loggable = isLoggable;
    }

    public static boolean isLoggable() {
        return loggable;
    }

    public static void d(String tag, String message) {
        if (loggable) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable error) {
        if (loggable) {
            Log.e(tag, message, error);
        }
    }
}
