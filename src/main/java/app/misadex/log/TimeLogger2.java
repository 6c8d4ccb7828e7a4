/*
 * Times a labelled code section: start records the elapsed-since-boot clock, and stop or
 * logElapsed logs the difference through AdLog's BASIC area at debug level. A static switch gates
 * both ends, so start returns null while disabled and callers must check for null before calling
 * stop.
 */
package app.misadex.log;

import android.os.SystemClock;

import misadex.support.ThreadUtils2;

import java.util.Arrays;

/**
 * Measures the time elapsed since {@link #start(String)} and logs it when it exceeds 5 ms.
 */
public class TimeLogger2 {
    private static boolean enabled = false;
    private long startTime;
    private String label;

    private TimeLogger2(String label) {
        startTime = SystemClock.elapsedRealtime();
        this.label = label;
    }

    public static String currentCallerTrace() {
        StackTraceElement[] arr = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();

        // Takes the first frame from the com.galvidex.misadex package that is not a stack-trace or
        // runOnUIThread helper; the result is empty when none matches.
        Arrays.stream(arr)
                .map(StackTraceElement::toString)
                .filter(TimeLogger2::isAppStackFrame)
                .findFirst()
                .ifPresent(sb::append);

        return sb.toString();
    }

    static boolean isAppStackFrame(String stackFrameStr) {
        return stackFrameStr.contains("com.galvidex.misadex") && !stackFrameStr.contains("StackTrace") && !stackFrameStr.contains("ThreadHelper.runOnUIThread");
    }

    public static TimeLogger2 start(String label) {
        return isEnabled() ? new TimeLogger2(label) : null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        TimeLogger2.enabled = enabled;
    }

    public void stop() {
        logElapsed(false);
    }

    public void logElapsed(boolean printStack) {
        // Checked again here, so turning the switch off between start and stop drops the output;
        // AdLog must also have BASIC enabled for anything to appear.
        if (isEnabled()) {
            long time = SystemClock.elapsedRealtime() - startTime;

            if (time <= 5) {
                return;
            }

            String threadName = ThreadUtils2.isMainThread() ? "[Main Thread] " : "[Not Main Thread] ";
            // A 12 ms run prints "[  12ms ]": the space flag and width 4 pad the number to four
            // characters.
            String elapsed = String.format("[% 4dms ]", time);
            String stack = printStack ? " stack=" + currentCallerTrace() : "";
            AdLog.debugLog(AdLog.LogArea.BASIC, "[TimeLogger] " + threadName + " " + elapsed + " " + label + stack);
        }
    }
}
