package com.galvidex.common.logger;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.app.WriteIntoLogIntentService;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import o.LoggerFactory;
import o.ResponseChecker;
import o.LogSendTask;
import o.ZipFilter;
import o.AppLogNameFilter;
import o.KeepName;
import o.FileUploader;
import o.FileAppender;
import o.SizeBasedPolicy;
import o.RollingPolicy;
import o.PatternLayout;
import o.Logger;
import o.Level;
import o.LoggerContext;
import debug.Assertions;
import debug.BuildConfigFlags;

/**
 * Handles log files ie. rolls over to a new file when size exceeds FILE_SIZE and keeps at most FILE_MAX
 * zipped archives.
 */
@KeepName
public final class ServerLogger {

	public static final String SOURCE_CONTACT_US = "Contact us tapped";
	public static final String SOURCE_GCM = "GCM featureCode received";
	public static final String SOURCE_USER_AUTH = "UserAuth request response received";
	public static final String SOURCE_SWITCH_DEVICE_AND_USER_AUTH = "SwitchDeviceAndUserAuth request response received";

	/**
	 * Archives use indexes FILE_MIN..FILE_MAX, so at most 7 archives exist beside the live file.
	 * The live file rolls over at FILE_SIZE.
	 */
	private static final int FILE_MAX = 7;
	private static final int FILE_MIN = 1;
	private static final String FILE_SIZE = "5MB";
	private static final String APP_LOG_FILE_TYPE = "appLog";
	private static final String SERVER_LOGGER = "server";
	private static final String LOG_TAG = "ServerLogger: ";
	private static final String LOG_FILE_EXTENSION = ".log";
	private static final String ZIP_FILE_EXTENSION = ".zip";
	private static String LOGS_FOLDER = "logs";
	public static String filesDir = "";
	public static final FilenameFilter filenameFilterZip = new ZipFilter();
	private static final FilenameFilter filenameFilterAppLogName = new AppLogNameFilter();

	/**
	 * This is the main logger object, this is used for all logging purposes.
	 * It is created lazily in {@link #initLoggerRoot(Context)}.
	 */
	private static Logger rootLogger = null;

	/**
	 * This is the lock guarding the log file while it is archived
	 */
	public static final Object currentLogFileLock = new Object();

	/**
	 * Cannot be instantiated anywhere, should be used as an util class
	 */
	private ServerLogger() {
	}

	/**
	 * This runs the setup only once, while rootLogger is still null. filesDir must be set before
	 * configureLogger because every file path is built from it.
	 */
	public static void initLoggerRoot(final Context context) {

		if (rootLogger == null) {
			synchronized (ServerLogger.class) {
				if (rootLogger == null) {
					final File file = new File(context.getFilesDir(), LOGS_FOLDER);

					if (!file.exists()) {
						file.mkdir();
					}

					// The trailing separator lets file names be appended directly, e.g. filesDir +
					// "appLog" + ".log".
					filesDir = file.getAbsolutePath() + File.separator;
					rootLogger = configureLogger(APP_LOG_FILE_TYPE, SERVER_LOGGER);
				}
			}
		}
	}

