/*
 * Keeps the latest uncaught-exception trace and a crash counter in TFSettings, then later emails
 * the saved trace on a background thread and reports the counter as an event. saveCrash stores the
 * trace. sendCrash reads it back, optionally attaches a log file, and starts CrashReportThread,
 * which runs reportCrash and then logCrash. The trace is cleared only after the mail goes out, so
 * a failed send leaves it for the next sendCrash call. The counter is reset once the event is
 * submitted, whether or not the mail succeeded.
 */
package com.galvidex.textfree.error;

import android.content.Context;
import android.text.TextUtils;

import com.galvidex.textfree.app.TFApplication;
import com.galvidex.textfree.store.TFSettings;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import common.AppActions;
import common.AppLogger;
import common.AuthenticatedMailSender;
import common.CrashReportBuilder;
import common.EventReport;
import common.EventTracker;
import common.MailSender;

public class PErrorManager
{
    private final static String USER = "beta_crash_reports";
    private final static String RECIPIENT = "beta_crash_reports@crashmail.example";
    private final static String PASSWORD = "YOUR_PASSWORD";
    private MailSender mailSender;
    protected static PErrorManager instance;

    public PErrorManager()
    {
        // Both sender arguments are strings rebuilt by decodeString, and each call's parameters
        // are derived from encodedBytes[24], so editing that entry changes both strings.
        mailSender = new AuthenticatedMailSender(decodeString(-encodedBytes[24], encodedBytes[24], encodedBytes[24] + 1),
                decodeString(encodedBytes[24] + 1, (encodedBytes[24] + 1) | 23, -encodedBytes[24]));
    }

    /**
     * Carries the captured values so the mail send and the event submission run off the caller's
     * thread.
     */
    class CrashReportThread extends Thread
    {
        private String crashInfo;
        private File file;
        private Context context;

        public CrashReportThread(String crashInfo, File file, Context context)
        {
            this.crashInfo = crashInfo;
            this.file = file;
            this.context = context;
        }

        @Override
        public void run()
        {
            // With a null trace nothing is mailed, but logCrash still runs and can reset the
            // counter.
            if (crashInfo != null)
            {
                reportCrash(crashInfo, context, file);
            }

            // then, whether we succedded sending the info or not, log it
            logCrash();
        }
    }

    public static PErrorManager getInstance()
    {
        if (instance == null)
            instance = new PErrorManager();

        return instance;
    }

    public void saveCrash(Throwable t)
    {
        // Each call overwrites the stored trace, so only the newest one is kept, while the counter
        // grows by one per saved crash.
        TFSettings.getInstance().setUncaughtException(CrashReportBuilder.buildStackTrace(t).toString());
        TFSettings.getInstance().setUncaughtExceptionCount(TFSettings.getInstance().getUncaughtExceptionCount() + 1);
    }

    public void sendCrash()
    {
        sendCrash(true);
    }

    public void sendCrash(boolean readLogFile)
    {
        String crashInfo = TFSettings.getInstance().getUncaughtException();

        // Report any crashes or errors saved earlier.
        if (!TextUtils.isEmpty(crashInfo))
        {
            File logFile = null;
            if (readLogFile)
            {
                try
                {
                    // If reading fails, logFile stays null and the report is still sent, without
                    // an attachment.
                    logFile = AppActions.readLogFile(TFSettings.getSharedSettings().getLogFileName());
                }
                catch (IOException e)
                {
                }
            }
            sendCrash(crashInfo, logFile, TFApplication.getInstance().getApplicationContext());
        }
    }

    protected void logCrash()
    {
        int crashCount = TFSettings.getInstance().getUncaughtExceptionCount();
        if (crashCount > 0)
        {
            EventTracker.getInstance().trackEvent("Crash (Java-Layer, not PTAPI)");
            EventReport logModel = new EventReport();
            // The event value is the number of crashes saved since the last reset; for example,
            // three saveCrash calls before a send report 3.
            logModel.setEvent("Crash (Java-Layer, not PTAPI)", "", crashCount);
            logModel.submit();
            TFSettings.getInstance().setUncaughtExceptionCount(0);
        }
    }

    protected void doAfterCrashReport()
    {
        // Clearing the trace makes later sendCrash calls skip sending until a new crash is saved.
        TFSettings.getInstance().setUncaughtException(null);
    }

    protected void sendCrash(String crashInfo, File file, Context context)
    {
        new CrashReportThread(crashInfo, file, context).start();
    }

    protected void reportCrash(String crashInfo, Context context, File file)
    {
        AppLogger.getLogger().log(Level.INFO, "Sending error report: " + crashInfo);
        StringBuffer body = CrashReportBuilder.buildReport(context, crashInfo);
        AppLogger.getLogger().log(Level.INFO, "Error report:\n" + body.toString());

        try
        {
            AppLogger.getLogger().log(Level.INFO, "Sending error report email.");

            mailSender.sendMail(CrashReportBuilder.buildSubject(crashInfo), body.toString(), RECIPIENT, RECIPIENT, file);
            AppLogger.getLogger().log(Level.INFO, "Error report sent.");

            // This line is reached only after sendMail returns normally; on an exception the trace
            // stays stored for a later retry.
            doAfterCrashReport();
        }
        catch (Exception e)
        {
            AppLogger.getLogger().log(Level.WARNING, "Unable to send error report: " + e);
        }
    }

    private static byte encodedBytes[] = new byte[]
    { 56, -83, -11, 119, -7, 5, -7, -2, 13, -19, 3, 3, 15, -19, -2, 4, 15, -17, 18, -11, -9, 19, -13, 11, -1, 3, 2, -1, -9, 13, -13, -44, 44, 2, 5 };
    private static int decoderSeed = 113;

    // Rebuilds a string from the running sums of the encoded byte deltas.
    private static String decodeString(int lengthFactor, int offset, int shift)
    {
        // The output length is lengthFactor * 17 + 8; for example, a factor of 1 gives 25 bytes.
        int length = lengthFactor * 17 + 8;
        // The index is incremented before each read, so the first delta added comes from
        // source[offset + 5].
        int index = offset + 4;
        int position = 0;
        byte[] source = encodedBytes;
        // The first output byte is 112 - 6 * shift, and each later byte adds the next table entry
        // to the previous value.
        int value = 112 - shift * 6;
        byte[] decodedMessageChars = new byte[length];
        int last = length - 1;
        if (source == null)
        {
            value += last;
        }

        while (true)
        {
            decodedMessageChars[position] = (byte) value;
            index++;
            if (position++ == last)
            {
                // The hibyte constructor with 0 turns each byte into one char with a zero high
                // byte.
                return new String(decodedMessageChars, 0);
            }
            value += source[index];
        }
    }
}
