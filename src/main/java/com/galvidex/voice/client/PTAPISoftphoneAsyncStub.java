/*
 * Stands in for PTAPISoftphoneAsync when PTAPISoftphoneFactory detects an emulator build. It
 * overrides the registration, call, DTMF, audio, logging and lifecycle methods declared here, so
 * none of them reach the parent's implementation. Void methods do nothing, and queries return
 * fixed values: null for objects and lists, false for every boolean and 0 for the in-call stream.
 */
package com.galvidex.voice.client;

import android.content.Context;

import com.galvidex.voice.DTMFTone;
import com.galvidex.voice.system.NetworkType;
import com.galvidex.voice.PTAPICallBase;
import com.galvidex.voice.PTAPILogger;
import com.galvidex.voice.PTAPISoftphoneDelegate;
import com.galvidex.voice.PhoneAddress;
import com.galvidex.voice.system.SIPAccountInfo;

import java.util.ArrayList;
import java.util.Vector;

public class PTAPISoftphoneAsyncStub extends PTAPISoftphoneAsync 
{
	public PTAPISoftphoneAsyncStub(Context context, PTAPISoftphoneDelegate delegate, SIPAccountInfo sipAccountInfo, PTAPILogger ptapiLoggerDelegate, String androidID, String clientAgent, String wCode)
	{
		// The parent constructor still runs with all arguments; only the overridden methods are
		// inert.
		super(context, delegate, sipAccountInfo, ptapiLoggerDelegate, androidID, clientAgent, wCode);
	}
	
	@Override
	public void registerWithSIPAccountInfo(SIPAccountInfo sipAccountInfo) {		
	}
    
	@Override
    public void unregister() {
    }
        
    @Override
	public PTAPICallAsync getCall(String callId) {
		// Returns null for any callId, so every call lookup must be null-checked.
		return null;
	}
	
	@Override
	public PTAPICallAsync getActiveCall() {
		return null;
	}
	
    @Override
    public PTAPICallAsync placeCall(PhoneAddress fromAddress, PhoneAddress toAddress, boolean video, String token) {
        // Nothing is dialled, and the caller receives null instead of a call object.
        return null;
    }
    
    @Override
	public ArrayList<PTAPICallBase> getActiveCallList() {
    	// Returns null rather than an empty list; iterating the result without a check throws
    	// NullPointerException.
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
    	// Since registerWithSIPAccountInfo does nothing, the stub never reports itself as
    	// registered.
    	return false;
    }

	@Override
	public void sendDTMF(Vector<DTMFTone> dtmfSequence, int duration, int interval) {
	}
    
    @Override
    public void dialDTMF(DTMFTone dial) {
    }
    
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
		// Stays false even after mute or toggleMute, because those record no state.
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
}
