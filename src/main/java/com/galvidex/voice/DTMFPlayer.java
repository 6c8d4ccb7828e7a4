package com.galvidex.voice;

import com.galvidex.voice.exceptions.SendDTMFException;

import java.util.Vector;

/**
 * Plays a sequence of DTMF tones on the active call.
 */
public interface DTMFPlayer {
    void sendDTMF(Vector<DTMFTone> dtmfTones) throws SendDTMFException;
}
