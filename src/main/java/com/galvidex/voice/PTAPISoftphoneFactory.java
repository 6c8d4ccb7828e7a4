package com.galvidex.voice;

import android.content.Context;
import android.os.Build;

import com.galvidex.voice.client.PTAPILoggerDecorator;
import com.galvidex.voice.client.PTAPIServiceLogger;
import com.galvidex.voice.client.PTAPISoftphoneAsync;
import com.galvidex.voice.client.PTAPISoftphoneAsyncStub;
import com.galvidex.voice.client.PTAPISoftphoneStub;
import com.galvidex.voice.exceptions.CreateSoftphoneFailedException;
import com.galvidex.voice.system.SIPAccountInfo;
import com.galvidex.voice.system.ScheduledTaskRunner;

import java.util.logging.Level;

/**
 * Factory class that creates either a PTAPISoftphone(Async)
 * or a stub of PTAPISoftphone(Async). The stub is created
 * ONLY if the Phone's Model or Fingerprint identifies the
 * device as a simulator. In every other case, a real
 * PTAPISoftphone(Async) is created.
 */
public class PTAPISoftphoneFactory
{
	/**
	 * Every log line from this factory is prefixed with the class name.
	 */
	private static PTAPILoggerDecorator mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), PTAPISoftphoneFactory.class.getSimpleName() + " : ");

    /**
     * Method that creates either a PTAPISoftphone stub, or an actual one.
     * 
     * @return a PTAPISoftphone, or a stub of PTAPISoftphone if run on an emulator
     * 
     * @throws CreateSoftphoneFailedException Thrown if the softphone cannot be created.
     */
	public static PTAPISoftphone createPTAPISoftphone(Context context, PTAPISoftphoneDelegate delegate, ScheduledTaskRunner scheduledTaskRunner, SIPAccountInfo sipAccountInfo, PTAPILogger ptapiLoggerDelegate, String androidID, String clientAgent, String wCode, boolean clientLoggingEnabled) throws CreateSoftphoneFailedException
    {
		// Outside an emulator this may throw CreateSoftphoneFailedException from the real
		// constructor. The stub constructor declares the same exception.
		if(isEmulatorBuild())
		{
	        mLogger.log(Level.FINEST, "Creating a PTAPISoftphone stub, since we are running on an emulator");
			return new PTAPISoftphoneStub(context, delegate, scheduledTaskRunner, sipAccountInfo, ptapiLoggerDelegate, androidID, clientAgent, wCode, clientLoggingEnabled);
		}
		else
		{
	        mLogger.log(Level.FINEST, "Creating the actual PTAPISoftphone, since we are running on an actual device");
			return new PTAPISoftphone(context, delegate, scheduledTaskRunner, sipAccountInfo, ptapiLoggerDelegate, androidID, clientAgent, wCode, clientLoggingEnabled);
		}
    }

    /**
     * This uses the same emulator check as createPTAPISoftphone() but declares no checked
     * exception.
     */
    public static PTAPISoftphoneAsync createPTAPISoftphoneAsync(Context context, PTAPISoftphoneDelegate delegate, SIPAccountInfo sipAccountInfo, PTAPILogger ptapiLoggerDelegate, String androidID, String clientAgent, String wCode)
    {
        if(isEmulatorBuild())
        {
            mLogger.log(Level.FINEST, "Creating a PTAPISoftphoneAsync stub, since we are running on an emulator");
            return new PTAPISoftphoneAsyncStub(context, delegate, sipAccountInfo, ptapiLoggerDelegate, androidID, clientAgent, wCode);
        }
        else
        {
            mLogger.log(Level.FINEST, "Creating the actual PTAPISoftphoneAsync, since we are running on an actual device");
            return new PTAPISoftphoneAsync(context, delegate, sipAccountInfo, ptapiLoggerDelegate, androidID, clientAgent, wCode);
        }
    }

	/**
	 * Returns true if the build that we are running on essentially an emulator
	 * (Android device Simulator), and returns false otherwise.
	 *
	 * @return true if the build that we are running on essentially an emulator,
	 * false otherwise.
	 */
	private static boolean isEmulatorBuild()
	{
    	// The null checks guard each Build field. The matches are case-sensitive substring tests,
    	// so a Model containing "SDK" or a Fingerprint containing "generic" both count as an
    	// emulator.
    	return (Build.MODEL != null && Build.MODEL.contains("SDK")) || (Build.FINGERPRINT != null && Build.FINGERPRINT.contains("generic"));
	}
}
