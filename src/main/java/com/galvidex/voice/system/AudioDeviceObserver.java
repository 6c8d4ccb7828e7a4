package com.galvidex.voice.system;

import com.galvidex.voice.exceptions.SettingsParseException;

/**
 * Callbacks around a call's audio: one setup, later one teardown.
 */
public interface AudioDeviceObserver {
    /**
     * Start the call's audio session.
     */
	void onSetupAudio(int audioSrcId) throws SettingsParseException;
	
	/**
	 * End the call's audio session.
	 */
	void onTeardownAudio() throws SettingsParseException;
	
	int onGetMicrophoneSource() throws SettingsParseException;
}
