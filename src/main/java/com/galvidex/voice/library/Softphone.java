package com.galvidex.voice.library;

import com.galvidex.voice.ConnectionQuality;
import com.galvidex.voice.system.NetworkType;
import com.galvidex.voice.exceptions.DialDTMFException;
import com.galvidex.voice.exceptions.PlaceCallFailedException;
import com.galvidex.voice.exceptions.RenewRegistrationException;
import com.galvidex.voice.exceptions.ToggleMuteException;
import com.galvidex.voice.exceptions.UnregisterException;
import com.galvidex.voice.system.RegistrationState;

/**
 * Class that represents the native Softphone object.  This is simply a wrapper for the native Softphone.
 */
public class Softphone {

	// Softphone native members
	private long nativeHandle = 0;
	
	/**
	 * Set only after nativeDestroy returns. finalize uses it to skip a second native destroy.
	 */
	private boolean mIsDestroyed;

	protected Softphone() {
	}
	
	public native void dumpLog();

	public native void clearLog();

	public native void queryLogEvents();

	public native String getLog();

	public native void toggleMute() throws ToggleMuteException;

	public native void setMute(boolean mute) throws ToggleMuteException;
	public native boolean isMuted();

	public native boolean isRegistered();

	public native String getRegistrationProtocol();

	public native String getRegistrationUri();

	public native Call placeCall(String uri, String callId, boolean useMediaEncryption) throws PlaceCallFailedException;

	public native void unregister() throws UnregisterException;

	public native void renewRegistration() throws RenewRegistrationException;

	public native void dialDTMF(byte dtmfCode, boolean playTone) throws DialDTMFException;

	public native void clearSRVCache();

	public native void triggerNativeCrash();

	/**
	 * Static, so it can be queried without a Softphone instance.
	 */
	public static native boolean hasMoreSrvRecordsToPerformRegistration();

	private native String nativeGetRegistrationState();

	private native String nativeGetConnectionQuality();

	private native String nativeGetNetworkType();
	
	/**
	 * Gets the current registration state of the Softphone.
	 * @return The current registration state of the Softphone.
	 */
	public RegistrationState getRegistrationState() {
		// valueOf needs the native string to match a constant name exactly. Any other value,
		// including null, throws. The same holds for the two getters below.
		return RegistrationState.valueOf(nativeGetRegistrationState());
	}

	/**
	 * Gets the current connection quality of the Softphone.
	 * @return The current connection quality of the Softphone.
	 */
	public ConnectionQuality getConnectionQuality() {
		return ConnectionQuality.valueOf(nativeGetConnectionQuality());
	}

	/**
	 * Gets the current network type being used by the Softphone.
	 * @return The current network type being used by the Softphone.
	 */
	public NetworkType getNetworkType() {
		return NetworkType.valueOf(nativeGetNetworkType());
	}

	/**
	 * Clean up the Softphone object
	 */
	@Override
	protected void finalize() throws Throwable {
		// Call destroy() if it has not been called yet.
		if (!mIsDestroyed) {
			// Cleanup on collection only happens when destroy() was not completed earlier.
			destroy();
		}
	}

	/**
	 * Call this method to clean up the native Softphone object.  I.e. destroy the Softphone object.
	 */
	public void destroy() {
		// If nativeDestroy throws, the flag stays false and finalize tries again.
		nativeDestroy();
		mIsDestroyed = true;
	}
	
	private native void nativeDestroy();
}
