/*
 * Subclass of Softphone that keeps calls in memory and answers with fixed values instead of
 * forwarding to SoftphoneInterface. Almost every overridden method first pushes its own name onto
 * callStack, so __getCallStack shows which methods ran and in what order, oldest first. call()
 * creates MockCall records keyed by id in callMap. The getters for call state, hold, mute,
 * statistics and per-call SIP headers read back whatever those records hold, and their fields are
 * public so they can be set directly. Methods not overridden here, such as findCallHash or
 * hasNeon, still run the inherited Softphone code.
 */
package com.galvidex.voice.pjsua;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

@SuppressWarnings("unused")
public class MockSoftphone extends Softphone {

    /**
     * Per-call record: id, target and caller id are fixed at creation, and the other fields start
     * at the defaults below and can be changed directly.
     */
    public class MockCall {
        public final String mCallId;
        public final String mTarget;
        public final String mCallerId;
        public CallState mCallState = CallState.Early;
        public HoldStates mHoldStates = new HoldStates(HoldState.None, HoldState.None);
        /**
         * getStatistics returns this same object, so any change made to it is seen by later
         * getStatistics calls for this call.
         */
        public Statistics mStatistics = new Statistics(102, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        public Map<String, String> mSIPHeaders = new HashMap<String, String>();
        public boolean mMuteStatus = false;

        MockCall(String aCallId, String aTarget, String aCallerId) {
            mCallId = aCallId;
            mTarget = aTarget;
            mCallerId = aCallerId;
        }
    }

    /**
     * Keyed by the id call() returned; no method here removes entries, so closeCall and
     * rejectIncomingCall leave records in place and the state getters keep answering for them.
     */
    public Map<String, MockCall> callMap = new HashMap<String, MockCall>();
    /**
     * Method names in call order; only __clearCallStack empties it, not __reset or init.
     */
    private Stack<String> callStack = new Stack<String>();
    /**
     * Next numeric id; advanced only when duplicateCallId is false.
     */
    private int lastCallId = 0;
    public String mUserAgent;
    public String mRInstance;
    public String mNameServer;
    public Map<String, String> mRegistrationSipHeaders;

    /**
     * Turns off duplicateCallId only; calls, the id counter and the recorded stack are kept.
     */
    public void __reset() {
        duplicateCallId = false;
    }

    public boolean mWasIncomingRejected;

    public void __clearCallStack() {
        callStack.clear();
    }

    /**
     * Returns a LinkedList copy, bottom of the stack first, so later pushes do not alter a list a
     * caller already holds.
     */
    public List<String> __getCallStack() {
        LinkedList<String> copy = new LinkedList<String>(callStack);
        return copy;
    }

    /**
     * When true, call() hands out one fixed id every time; see call().
     */
    public boolean duplicateCallId;

    /**
     * Maps header name to value; the URI argument is ignored, so one name holds one value across
     * all URIs.
     */
    public Map<String, String> mNonStandardSipHeaders = new HashMap<String, String>();


    @Override
    public void updateAccount(String aUsername, String aPassword, String aDomain, int aExpiry) {
        callStack.push("updateAccount");
    }

    @Override
    public void includeNonStandardSipHeader(String aUri, String aName, String aValue) {
        callStack.push("includeNonStandardSipHeader");
        // put replaces any earlier value for the same name.
        mNonStandardSipHeaders.put(aName, aValue);
    }

    @Override
    public void excludeNonStandardSipHeader(String aUri, String aName) {
        callStack.push("excludeNonStandardSipHeader");
        mNonStandardSipHeaders.remove(aName);
    }

    @Override
    public void unregister() {
        callStack.push("unregister");
    }


    //
    // Properties
    //
    @Override
    public CallState getCallState(String aCallId) {
        MockCall call;

        callStack.push("getCallState");
        // An id never returned by call() reports CallState.None rather than failing.
        if (callMap.containsKey(aCallId)) {
            call = callMap.get(aCallId);
            return (call.mCallState);
        } else {
            return (CallState.None);
        }
    }

    @Override
    public String call(Network aNetwork, String aTarget, String aCallerId) {
        String callId;

        callStack.push("call");
        // Without the flag a fresh mock returns "0", then "1", and so on. With it set, every call
        // returns the same id and the new MockCall replaces the earlier one in callMap. lastCallId
        // is left as is, so numbering resumes where it stopped once the flag is cleared.
        if (duplicateCallId) {
            callId = "SameOldSameOld"; // => use the same ID
        } else {
            callId = String.valueOf(lastCallId);
            lastCallId++;
        }

        // A new call always starts in CallState.Early, with no hold and no mute.
        MockCall call = new MockCall(callId, aTarget, aCallerId);

        callMap.put(callId, call);
        return (callId);
    }

    @Override
    public String getDialogId(String aCallId) {
        callStack.push("getDialogId");
        // Same fixed string for any id, known or not.
        return ("12345");
    }

    @Override
    public boolean answerIncomingCall(String aCallId, Network aNetwork) {
        callStack.push("answerIncomingCall");
        return (true);
    }

    @Override
    public boolean rejectIncomingCall(String aCallId) {
        callStack.push("rejectIncomingCall");
        // Sets a flag only; the call record and its state stay unchanged. init clears the flag.
        mWasIncomingRejected = true;
        return (true);
    }


    @Override
    public boolean hold(String aCallId, boolean aShouldHold) {
        // Does not touch mHoldStates; the hold getters return only values set directly on
        // MockCall.
        callStack.push("hold");
        return (true);
    }

