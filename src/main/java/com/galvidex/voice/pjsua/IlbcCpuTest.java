/*
 * Measures how fast the native iLBC codec runs relative to real time and decides whether the
 * device should fall back to the lowest-cost codec. runTest() runs three native trials, keeps the
 * highest ratio and saves it to a private JSON file. It then compares that ratio with the
 * threshold from DeviceSettings, writes the decision back into those settings and notifies
 * SoftphoneInterface. getLastiLbcCpuTestRatio() reads the saved ratio back, giving 0 when the file
 * is missing or unreadable. Context and settings sit in static fields that each construction
 * replaces for every instance.
 */
package com.galvidex.voice.pjsua;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

public class IlbcCpuTest {
	private static final String TAG = "IlbcCpuTest";
	
    private static final String CPU_PERFORMANCE_FILE_READER_ENCODING = "UTF-8";
    private static final int CPU_PERFORMANCE_FILE_READER_BUFFER_BYTES = 1000;

    private static final String CPU_PERFORMANCE_METRIC_FILENAME = "IlbcRealtimeRatio.txt";
    private static final String CPU_PERFORMANCE_METRIC_KEY = "IlbcRealtimeRatio";

	/**
	 * Each of the three trials asks the native test to process this many samples.
	 */
	private static final int ILBC_TEST_SAMPLES_TO_RUN = 10000;
	private static final int ILBC_TEST_TRIAL_COUNT = 3;
		
	/**
	 * Static, so constructing a second instance swaps the context and settings used by all
	 * instances.
	 */
	private static Context mContext;
	private static DeviceSettings mSettings;
		
    public IlbcCpuTest(Context mContext, DeviceSettings mSettings) {
		IlbcCpuTest.mContext = mContext;
		IlbcCpuTest.mSettings = mSettings;
    }

	void runTest()throws SettingsParseException {
		System.gc();
		String statusMsg = "RunILbcCpuTest, ratioToRealtime: "; 
        // Reading the threshold first means a settings problem throws before any trial runs.
        statusMsg += " threshold: " + Integer.toString(mSettings.getIlbcRealtimeRatioThreshold());
        statusMsg += " results: ";
        // Starting at 0 means that if every trial returns 0 or less, the saved ratio is 0, which
        // falls below any positive threshold.
        double maxRatio = 0;
        double result;
        
        for(int i = 0; i < ILBC_TEST_TRIAL_COUNT; i++){
            result = SoftphoneInterface.System.runiLbcCpuTest(ILBC_TEST_SAMPLES_TO_RUN);
            statusMsg += result + ", ";
            // Only the best trial counts: results 2.1, 2.8 and 2.5 give maxRatio 2.8.
            if(maxRatio < result)
                maxRatio = result;
        }
        
        statusMsg += " => " + maxRatio;
        
        // persist the measured ratio
        writeJsonValueToFile(CPU_PERFORMANCE_METRIC_FILENAME, CPU_PERFORMANCE_METRIC_KEY, maxRatio);
        
        // The codec is downgraded only when even the best trial falls short. With the default
        // threshold 3, a ratio of 2.8 selects the lowest-cost codec, while 3.0 keeps iLBC.
        boolean useLowestCostCodec = maxRatio < mSettings.getIlbcRealtimeRatioThreshold();
        if(useLowestCostCodec) 
        	statusMsg += ", useLowestCostCodec";
        else
        	statusMsg += ", iLbc OK";
       
        // Stored as a Boolean in the live settings, so useLowestCostCodec() on the same
        // DeviceSettings now reports the measured decision.
        mSettings.setParameterByName(DeviceSettings.USE_LOWEST_COST_CODEC_FIELD_NAME, useLowestCostCodec);
		SoftphoneInterface.updateDevicePreferencesFromAudioSettings(useLowestCostCodec);
        Log.i(TAG, statusMsg);
	}

    /**
     * read the value from internal storage.  it was written during the most recent successful iLbcCpuTest
     * @return the double value read from textfile
     */
    double getLastiLbcCpuTestRatio() {
	        return readJsonValueFromFile(CPU_PERFORMANCE_METRIC_FILENAME, CPU_PERFORMANCE_METRIC_KEY);
	}
    
	 /* save the current iLbcRealtimeRatio to disk */
    private void writeJsonValueToFile(String fileName, String key, double value) {
        try {
	            JSONObject obj = new JSONObject();
	            obj.put(key, value) ;
	
	            // MODE_PRIVATE replaces any earlier file, so only the latest run's ratio is kept.
	            FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE );
	
	    		BufferedOutputStream bos = new BufferedOutputStream(fos);
	    		try {
                    // write the JSON text out
	    			bos.write(obj.toString().getBytes(), 0, obj.toString().length());
	    		}
	    		finally {
	    			// Closing in finally also flushes the buffered bytes to the file even if the
	    			// write throws.
	    			bos.close();
	    		}
	
	        } 
        catch (IOException e) {
            	// A failed save is only logged, so runTest still applies the codec decision.
            	Log.i(TAG, "could not persist CPU metric - exception: " + e);
        }
        catch(JSONException e) {
        	Log.i(TAG, "could not persist CPU metric - exception: " + e);
        }
    }

     /* read the most recent iLbcRealtimeRatio from disk */
    private double readJsonValueFromFile(String fileName, String key) {
	
        try {
            FileInputStream fi = mContext.openFileInput(fileName);  
	
	        BufferedInputStream bis = new BufferedInputStream(fi);
	        char[] inputBuffer = new char[CPU_PERFORMANCE_FILE_READER_BUFFER_BYTES];
	        StringBuilder builder = new StringBuilder();
	        Reader reader = new InputStreamReader(bis, CPU_PERFORMANCE_FILE_READER_ENCODING);
	        try {
	            // pull the string data out of the reader and save it
	            int bytesRead;
	            // Reads in 1000-char chunks until the reader reports end of stream with -1; a
	            // zero-length read appends nothing and the loop continues.
	            do {
	                    bytesRead = reader.read(inputBuffer, 0, inputBuffer.length);
	                    if (bytesRead > 0) {
	                        builder.append(inputBuffer, 0, bytesRead);
	                    }
	            } while (bytesRead >= 0);
	        }
	        finally {
	            reader.close();
	        }
	
	        // parse the data as JSON
	        JSONObject json = new JSONObject(builder.toString());
	
	        // The file holds one object such as {"IlbcRealtimeRatio":2.8}, so this returns 2.8.
	        return json.getDouble(key);
        }
        catch (IOException e) {
            // if we can't read the file, just return 0
            Log.i(TAG, "could not read CPU metric - exception: " + e);
        }
        catch(JSONException e) {
        	Log.i(TAG, "could not read CPU metric - exception: " + e);
        }
	
        // A missing file, a read error or bad JSON all end here, so a caller cannot tell a failed
        // read from a stored ratio of 0.
        return 0;
    }
	
	
}
