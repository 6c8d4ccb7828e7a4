/*
 * Callbacks that set up and tear down call audio and report the microphone source to use.
 */
package com.galvidex.voice.pjsua.audio;

import com.galvidex.voice.pjsua.SettingsParseException;

public interface AudioDeviceObserver {
    void onSetupAudio(int microphoneSource) throws SettingsParseException;
    void onTeardownAudio() throws SettingsParseException;
    int onGetMicrophoneSource() throws SettingsParseException;
}
