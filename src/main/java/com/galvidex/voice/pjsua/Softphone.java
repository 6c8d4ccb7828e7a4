/*
 * Exposes softphone operations as instance methods, each forwarding its arguments and result to a
 * member reached through SoftphoneInterface. The groups are Registration for account and
 * registration header calls, Calls for per-call actions, Audio for playback and routing, Settings,
 * System for CPU data and network changes, and DNS for SRV queries. Call ids are strings
 * everywhere except updatePerCallPreferencesFromAudioSettings, which takes an int. MockSoftphone
 * overrides most of these, but findCallHash, hasNeon, delayedInitializeAudio, runiLbcCpuTest,
 * onNetworkChanged and the preference-tracking methods are not overridden there and still forward
 * on a mock.
 */
package com.galvidex.voice.pjsua;

import android.content.Context;

public class Softphone {
    /**
     * Created with every instance, subclasses included; the methods below reach SoftphoneInterface
     * by its type name, not through this field.
     */
    private SoftphoneInterface mSoftphoneInterface = new SoftphoneInterface();

    /**
     * A SettingsParseException from SoftphoneInterface.init passes straight to the caller, and the
     * observer given here is handed on unchanged.
     */
    public void init(Context aContext, DeviceSettings aDeviceSettings, String aUserAgent, String aRInstance, String aNameServer, Observer aObserver, SipLogLevel aLoglevel) throws SettingsParseException {
        SoftphoneInterface.init(aContext, aDeviceSettings, aUserAgent, aRInstance, aNameServer, aObserver, aLoglevel);
    }

    public void destroy() {
        SoftphoneInterface.destroy();
    }

    public void updateAccount(String aName, String aPassword, String aDomain, int aExpiry) {
        SoftphoneInterface.Registration.updateAccount(aName, aPassword, aDomain, aExpiry);
    }

    public void unregister() {
        SoftphoneInterface.Registration.unregister();
    }

    //
    // Registration related
    //

    public void includeNonStandardSipHeader(String aUri, String aName, String aValue) {
        SoftphoneInterface.Registration.includeNonStandardSipHeader(aUri, aName, aValue);
    }

    public void excludeNonStandardSipHeader(String aUri, String aName) {
        SoftphoneInterface.Registration.excludeNonStandardSipHeader(aUri, aName);
    }

    public CallState getCallState(String aCallId) {
        return (SoftphoneInterface.Calls.getCallState(aCallId));
    }

    public String call(Network aNetwork, String aTarget, String aCallerId) {
        return (SoftphoneInterface.Calls.call(aNetwork, aTarget, aCallerId));
    }

    public String getDialogId(String aCallId) {
        return (SoftphoneInterface.Calls.getDialogId(aCallId));
    }

    public boolean answerIncomingCall(String aCallId, Network aNetwork) {
        return (SoftphoneInterface.Calls.answerIncomingCall(aCallId, aNetwork));
    }

    public boolean rejectIncomingCall(String aCallId) {
        return (SoftphoneInterface.Calls.rejectIncomingCall(aCallId));
    }

    public boolean hold(String aCallId, boolean aShouldHold) {
        return (SoftphoneInterface.Calls.hold(aCallId, aShouldHold));
    }

    public HoldState getLocalHoldState(String aCallId) {
        return (SoftphoneInterface.Calls.getLocalHoldState(aCallId));
    }

    public HoldState getRemoteHoldState(String aCallId) {
        return (SoftphoneInterface.Calls.getRemoteHoldState(aCallId));
    }

    public void setMute(String aCallId, boolean aMuteStatus) {
        SoftphoneInterface.Calls.setMute(aCallId, aMuteStatus);
    }

    public boolean isMuted(String aCallId) {
        return SoftphoneInterface.Calls.isMuted(aCallId);
    }

    public boolean closeCall(String aCallId) {
        // Forwards to Calls.close, whose name differs from this method's.
        return (SoftphoneInterface.Calls.close(aCallId));
    }

    public Contact getContact(String aCallId) {
        return (SoftphoneInterface.Calls.getContact(aCallId));
    }

    public Statistics getStatistics(String aCallId) {
        return (SoftphoneInterface.Calls.getStatistics(aCallId));
    }

    public void setCodecPreference(int[] aCodecTypes) {
        SoftphoneInterface.Calls.setCodecPreference(aCodecTypes);
    }

    public String findSipHeader(String aName) {
        // The one-argument form looks the header up through Registration; the two-argument form
        // below looks it up through Calls for one call.
        return (SoftphoneInterface.Registration.findSipHeader(aName));
    }

    public String findSipHeader(String aCallId, String aName) {
        return (SoftphoneInterface.Calls.findSipHeader(aCallId, aName));
    }

