/*
 * Keeps a size-capped SIP log in the app's private file sip.log. The constructor opens the file
 * for appending. writeLog appends raw bytes after checking the size, getLog reads the whole file
 * back as one string, and clearLog deletes the file and reopens it. getLog, writeLog and clearLog
 * all lock this object, so a purge from inside writeLog re-enters the same lock and a read cannot
 * see a half-cleared file.
 */
package com.galvidex.voice.pjsua;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class PJSIPLogger {
    private static final String THIS_FILE = "PJSipLogger";
    private static final String LOG_FILE_NAME = "sip.log";
    private FileOutputStream mFileOutputStream;
    /**
     * The size is checked before each write, not after, so the file can pass the limit by one
     * message. At 102,000 bytes a 1,000-byte message is still written, giving 103,000, and the
     * next write purges first.
     */
    private static final int LOG_FILE_SIZE_LIMIT_BYTES = 100 * 1024; // 100Kb
    private File mLogFile;
    private ContextWrapper mContextWrapper;

    public PJSIPLogger(ContextWrapper aContexWrapper) throws FileNotFoundException {
        mContextWrapper = aContexWrapper;
        createLogFile();
    }

    /**
     * Closes any previous stream first; a failed close is only logged, so a new stream can still
     * be opened. Catching IOException and rethrowing still throws only FileNotFoundException, the
     * one checked exception openFileOutput declares.
     */
    private void createLogFile() throws FileNotFoundException {
        try {
            if (mFileOutputStream != null) {
                mFileOutputStream.close();
            }
        } catch (Exception e) {
            Log.e(THIS_FILE, "Failed to close the PJSip log file:" + e.getMessage());
        }

        // Stays null if opening fails, so writeLog then skips writing without error until a later
        // clearLog succeeds.
        mFileOutputStream = null;

        try {
            mFileOutputStream = mContextWrapper.openFileOutput(LOG_FILE_NAME, Context.MODE_APPEND);
            mLogFile = mContextWrapper.getFileStreamPath(LOG_FILE_NAME);
        } catch (IOException e) {
            Log.e(THIS_FILE, "Failed to create a PJSip log file:" + e.getMessage());
            throw e;
        }
    }

    public final String getAbsoluteLogFilePath() {

        // Returns the empty string when the file is absent, for example just after clearLog
        // deleted it and reopening failed.
        if (mLogFile != null && mLogFile.exists()) {
            return mLogFile.getAbsolutePath();
        }

        return "";
    }

    public final String getLog() {
        String sLogData = "";
        String newLine = System.getProperty("line.separator");

        synchronized (this) {
            String line;

            try {
                BufferedReader sIn = new BufferedReader(new InputStreamReader(mContextWrapper.openFileInput(LOG_FILE_NAME)));

                try {
                StringBuilder sb = new StringBuilder();

                // readLine drops each line ending, and the platform separator is added back after
                // every line, including the last; a missing file leaves the result empty.
                while ((line = sIn.readLine()) != null) {
                    sb.append(line + newLine);
                }

                sLogData = sb.toString();
                } finally {
                    sIn.close();
                }
            } catch (IOException e) {
                Log.e(THIS_FILE, "Failed to read the PJSip log file:" + e.getMessage());
            }
        }
        return sLogData;
    }

    public void writeLog(String aMessage) throws IOException {
        synchronized (this) {
            try {
                purgeLogIfRequired();

                if (mFileOutputStream != null) {
                    mFileOutputStream.write(aMessage.getBytes());
                }
            } catch (IOException e) {
                Log.e(THIS_FILE, "Failed to write into the sip log:" + e.getMessage());
                throw e;
            }
        }
    }

    /**
     * Starts a new thread per message, so two messages written this way may reach the file in
     * either order; failures are logged, not thrown.
     */
    public void writeLogAsync(final String logContent) {
        try {
            Log.i(THIS_FILE, "Write log asynchronously:" + logContent);

            Runnable r = new Runnable() {
                public void run() {
                    try {
                        writeLog(logContent);
                    } catch (Exception e) {
                        Log.e(THIS_FILE, "Failed to write into the sip log:" + e.getMessage());
                    }
                }
            };

            new Thread(r).start();
        } catch (Exception e) {
            Log.e(THIS_FILE, "Failed to Async Write:" + e.getMessage());
        }
    }

    private void purgeLogIfRequired() {
        if (mLogFile != null) {
            if (mLogFile.length() > LOG_FILE_SIZE_LIMIT_BYTES) {
                Log.i(THIS_FILE, "Purging SIP logs. Current content size:" + mLogFile.length() + " contents exceeded max size limit(bytes):" + LOG_FILE_SIZE_LIMIT_BYTES);
                clearLog();
            }
        }
    }

    public final synchronized void clearLog() {
        try {
            mLogFile.delete();
            createLogFile();
        } catch (IOException e) {
            Log.e(THIS_FILE, "Failed to clear the PJSip log file:" + e.getMessage());
        }
    }
}