	private static Logger configureLogger(final String logFileType, final String loggerName) {

		final LoggerContext context = new LoggerContext();
		context.start();

		final FileAppender fileAppender = new FileAppender<>();
		fileAppender.setContext(context);
		fileAppender.setFile(filesDir + logFileType + LOG_FILE_EXTENSION);

		final SizeBasedPolicy sizeBasedPolicy =
				new SizeBasedPolicy<>();
		sizeBasedPolicy.setMaxFileSize(FILE_SIZE);
		sizeBasedPolicy.setContext(context);
		sizeBasedPolicy.start();

		fileAppender.setTriggeringPolicy(sizeBasedPolicy);

		final RollingPolicy fixedWindowRollingPolicy = new RollingPolicy();

		fixedWindowRollingPolicy.setContext(context);
		fixedWindowRollingPolicy.setParent(fileAppender);
		// %i is replaced by the window index, giving appLog.1.zip through appLog.7.zip.
		fixedWindowRollingPolicy.setFileNamePattern(filesDir + logFileType + ".%i" + ZIP_FILE_EXTENSION);
		fixedWindowRollingPolicy.setMaxIndex(FILE_MAX);
		fixedWindowRollingPolicy.setMinIndex(FILE_MIN);

		// Context, parent, pattern and index range are all set before start(), as with the other
		// components here.
		fixedWindowRollingPolicy.start();

		fileAppender.setRollingPolicy(fixedWindowRollingPolicy);

		// Only the message itself is written => no extra info will be inserted into the log
		final PatternLayout layout = new PatternLayout();
		layout.setPattern("%msg");
		layout.setContext(context);
		layout.setPrintHeader(false);
		layout.start();

		fileAppender.setEncoder(layout);
		fileAppender.start();

		// Setting this non-additive keeps these lines out of ancestor loggers' appenders, so they
		// reach only the file appender.
		final Logger logBackLogger = (Logger) LoggerFactory.getLogger(loggerName);
		logBackLogger.setLevel(Level.DEBUG);
		logBackLogger.setAdditive(false);

		logBackLogger.addAppender(fileAppender);

		return logBackLogger;
	}

	/**
	 * The file write is handed to WriteIntoLogIntentService, so the caller does no file I/O. The
	 * thread name is prefixed, e.g. "[main] text".
	 */
	public static void log(final String message) {
		final Context context = PingerApplication.getInstance().getApplicationContext();
		final Intent intent = new Intent(context, WriteIntoLogIntentService.class);
		final String messege = "[" + Thread.currentThread().getName() + "] " + message;
		intent.putExtra("extra_message", messege);
		intent.putExtra("extra_type", APP_LOG_FILE_TYPE);
		context.startService(intent);
	}

	/**
	 * Call this method to send logs to the server. The sending runs on a low priority background thread.
	 */
	public static void sendLogsToServer(final String timestamp) {
		final Thread thread = new Thread(new LogSendTask(timestamp));
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	/**
	 * @return true if all files were uploaded successfully.
	 */
	public static boolean uploadFilesToServer(final File[] zipFiles) {
		// An empty array returns true. A failure does not stop the loop, so every file gets one
		// attempt. Files that fail to upload are kept on disk. An uploaded file counts as
		// successful even if its deletion fails.
		boolean successful = true;
		for (final File file : zipFiles) {
			Log.i(LOG_TAG, "Start upload file to server " + file.getName() + ", length: " + file.length());
			final boolean result = !ResponseChecker.isError(new FileUploader(file).upload());
			successful = successful && result;
			if (result) {
				// archive file is uploaded => trying to delete
				if (file.delete()) {
					Log.i(LOG_TAG, "Successfully uploaded to BE, deleted locally: " + file.getName());
				}
			}
		}
		return successful;
    }

	/**
		* Creates an archive file from a source file. If there is an existing archive under destinationFile it will overwrite it (reusing an archive file)
		* @param sourceFileName
		*            - source file name
		* @param destinationFileName
		*            - destination file name, has to end with .zip
		* @param inflatAllowedSize
		*            - maximum number of bytes read from the source file
		* @return true if process completed successfully
		*/
	public static boolean createZipFile(final String sourceFileName, final String destinationFileName,
																			final long inflatAllowedSize) {

		Assertions.check(BuildConfigFlags.DEBUG && !TextUtils.isEmpty(sourceFileName), "Source file name cannot be empty");
		Assertions.check(BuildConfigFlags.DEBUG && !TextUtils.isEmpty(destinationFileName),
				"Destination file name cannot be empty");
		Assertions.check(BuildConfigFlags.DEBUG && destinationFileName.endsWith(ZIP_FILE_EXTENSION),
				"Destination file name needs to end with " + ZIP_FILE_EXTENSION + ": " + destinationFileName);

		FileInputStream fis = null;
		FileOutputStream fos = null;
		GZIPOutputStream gzos = null;
		try {
			// the log file must not be touched while it is being archived
			synchronized (currentLogFileLock) {

				final File sourceFile = new File(sourceFileName);
				fis = new FileInputStream(sourceFile);

				final File destinationFile = new File(destinationFileName);
				fos = new FileOutputStream(destinationFile);
				gzos = new GZIPOutputStream(fos);

				int length;
				byte[] buffer = new byte[1024];
				long totalLength = 0;
				// Writes at most inflatAllowedSize bytes. With a limit of 2500 and 1024-byte
				// reads, the loop writes 1024, then 1024, then the first 452 of the third read,
				// and stops at exactly 2500. A limit of 0 still creates an archive with no
				// content.
				while ((length = fis.read(buffer)) > 0 && totalLength < inflatAllowedSize) {
					if (length + totalLength > inflatAllowedSize) {
						final byte[] bufferToDeflate = new byte[(int) (inflatAllowedSize - totalLength)];
						System.arraycopy(buffer, 0, bufferToDeflate, 0, bufferToDeflate.length);
						gzos.write(bufferToDeflate, 0, bufferToDeflate.length);
						totalLength += bufferToDeflate.length;
					} else {
						gzos.write(buffer, 0, length);
						totalLength += length;
					}
				}

				gzos.flush();
				gzos.close();
				fos.close();
				fis.close();
				Log.i(LOG_TAG, "File archive created: " + destinationFileName);
			}
			// This is reached only if every write and close finished without an IOException.
			return true;

		} catch (final IOException ex) {
			Log.e(LOG_TAG, "Cannot create zipfile: " + destinationFileName, ex);
			Log.e(LOG_TAG, "Cannot create zipfile: " + destinationFileName);
			return false;
		} finally {
			closeQuietly(gzos);
			closeQuietly(fos);
			closeQuietly(fis);
		}
	}

	private static void closeQuietly(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (final IOException ignored) {
				// nothing more can be done here
			}
		}
	}

