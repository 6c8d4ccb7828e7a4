/*
 * Replaces PTAPISoftphone when PTAPISoftphoneFactory finds an emulator build, turning the
 * synchronous softphone into a no-op. Its init override is empty, and every other method declared
 * here either does nothing or returns a fixed default. Object queries give null, boolean queries
 * give false and getInCallStream gives 0, so callers must tolerate missing calls, lists, network
 * type and log text.
 */
package com.galvidex.voice.client;

import android.content.Context;

import com.galvidex.voice.DTMFTone;
import com.galvidex.voice.system.NetworkType;
import com.galvidex.voice.PTAPICall;
import com.galvidex.voice.PTAPICallBase;
import com.galvidex.voice.PTAPILogger;
import com.galvidex.voice.PTAPISoftphone;
import com.galvidex.voice.PTAPISoftphoneDelegate;
import com.galvidex.voice.PhoneAddress;
import com.galvidex.voice.exceptions.CreateSoftphoneFailedException;
import com.galvidex.voice.system.SIPAccountInfo;
import com.galvidex.voice.system.ScheduledTaskRunner;

import java.util.ArrayList;
import java.util.Vector;

public class PTAPISoftphoneStub extends PTAPISoftphone {
	public PTAPISoftphoneStub(Context context, PTAPISoftphoneDelegate delegate,
			ScheduledTaskRunner scheduledTaskRunner, SIPAccountInfo sipAccountInfo, PTAPILogger ptapiLoggerDelegate,
			String androidID, String clientAgent, String wCode, final boolean clientLoggingEnabled)
	                        throws CreateSoftphoneFailedException {
		// All arguments go to the parent constructor, which is why this constructor still declares
		// CreateSoftphoneFailedException.
		super(context, delegate, scheduledTaskRunner, sipAccountInfo, ptapiLoggerDelegate, androidID,
					clientAgent, wCode, clientLoggingEnabled);
	}

    /**
     * Whatever setup the parent performs in init is replaced by nothing here, so this body never
     * throws despite its declaration.
     */
    @Override
    protected void init(Context context, final PTAPISoftphoneDelegate delegate, ScheduledTaskRunner scheduledTaskRunner,
    		SIPAccountInfo sipAccountInfo, PTAPILogger ptapiLoggerDelegate, String androidID, String clientAgent, String wCode,
    		final boolean clientLoggingEnabled) throws CreateSoftphoneFailedException {
    }

    @Override
    public void registerWithSIPAccountInfo(SIPAccountInfo sipAccountInfo) {
    }

    @Override
    public void unregister() {
    }

    @Override
    public PTAPICall getCall(String callId) {
        return null;
    }

    @Override
    public PTAPICall getActiveCall() {
        return null;
    }

    @Override
    public PTAPICall placeCall(PhoneAddress fromAddress, PhoneAddress toAddress, boolean video, String token) {
        return null;
    }
    
    @Override
    public ArrayList<PTAPICallBase> getActiveCallList() {
        return null;
    }

    @Override
    public boolean anyCallsInProgress() {
        return false;
    }

    @Override
    public void getRegistrationInfo() {
    }

    @Override
    public boolean isRegistered() {
        return false;
    }

    @Override
    public void sendDTMF(Vector<DTMFTone> dtmfSequence, int duration, int interval) {
    }

    /**
     * Does nothing, so calling it more than once has no further effect.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void mute() {
    }

    @Override
    public void unMute() {
    }

    @Override
    public void toggleMute() {
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public void hold() {
    }

    @Override
    public void unHold() {
    }

    @Override
    public void toggleHold() {
    }

    @Override
    public void toggleSpeakerOn() {
    }

    @Override
    public boolean isSpeakerOn() {
        return false;
    }

    @Override
    public boolean isNetworkConnected() {
        // Reports no network regardless of the device's real connectivity.
        return false;
    }

    @Override
    public int getInCallStream() {
        return 0;
    }

    @Override
    public NetworkType getNetworkType() {
        return null;
    }

    @Override
    public String getLog() {
        return null;
    }

    @Override
    public void dumpLog() {
    }

    @Override
    public void clearLog() {
    }

    @Override
    public void queryLogEvents() {

    }

    @Override
    public void endCalls() {

    }

    @Override
    public void handleBackground() {
    }

    @Override
    public void handleForeground() {
    }

    @Override
    public void dialDTMF(DTMFTone dial) {
    }
}
