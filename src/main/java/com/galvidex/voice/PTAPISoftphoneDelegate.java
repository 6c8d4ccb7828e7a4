/*
 * Callbacks an application implements to hear about registration, calls, connection quality, log
 * events, battery and sound. Some pass the call object itself, while others pass only its call id,
 * which the getCall method of PTAPISoftphoneBase can look up.
 */
package com.galvidex.voice;

import com.galvidex.voice.system.BatteryInfo;
import com.galvidex.voice.system.CallStatisticsSnapshot;
import com.galvidex.voice.system.NetworkType;
import com.galvidex.voice.system.RegistrationState;

import java.util.List;

/**
 * Receives the softphone's events on the application side.
 */
public interface PTAPISoftphoneDelegate {
    void onRegistrationStateChanged(RegistrationState registrationState, RegistrationInfo registrationInfo);

    void onIncomingCall(PTAPICallBase call);

    void onCallEstablished(PTAPICallBase call);

    /**
     * Carries the call id rather than the call object, along with the statistics taken at that
     * state change.
     */
    void onCallStateChanged(String callId, CallState callState, boolean isHdAllowed, CallStatisticsSnapshot snapshot);

    void onCallStatisticsUpdated(String callId, CallStatisticsSnapshot snapshot);

    void onConnectionQualityChanged(ConnectionQuality connectionQuality, NetworkType networkType);

    void onLogEventsFetched(List<LogEvent> logEvents);

    void onException(Throwable throwable);

    void onTyping(String accountId, boolean isTyping, String appData);

    void onMessagePing(String heading, String payload);

    void onBatteryStateChanged(BatteryInfo batteryInfo);

    void onSoundChanged(String callId, boolean isMuted, boolean isSpeakerOn);

    void onHoldStateChanged(String callId);
}