	/**
	 * Appends a line of text into the log file.
	 * 
	 * @param line The line to append to logfile
	 * @param fileName not used
	 */
	public static void writeIntoLogFile(final String line, final String fileName) {
		// initLoggerRoot must have run first, because rootLogger stays null until then.
		rootLogger.info(line);
	}

	/**
	 * Handles exceptions occured while sending log file to the server. It will write the exception with
	 * a custom tag into the logcat. If notifyListener is set and an error handler object is set by using
	 * {@link #setExternalExceptionHandler(LogSendListener)} it will inform the caller.
	 * 
	 * @param exception the exception that occurred
	 * @param notifyListener whether the external exception handler should be informed
	 */
	public static void logException(final Throwable exception, final boolean notifyListener) {
		// The error is always written to logcat. The listener is told only when notifyListener is
		// true and a listener is set.
		Log.e(LOG_TAG, "Error occured in log sending. ", exception);
		if (notifyListener && exceptionHandler != null) {
			exceptionHandler.onLogSendError(exception);
		}
	}

	/**
	 * Only one listener is held, so each set replaces the previous one.
	 */
	public static LogSendListener exceptionHandler;


	public interface LogSendListener {
		void onLogSendResult(final String timestamp, final boolean success);

		void onLogSendError(Throwable throwable);
	}

	/**
	 * Sets the {@link LogSendListener} from outside this class.
	 *
	 * @param externalExceptionHandler
	 *            The exception handler to set
	 */
	public static final void setExternalExceptionHandler(final LogSendListener externalExceptionHandler) {
		exceptionHandler = externalExceptionHandler;
	}

	public static void removeLogFiles() {
		final File serverLoggerDir = new File(filesDir);
		if (serverLoggerDir.exists()) {
			for (File logFile : serverLoggerDir.listFiles(filenameFilterAppLogName)) {
				// Every file matching the filter is deleted except the live appLog.log, which the
				// appender keeps writing to.
				if (!logFile.getName().equals(APP_LOG_FILE_TYPE + LOG_FILE_EXTENSION)) {
					logFile.delete();
				}
			}
		}
	}
}
