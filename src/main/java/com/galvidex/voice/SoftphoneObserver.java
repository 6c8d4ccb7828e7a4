/*
 * Callbacks from the native softphone layer, keyed by call id strings. Only handleIncomingCall
 * also hands over the native Call object, and a registration change arrives as a bare int status
 * code rather than a RegistrationState.
 */
package com.galvidex.voice;

import com.galvidex.voice.library.Call;
import com.galvidex.voice.system.NetworkType;

/**
 * Receives the events of the native softphone.
 */
public interface SoftphoneObserver {
    void handleCallMediaState(String callId);

    void handleCallStateChanged(String callId, CallState newCallState, boolean wasHandledLocally);

    void handleConnectionQualityChanged(ConnectionQuality connectionQuality, NetworkType networkType);

    void handleIncomingCall(String callId, Call softphoneCall);

    void handleMessagePing(String remoteParty, String message);

    void handleTypingEvent(String callId, boolean wasHandledLocally, String displayName);

    void handleRegistrationStateChanged(int statusCode);

    void handleLogEvents(LogEvent[] events);
}
