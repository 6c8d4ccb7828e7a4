/*
 * Benchmarks the device with a native iLBC test, saves the resulting ratio to a private JSON file,
 * and turns it into codec and echo/noise-suppression settings. shouldRunTest decides whether a run
 * is due: it is due when the stored last-seen version differs from the current one, or when more
 * than ten days have passed since the stored run date. runTest runs up to three trials and keeps
 * the worst result, rescales it, and compares it with two thresholds from DeviceSettings. It then
 * records the outcome in the settings and in PTAPIPreferenceManager. Context and settings are
 * static, so the most recently constructed instance decides what every instance reads and writes.
 */
package com.galvidex.voice.system;

import android.content.Context;

import com.galvidex.voice.client.PTAPILoggerDecorator;
import com.galvidex.voice.client.PTAPIServiceLogger;
import com.galvidex.voice.exceptions.SettingsParseException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Date;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class IlbcCpuTest {

    private static final String TAG = IlbcCpuTest.class.getSimpleName();
    private PTAPILoggerDecorator mLogger;
    /**
     * Static: each new instance replaces the settings that all instances use.
     */
    private static DeviceSettings mSettings;
    private static Context mContext;
    private String mVersionName;
    /**
     * Captured once at construction; runTest stores it as the run date and shouldRunTest measures
     * from it, so both use the creation time rather than the call time.
     */
    private long mCurrentTimeMs;
    private VersionInfo mVersionInfo;

    private static final String CPU_PERFORMANCE_FILE_READER_ENCODING = "UTF-8";
    private static final String CPU_PERFORMANCE_METRIC_KEY = "IlbcRealtimeRatio";
    private static final String CPU_PERFORMANCE_METRIC_FILENAME = "IlbcRealtimeRatio.txt";

    private static final int CPU_PERFORMANCE_FILE_READER_BUFFER_BYTES = 1000;
    /**
     * The int product 86,400,000 fits before widening; ten days gives 864,000,000 ms.
     */
    private static final long MS_PER_DAY = 1000 * 60 * 60 * 24;
    private static final long DEFAULT_CPU_TEST_INTERVAL_MS = MS_PER_DAY * 10;

    /**
     * Divisor for the best native result; a raw 30 becomes a ratio of 2.0.
     */
    private static final int ILBC_TEST_FLOATING_POINT_RESCALE = 15;
    private static final int ILBC_TEST_SAMPLES_TO_RUN = 10000;
    private static final int ILBC_TEST_TRIAL_COUNT = 3;
    
    /**
     * Reads a double value stored under the given key in a locally persisted
     * JSON file.
     * @return the stored value, or 0 if the file can't be read or parsed.
     */
    private double readJsonValueFromFile(String filename, String key)
    {
	// Any open, read or parse failure falls through to the shared return of 0.
	try
	{
	    final FileInputStream inputStream = mContext.openFileInput(filename);
	    final BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
	    final char[] inputBuffer = new char[CPU_PERFORMANCE_FILE_READER_BUFFER_BYTES];
	    final StringBuilder fileBuilder = new StringBuilder();

	    final InputStreamReader streamReader = new InputStreamReader(bufferedInputStream, CPU_PERFORMANCE_FILE_READER_ENCODING);
	    int readCount = 0;
	    try
	    {
		// read returns -1 only at end of stream; a zero-length read appends nothing and the loop
		// continues.
		do
		{
		    readCount = streamReader.read(inputBuffer, 0, CPU_PERFORMANCE_FILE_READER_BUFFER_BYTES);

		    if (readCount > 0)
		    {
			fileBuilder.append(inputBuffer, 0, readCount);
		    }

		} while (readCount >= 0);
	    }
	    finally
	    {
		// Closing the reader also closes the buffered and file streams it wraps.
		streamReader.close();
	    }

	    final JSONObject jsonObject = new JSONObject(fileBuilder.toString());
	    // Throws JSONException if the key is absent, which also yields 0.
	    final double value = jsonObject.getDouble(key);
	    return value;
	}
	catch (final IOException exception)
	{
	    mLogger.log(Level.INFO, "could not read CPU metric - exception: " + exception);
	}
	catch (final JSONException exception)
	{
	    mLogger.log(Level.INFO, "could not read CPU metric - exception: " + exception);
	}
	// A file that has never been written gives the same 0 as a failed read.
	return 0;
    }

    /**
     * Replaces the file with a one-key JSON object; MODE_PRIVATE overwrites any earlier content,
     * and failures are only logged.
     */
    private void writeJsonValueToFile(String filename, String key, double value)
    {
	try
	{
	    final JSONObject jsonObject = new JSONObject();
	    jsonObject.put(key, value);

	    final FileOutputStream fileOutputStream = mContext.openFileOutput(
		    filename, 
		    Context.MODE_PRIVATE);

	    final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
	    try
	    {
		bufferedOutputStream.write(jsonObject.toString().getBytes(), 0, jsonObject.toString().length());
	    }
	    finally
	    {
		bufferedOutputStream.close();
	    }
	}
	catch (final IOException exception)
	{
	    mLogger.log(Level.INFO, "could not persist CPU metric - exception: " + exception);
	}
	catch (final JSONException exception)
	{
	    mLogger.log(Level.INFO, "could not persist CPU metric - exception: " + exception);
	}
    }
    
    public IlbcCpuTest(final Context context, final DeviceSettings settings)
    {
	mContext = context;
	mSettings = settings;
	mVersionName = new VersionInfo(mContext).getVersionName();
	mCurrentTimeMs = new Date().getTime();
	mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), TAG + " : ");
    }

    /**
     * Last ratio persisted by runTest, or 0 if none can be read.
     */
    double getLastiLbcCpuTestRatio()
    {
	return readJsonValueFromFile(CPU_PERFORMANCE_METRIC_FILENAME, CPU_PERFORMANCE_METRIC_KEY);
    }
    

    /**
     * Call order inside runs benchmark, persist ratio, codec choice, AEC/NS choice, then run date
     * and version stamp, and finally a full preference sync.
     */
    public void runTest()
	    throws SettingsParseException
    {
	System.gc();
		
	String resultString = "RunILbcCpuTest, ratioToRealtime: " + " threshold: "
		+ Integer.toString(mSettings.getIlbcRealtimeRatioThreshold()) + " results: ";
	double maxResult = 0;
	boolean useLowestCostCodec = false;
	// Lower results are faster; the loop stops at the first result below 1.0, e.g. 1.4 then 0.9
	// stops after two trials with a maximum of 1.4.
	for (int index=0; index<ILBC_TEST_TRIAL_COUNT; ++index)
	{
	    final double testResult = com.galvidex.voice.library.System.runiLbcCpuTest(ILBC_TEST_SAMPLES_TO_RUN);
	    resultString += testResult + ", ";
	    if (maxResult < testResult)
	    {
		maxResult = testResult;
	    }

	    // The early exit comes after the maximum is updated, so a fast last trial never lowers the
	    // kept value.
	    if (testResult < 1.0)
	    {
		// Speed is realtime or better, we are done
		break;
	    }
	}

	// Example: a maximum of 30 with the divisor 15 gives a ratio of 2.0.
	final double ratioToRealtime = maxResult / ILBC_TEST_FLOATING_POINT_RESCALE;    
	resultString += " => " + ratioToRealtime;


	// Saved before the settings calls that may throw SettingsParseException, so the ratio is kept
	// even if those fail.
	writeJsonValueToFile(CPU_PERFORMANCE_METRIC_FILENAME, CPU_PERFORMANCE_METRIC_KEY, ratioToRealtime);

	// Strictly below the threshold: a ratio of 2.0 against a threshold of 3 selects the
	// lowest-cost codec.
	useLowestCostCodec = (ratioToRealtime < mSettings.getIlbcRealtimeRatioThreshold());
	if (useLowestCostCodec)
	{
	    resultString = resultString + ", useLowestCostCodec";
	}
	else
	{
	    resultString = resultString + ", iLbc OK";
	}

	mSettings.setParameterByName(
		"useLowestCostCodec", 
		useLowestCostCodec);

	PTAPIPreferenceManager.getInstance(
		mContext).updateDevicePreferencesFromAudioSettings(
			mContext, 
			useLowestCostCodec);

	// Only when the ratio does not exceed the AEC/NS threshold are useNs and the AEC type
	// overridden; otherwise both settings are left unchanged.
	boolean useNs = (ratioToRealtime > mSettings.getAecNSRealtimeRatioThreshold());
	if (useNs)
	{
	    resultString = resultString + ", WebRtc AEC and NS supported";
	}
	else
	{
	    resultString = resultString + ", WebRtc AEC and NS not supported";
	    mSettings.setParameterByName(
		    "useNs", 
		    useNs);
	    mSettings.setParameterByName(
		    "getAecType", 
		    "simple");
	}

	PTAPIPreferenceManager.getInstance(mContext).updateAecNSDevicePreferencesFromAudioSettings(
		mContext, useNs);

	// These two stamps are what shouldRunTest reads on the next check.
	mSettings.setParameterByName(
		"cpuTestLastRunDate", 
		mCurrentTimeMs);

	mSettings.setParameterByName(
		"cpuTestLastSeenVersion", 
		mVersionName);


	PTAPIPreferenceManager.getInstance(mContext).updatePreferencesFromAudioSettings(mContext, mSettings);

	mLogger.log(Level.INFO, resultString);

    }

    /**
     * Checks the version first, so any version change triggers a run regardless of how recently
     * the last one happened.
     */
    public boolean shouldRunTest()
    {
	final String lastVersion = mSettings.getStringSetting(
		"cpuTestLastSeenVersion");

	if (lastVersion.compareTo(mVersionName) != 0)
	{
	    mLogger.log(Level.INFO, "RunILbcCpuTest: Version change current: " + mVersionName + " last " + lastVersion + ".");
	    return true;
	}

	final long lastDate = mSettings.getLongSetting(
		"cpuTestLastRunDate");

	final long intervalSinceLast = mCurrentTimeMs - lastDate;
	// Strictly more than ten days; a run exactly ten days earlier is not yet due.
	if (intervalSinceLast > DEFAULT_CPU_TEST_INTERVAL_MS)
	{
	    mLogger.log(Level.INFO, "RunILbcCpuTest: Last rundate interval. " 
		    + "current: " + Long.toString(mCurrentTimeMs) 
		    + " last "    + Long.toString(lastDate));

	    return true;
	}

	mLogger.log(Level.INFO, "RunILbcCpuTest: Not required.");
	return false;
    }
}
