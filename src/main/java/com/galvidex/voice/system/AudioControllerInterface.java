/*
 * Extends the call-audio observer with speaker queries, a Bluetooth-aware speaker setter, a toggle
 * and a delayed audio initialisation step.
 */
package com.galvidex.voice.system;

import com.galvidex.voice.exceptions.SettingsParseException;

public interface AudioControllerInterface extends AudioDeviceObserver
{
	boolean isSpeakerphoneOn();
	void setSpeakerphoneOn(boolean on, boolean disconnectBT);
	void toggleSpeakerOn();
	void delayedInitializeAudio() throws SettingsParseException;
}
