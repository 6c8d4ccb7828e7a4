/*
 * Adds speakerphone control and a late audio initialization step to the audio device callbacks.
 * The speaker choice is what isSpeakerphoneOn reports and what toggleSpeakerOn flips.
 */
package com.galvidex.voice.pjsua.audio;

import com.galvidex.voice.pjsua.SettingsParseException;

public interface AudioController extends AudioDeviceObserver{
    public void delayedInitializeAudio() throws SettingsParseException;
    boolean isSpeakerphoneOn();
    @Override
    int onGetMicrophoneSource() throws SettingsParseException;
    @Override
    void onSetupAudio(int microphoneSource) throws SettingsParseException;
    @Override
    void onTeardownAudio() throws SettingsParseException;
    void setSpeakerphoneOn(boolean isOn);
    void toggleSpeakerOn();
}