    @Override
    public HoldState getLocalHoldState(String aCallId) {
        MockCall call;

        callStack.push("getLocalHoldState");
        if (callMap.containsKey(aCallId)) {
            call = callMap.get(aCallId);
            return (call.mHoldStates.local);
        } else {
            return (HoldState.None);
        }
    }

    @Override
    public HoldState getRemoteHoldState(String aCallId) {
        MockCall call;

        callStack.push("getRemoteHoldState");
        if (callMap.containsKey(aCallId)) {
            call = callMap.get(aCallId);
            return (call.mHoldStates.remote);
        } else {
            return (HoldState.None);
        }
    }

    @Override
    public void setMute(String aCallId, boolean aMuteStatus) {
        callStack.push("setMute");
        // Unlike the getters above, an unknown id gives a null record and this line throws
        // NullPointerException, so the id must come from call().
        MockCall call = callMap.get(aCallId);
        call.mMuteStatus = aMuteStatus;
    }

    @Override
    public boolean isMuted(String aCallId) {
        callStack.push("isMuted");
        MockCall call = callMap.get(aCallId);
        return call.mMuteStatus;
    }

    @Override
    public boolean closeCall(String aCallId) {
        callStack.push("closeCall");
        return (true);
    }

    @Override
    public Contact getContact(String aCallId) {
        callStack.push("getContact");
        return (new Contact("The Dude"));
    }

    @Override
    public Statistics getStatistics(String aCallId) {
        MockCall call;

        callStack.push("getStatistics");

        if (callMap.containsKey(aCallId)) {
            call = callMap.get(aCallId);
            return (call.mStatistics);
        } else {
            // Unknown ids get a new zeroed Statistics on each call rather than a shared object.
            return (new Statistics(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        }
    }

    @Override
    public void setCodecPreference(int[] aCodecTypes) {
        callStack.push("setCodecPreference");
    }


    @Override
    public String findSipHeader(String aName) {
        callStack.push("findSipHeader");
        // mRegistrationSipHeaders starts null and get on it throws until a map is assigned; a name
        // missing from the map yields the empty string.
        String value = mRegistrationSipHeaders.get(aName);
        return (value != null) ? value : "";
    }

    @Override
    public String findSipHeader(String aCallId, String aName) {
        callStack.push("findSipHeader");
        String value;

        MockCall call = callMap.get(aCallId);
        // An unknown call id and a missing header name both end as the empty string.
        value = ((call == null) ? null : call.mSIPHeaders.get(aName));
        return (value != null) ? value : "";
    }

    //
    // Audio handling
    //

    @Override
    public void playDTMF(byte aDtmf, int aDuration) {
        callStack.push("playDTMF");
    }

    /**
     * Neither WAV method records anything on callStack.
     */
    @Override
    public void playWAV(String aWavFilepath, boolean aLoop) {
    }

    @Override
    public void recordWAV(String aWavFilepath) {
    }

    @Override
    public void audioDeviceEnable(boolean aV) {
        callStack.push("audioDeviceEnable");
    }


    @Override
    public boolean isAudioDeviceEnabled() {
        callStack.push("isAudioDeviceEnabled");
        return (false);
    }


    @Override
    public void setSpeakerphoneOn(boolean aUseSpeakerWhenRoutedToAudioOut) {
        callStack.push("setSpeakerphoneOn");
    }

    @Override
    public boolean isSpeakerphoneOn() {
        callStack.push("isSpeakerphoneOn");
        return (false);
    }

    @Override
    public DeviceSettings getDeviceSettings() {
        // Pushed as getAudioSettings, not getDeviceSettings, so a check of the stack must look for
        // that name.
        callStack.push("getAudioSettings");
        // Built from the empty string; if that throws SettingsParseException, the stack trace is
        // printed and null is returned.
        try {
            return (new DeviceSettings(""));
        } catch (SettingsParseException e) {
            e.printStackTrace();
            return (null);
        }
    }

    @Override
    public double getiLbcCpuTestRatio() {
        // Fixed value; unlike most methods here, nothing is pushed onto callStack.
        return 1.234;
    }

    @Override
    public void setUserAgent(String aUserAgent) {
        callStack.push("setUserAgent");
    }


    //
    // CPU information related
    //
    @Override
    public int getCpuFamily() {
        callStack.push("getCpuFamily");
        return 0;
    }

    @Override
    public int getCpuFeatures() {
        callStack.push("getCpuFeatures");
        return 0;
    }

    @Override
    public int getCpuCount() {
        callStack.push("getCpuCount");
        return 0;
    }

    @Override
    public void updatePerCallPreferencesFromAudioSettings(int aCallId) {
        callStack.push("updatePerCallPreferencesFromAudioSettings");
    }

    @Override
    public void updateAudioSettingsFromPreferences(Context aContext, DeviceSettings aDeviceSettings) {
        callStack.push("updateAudioSettingsFromPreferences");
    }

    public void querySRV(String aDomain) {
        callStack.push("querySRV");
    }

    public void cancelQuery() {
        callStack.push("cancelQuery");
    }

    public void handleEvents() {
        callStack.push("handleEvents");
    }

    public boolean isQueryPending() {
        callStack.push("isQueryPending");
        return false;
    }

    @Override
    public void destroy() {
        callStack.push("destroy");
    }

    @Override
    public void init(Context aContext, DeviceSettings aDeviceSettings, String aUserAgent, String aRInstance, String aNameServer, Observer aObserver, SipLogLevel aLoglevel) {
        // Stores three of the arguments for later checks and clears both flags; the context,
        // settings and observer are not kept, and the stack and id counter are not reset.
        callStack.push("init");
        mUserAgent = aUserAgent;
        mRInstance = aRInstance;
        mNameServer = aNameServer;
        mWasIncomingRejected = false;
        duplicateCallId = false;
    }
}