    public String findCallHash(String aCallId) {
        return (SoftphoneInterface.Calls.findCallHash(aCallId));
    }

    public void playDTMF(byte aDtmf, int aDuration) {
        SoftphoneInterface.Audio.playDTMF(aDtmf, aDuration);
    }

    public void playWAV(String aWavFilepath, boolean aLoop) {
        SoftphoneInterface.Audio.playWAV(aWavFilepath, aLoop);
    }

    public void recordWAV(String aWavFilepath) {
        SoftphoneInterface.Audio.recordWAV(aWavFilepath);
    }

    public void audioDeviceEnable(boolean aV) {
        SoftphoneInterface.Audio.audioDeviceEnable(aV);
    }

    public boolean isAudioDeviceEnabled() {
        return (SoftphoneInterface.Audio.isAudioDeviceEnabled());
    }

    public void setSpeakerphoneOn(boolean aUseSpeakerWhenRoutedToAudioOut) {
        SoftphoneInterface.Audio.setSpeakerphoneOn(aUseSpeakerWhenRoutedToAudioOut);
    }

    public void delayedInitializeAudio() throws SettingsParseException {
        SoftphoneInterface.Audio.delayedInitializeAudio();
    }

    public boolean isSpeakerphoneOn() {
        return (SoftphoneInterface.Audio.isSpeakerphoneOn());
    }

    public DeviceSettings getDeviceSettings() {
        // Backed by Audio.getAudioSettings.
        return (SoftphoneInterface.Audio.getAudioSettings());
    }

    public void updateAudioSettingsFromPreferences(Context aContext, DeviceSettings aDeviceSettings) throws SettingsParseException {
        // This method and the next both forward to top-level SoftphoneInterface methods rather
        // than a nested group, and both may throw SettingsParseException to the caller.
        SoftphoneInterface.updateAudioSettingsFromPreferences(aContext, aDeviceSettings);
    }

    public void updatePreferencesFromAudioSettings(Context aContext, DeviceSettings aDeviceSettings) throws SettingsParseException {
        SoftphoneInterface.updatePreferencesFromAudioSettings(aContext, aDeviceSettings);
    }

    public boolean hasPreferenceUpdateBeenDoneOnce(Context aContext) {
        // These three preference-state methods take a Context and forward to top-level
        // SoftphoneInterface methods.
        return (SoftphoneInterface.hasPreferenceUpdateBeenDoneOnce(aContext));
    }

    public boolean shouldOverrideServerSettings(Context aContext) {
        return (SoftphoneInterface.shouldOverrideServerSettings(aContext));
    }

    public void clearHasBeenDoneOnce(Context aContext) {
        SoftphoneInterface.clearHasBeenDoneOnce(aContext);
    }

    public void updatePerCallPreferencesFromAudioSettings(int aCallId) {
        // Takes the call id as an int, unlike the String ids used by the Calls methods.
        SoftphoneInterface.updatePerCallPreferencesFromAudioSettings(aCallId);
    }

    public double getiLbcCpuTestRatio() {
        return (SoftphoneInterface.getiLbcCpuTestRatio());
    }

    public void setUserAgent(String aUserAgent) {
        // Goes to the Settings group rather than to Audio or Registration.
        SoftphoneInterface.Settings.setUserAgent(aUserAgent);
    }

    // CPU information related

    public int getCpuFamily() {
        // The CPU queries, hasNeon and onNetworkChanged all go to SoftphoneInterface.System.
        return (SoftphoneInterface.System.getCpuFamily());
    }

    public int getCpuFeatures() {
        return (SoftphoneInterface.System.getCpuFeatures());
    }

    public int getCpuCount() {
        return (SoftphoneInterface.System.getCpuCount());
    }

    public boolean hasNeon() {
        return (SoftphoneInterface.System.hasNeon());
    }

    /**
     * Declares SettingsParseException, as do init, delayedInitializeAudio and the two preference
     * updates.
     */
    public void runiLbcCpuTest() throws SettingsParseException {
        SoftphoneInterface.runiLbcCpuTest();
    }

    public void querySRV(String aDomain) {
        // These four DNS methods forward to SoftphoneInterface.DNS; the Observer passed to init
        // declares onDNSQueryDone, which takes SRV records.
        SoftphoneInterface.DNS.querySRV(aDomain);
    }

    public void cancelQuery() {
        SoftphoneInterface.DNS.cancelQuery();
    }

    public void handleEvents() {
        SoftphoneInterface.DNS.handleEvents();
    }

    public boolean isQueryPending() {
        return SoftphoneInterface.DNS.isQueryPending();
    }

    public void onNetworkChanged(){
        // Forwards to System, and MockSoftphone does not override it.
        SoftphoneInterface.System.onNetworkChanged();
    }
}
