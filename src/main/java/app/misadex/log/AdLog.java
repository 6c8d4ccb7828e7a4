/*
 * Static logging facade that writes to the Android log under one tag, gated by a global Level and
 * a per-area on/off switch. Every log method goes through isEnabled, so nothing is written until
 * setLevel gets a value other than OFF and the area is switched on with setEnabled or
 * setAllEnabled. Ad formats and request types are mapped onto areas by toLogArea, falling back to
 * BASIC. Beyond OFF, the level only picks the priority filter that exportLogFile passes to logcat
 * when dumping the log to a file.
 */
package app.misadex.log;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Message;
import android.util.Log;

import ad.types.AdFormat;
import ad.types.AdRequestType;
import id.ResultMessages;
import misadex.support.MisaDexFiles;
import com.galvidex.misadex.managers.AdManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class AdLog
{
	public enum LogArea
	{
		BASIC,
		BANNER,
		LREC,
		INA,
		VIDEOREWARD,
		FULLSCREEN,
		APPOPEN,
		SDK
	}

	private static Level logLevel = Level.OFF;
	/**
	 * Filled with false for every area at class load, so all areas start disabled.
	 */
	private static final Map<LogArea, Boolean> enabledAreas = createAreaMap();

	public static void setLevel(Level level)
	{
		logLevel = level;
	}

	public static void setEnabled(LogArea area, boolean enabled)
	{
		enabledAreas.put(area, enabled);
	}

	public static String[] split(String s, int max) {
		// Ceiling division: a 1200-char string with max 500 gives (1200+499)/500 = 3 chunks of
		// 500, 500 and 200 chars. An empty string gives an empty array, and max must be positive
		// or the division throws ArithmeticException.
		String[] result = new String[((s.length() + max) - 1) / max];
		int i = 0;
		for (int pos = 0; pos < s.length(); ++i, pos += max) {
			result[i] = s.substring(pos, Math.min(s.length(), pos + max));
		}
		return result;
	}

	public static void debugLogWithSplit(LogArea area, String message) {
		if (isEnabled(area)) {
			// Split long messages into chunks; only the first chunk carries the area prefix
			String[] lines = split(message, 500);

			String areaPrefix = "LogArea: " + area.toString();
			String finalMessage = padArea(areaPrefix, 20) + " - ";

			for (String line : lines) {
				Log.d("Misadex", finalMessage + line);
				finalMessage = "";
			}
		}
	}

	public static boolean isEnabled(LogArea area)
	{
		// Boolean.TRUE.equals treats a missing map entry as disabled instead of throwing while
		// unboxing null.
		return (logLevel != Level.OFF) && Boolean.TRUE.equals(enabledAreas.get(area));
	}

	public static void clearLogcat(String logPath)
	{
		try
		{
			// Clears the device log buffer through the logcat tool, then removes any exported file
			// at logPath; a failure in either step is only printed.
			Runtime.getRuntime().exec(new String[]{"logcat", "-c"});
			if(logPath != null)
			{
				new File(logPath).delete();
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private static Map<LogArea, Boolean> createAreaMap()
	{
		Map<LogArea, Boolean> areas = new HashMap<LogArea, Boolean>();

		for(LogArea area : LogArea.values())
		{
			areas.put(area, false);
		}

		return areas;
	}

	public static void errorLog(LogArea area, String message)
	{
		if(isEnabled(area)){
			String areaPrefix = "LogArea: " + area.toString();
			Log.e("Misadex", padArea(areaPrefix, 20) + " - " + message);
		}
	}

	public static void logThrowable(LogArea area, Throwable tr){
		if(isEnabled(area) && tr != null){
			//Get the string trace
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(os);
			// printStackTrace writes the full trace, causes included, into the byte buffer, which
			// is then logged as a single error message.
			tr.printStackTrace(ps);
			ps.flush();
			errorLog(area, new String(os.toByteArray()));
		}
	}

	public static void errorLogByAdType(AdFormat adType, String message)
	{
		errorLog(toLogArea(adType), message);
	}

	public static void logThrowableByAdType(AdFormat adType, Throwable t)
	{
		logThrowable(toLogArea(adType), t);
	}

	public static void errorLogByAdInfo(AdRequestType adInfo, String message)
	{
		errorLog(toLogAreaFromAdInfo(adInfo), message);
	}

	public static void errorLogAreas(LogArea[] areas, String message)
	{
		for(LogArea area : areas)
		{
			errorLog(area, message);
		}
	}

	public static Level getLevel(){
		return logLevel;
	}

	public static LogArea toLogArea(AdFormat adType)
	{
		// Null and any format without its own area fall back to BASIC; RECT maps to LREC and
		// NATIVE_AD to INA.
		if(adType == null)
		{
			return LogArea.BASIC;
		}

		LogArea area;
		switch(adType)
		{
		case BANNER:
			area = LogArea.BANNER;
			break;

		case NATIVE_AD:
			area = LogArea.INA;
			break;

		case VIDEO_REWARD:
			area = LogArea.VIDEOREWARD;
			break;

		case FULL_SCREEN:
			area = LogArea.FULLSCREEN;
			break;

		case APP_OPEN:
			area = LogArea.APPOPEN;
			break;

		case RECT:
			area = LogArea.LREC;
			break;

		default:
			area = LogArea.BASIC;
			break;
		}

		return area;
	}

	public static LogArea toLogAreaFromAdInfo(AdRequestType adInfo)
	{
		if(adInfo != null)
		{
			return toLogArea(adInfo.getAdType());
		}

		return LogArea.BASIC;
	}

	public static void logMessage(LogArea area, Message msg){
		String msgWhat= ResultMessages.describeEvent(msg.what);
		String msgType= ResultMessages.describeError(msg.arg1);

		// arg1 holds the result code: 0 and -9 log at debug level, -6 logs arg2 and obj as server
		// details, the listed negatives log the described error plus any exception carried in obj,
		// and any other code is logged with an unknown-type warning.
		switch(msg.arg1){
		//Success
		case 0:
			AdLog.debugLog(area, "Message Success (what / arg2 / obj): " + msgWhat + " / " + msg.arg2 + " / " + msg.obj);
			break;

		case -9:
			AdLog.debugLog(area, "Cancelled (what / errNo / errMsg): " + msgWhat + " / " + msg.arg2 + " / " + msg.obj);
			break;


		case -11:
		case -7:
		case -5:
		case -4:
		case -3:
		case -2:
		case -1:
			AdLog.errorLog(area, "Message Error (what / arg1): " + msgWhat + " / " + msgType);

			if(msg.obj instanceof Exception){
				AdLog.logThrowable(area, (Exception)msg.obj);
			}

			break;

		case -6:
			AdLog.errorLog(area, "Server Error (what / errNo / errMsg): " + msgWhat + " / " + msg.arg2 + " / " + msg.obj);
			break;

		default:
			AdLog.errorLog(area, "Error Message (what / arg1): " + msgWhat + " / " + msgType);
			AdLog.errorLog(area, "Warning: Unknown error type !!!");
			break;
		}
	}

	public static void verboseLog(LogArea area, String message)
	{
		if(isEnabled(area)){
			String areaPrefix = "LogArea: " + area.toString();
			Log.v("Misadex", padArea(areaPrefix, 20) + " - " + message);
		}
	}

	public static void verboseLogWords(LogArea area, String... words){
		StringBuilder sb = new StringBuilder();
		// Each word is followed by one space, so the message keeps a trailing space; a null word
		// is appended as "null".
		for(String word: words) {
			sb.append(word);
			sb.append(" ");
		}
		verboseLog(area, sb.toString());
	}

	public static void verboseLogByAdType(AdFormat adType, String message)
	{
		verboseLog(toLogArea(adType), message);
	}

	public static void infoLog(LogArea area, String message)
	{
		if(isEnabled(area)){
			String areaPrefix = "LogArea: " + area.toString();
			Log.i("Misadex", padArea(areaPrefix, 20) + " - " + message);
		}
	}

	public static void infoLogByAdType(AdFormat adType, String message)
	{
		infoLog(toLogArea(adType), message);
	}

	public static void infoLogByAdInfo(AdRequestType adInfo, String message)
	{
		infoLog(toLogAreaFromAdInfo(adInfo), message);
	}

	public static void debugLog(LogArea area, String message)
	{
		if(isEnabled(area)){
			String areaPrefix = "LogArea: " + area.toString();
			Log.d("Misadex", padArea(areaPrefix, 20) + " - " + message);
		}
	}

	public static void debugLogByAdType(AdFormat adType, String message)
	{
		debugLog(toLogArea(adType), message);
	}

	public static void debugLogByAdInfo(AdRequestType adInfo, String message)
	{
		debugLog(toLogAreaFromAdInfo(adInfo), message);
	}

	public static void debugLogAreas(LogArea[] areas, String message)
	{
		for(LogArea area : areas)
		{
			debugLog(area, message);
		}
	}

	public static String padArea(String areaString, int width){
		// Left-justifies to the width without truncating: "LogArea: BASIC" (14 chars) gets six
		// trailing spaces to reach 20, while a longer label is left as it is.
		return String.format("%1$-" + width + "s", areaString);
	}

	/**
	 * Returns the path of the dumped log, or null when logging is OFF, the directory or file
	 * cannot be created, or any step throws.
	 */
	public static String exportLogFile()
	{
		String logName = null;
		try {
			if (logLevel != Level.OFF) {
				Context ctx = AdManager.getConfig().getContext();
				String path = MisaDexFiles.getMisaDexDirectoryPath(ctx);
				File destDir = new File(path);
				if (destDir.exists() || destDir.mkdirs()) {
					logName = path + "/misadex.log";
					File destFile = new File(logName);
					if (destFile.exists() || destFile.createNewFile()) {
						String level;
						if (logLevel == Level.INFO) level = "I";
						else if (logLevel == Level.SEVERE) level = "E";
						else level = "V";
						// -d dumps the buffer and exits. The filters keep only the Misadex tag and
						// silence every other one.
						String[] cmds = {"logcat", "-d", "-f", logName, "-v", "time", "Misadex:" + level, "*:S"};
						Runtime.getRuntime().exec(cmds);

						// Scanning registers the file with the media store so it can be found
						// through it.
						MediaScannerConnection.scanFile(ctx, new String[]{logName}, null, null);
						AdLog.debugLog(LogArea.BASIC, "Log file path: " + logName);
					} else {
						logName = null;
					}
				}
			}
		} catch (Exception e){
			logName = null;
			AdLog.logThrowable(LogArea.BASIC, e);
		}

		return logName;
	}

	public static void setAllEnabled(boolean enabled){
		for(LogArea area : LogArea.values())
		{
			AdLog.setEnabled(area, enabled);
		}
	}
}
