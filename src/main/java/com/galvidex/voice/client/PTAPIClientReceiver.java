/*
 * Receives the broadcasts that report softphone events and turns each one into calls on the call
 * set, the affected call object and the softphone delegate. The constructor registers this one
 * receiver for thirteen actions, and onReceive chooses a handler by comparing the action
 * case-insensitively. Per-call handlers find the call from the "call_id" extra through the
 * PTAPICallSetAsync; most drop the event for an unknown id, while an incoming call is added to
 * that set. Enum extras are parsed with valueOf and JSON extras with fromJSON or Gson, and any
 * exception raised while handling reaches the delegate's onException. destroy undoes every
 * registration.
 */
package com.galvidex.voice.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvidex.voice.CallState;
import com.galvidex.voice.CallType;
import com.galvidex.voice.ConnectionQuality;
import com.galvidex.voice.HoldState;
import com.galvidex.voice.LogEvent;
import com.galvidex.voice.system.NetworkType;
import com.galvidex.voice.PTAPICallBase;
import com.galvidex.voice.PTAPILogger;
import com.galvidex.voice.PTAPISoftphoneDelegate;
import com.galvidex.voice.PhoneAddress;
import com.galvidex.voice.RegistrationInfo;
import com.galvidex.voice.system.BatteryInfo;
import com.galvidex.voice.system.BatteryState;
import com.galvidex.voice.system.CallStatisticsSnapshot;
import com.galvidex.voice.system.RegistrationState;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;

final class PTAPIClientReceiver extends BroadcastReceiver {
    private final PTAPISoftphoneDelegate mSoftphoneDelegate;
    private final PTAPICallSetAsync mCallSet;
    private final Context mContext;
    private final PTAPILoggerDecorator mLogger;

    public PTAPIClientReceiver(Context context, PTAPICallSetAsync callSet,
                               PTAPISoftphoneDelegate softphoneDelegate, PTAPILogger logger) {
        mContext = context;
        mCallSet = callSet;
        mSoftphoneDelegate = softphoneDelegate;


        // Log output goes to the process-wide PTAPIServiceLogger, with this class's simple name
        // prefixed to each message.
        mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), PTAPIClientReceiver.class.getSimpleName() + " : ");

        // Each action registered here needs a matching branch in onReceive; an action without a
        // branch is only logged as unknown.
        registerForAction(Event.INTENT_ACTION_CALL_STATE_CHANGED);

        registerForAction(Event.INTENT_ACTION_CALL_HOLD_STATE_CHANGED);

        registerForAction(Event.INTENT_ACTION_CALL_ESTABLISHED);

        registerForAction(Event.INTENT_ACTION_CALL_STATISTICS);

        registerForAction(Event.INTENT_ACTION_INCOMING_CALL);

        registerForAction(Event.INTENT_ACTION_SOUND_CHANGED);

        registerForAction(Event.INTENT_ACTION_CONNECTION_QUALITY_CHANGED);

        registerForAction(Event.INTENT_ACTION_REGISTRATION_STATE_CHANGED);

        registerForAction(Event.INTENT_ACTION_EXCEPTION);

        registerForAction(Event.INTENT_ACTION_BATTERY_STATE_CHANGED);

        registerForAction(Event.INTENT_ACTION_LOG_EVENTS_FETCHED);

        registerForAction(Event.INTENT_ACTION_ON_TYPING_EVENT);

        registerForAction(Event.INTENT_ACTION_ON_MESSAGE_PING_EVENT);

    }

    /**
     * Every filter registers this same receiver instance, so the single unregisterReceiver call in
     * destroy removes all of them.
     */
    private void registerForAction(String action) {
        final IntentFilter filter = new IntentFilter(action);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app; below
        // API 33 ContextCompat does so with the app's signature permission from the manifest.
        ContextCompat.registerReceiver(mContext, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Returns whatever the call set holds for the "call_id" extra, which can be null for an
     * unknown id, so every caller checks before use; a null Bundle throws here and onReceive
     * catches it.
     */
    private PTAPICallAsync getCallById(Bundle extras)   {
        final String callId = extras.getString("call_id");
        return mCallSet.getCall(callId);
    }

    /**
     * A missing "battery_level" reads as 0, while a missing or unrecognised "battery_state" makes
     * valueOf throw, so the delegate is skipped and onReceive reports the exception instead.
     */
    private void handleBatteryStateChanged(Bundle extras) {
        final int batteryLevel = extras.getInt("battery_level");
        final BatteryState batteryState = BatteryState.valueOf(extras.getString("battery_state"));

        final BatteryInfo batteryInfo = new BatteryInfo(batteryState, batteryLevel);
        mSoftphoneDelegate.onBatteryStateChanged(batteryInfo);
    }

    private void handleCallEstablished(Bundle extras) {
        final PTAPICallBase call = getCallById(extras);
        // An unknown call id drops the event without logging anything.
        if(call!=null) {

            mLogger.log(Level.INFO, "PTAPIClientReceiver.handleCallEstablished() : Call id = '" + call.getCallId() + "'");

            // Bundle getters give 0 or false for absent keys, so a broadcast without rate or
            // credit fields still reaches the call with zeroed values.
            final long establishedAbsTime = extras.getLong("call_established_time");
            // A missing key yields null; a value of some other Serializable type fails this cast
            // with ClassCastException.
            final Date establishedDate = (Date) extras.getSerializable("call_established_date");

            final String sipCallId = extras.getString("sip_call_id");
            final boolean isTollFree = extras.getBoolean("is_toll_free");
            final boolean isCallRateKnown = extras.getBoolean("is_call_rate_known");
            final boolean isAvailableCreditsKnown = extras.getBoolean("is_available_credits_known");
            final int callRatePerMinute = extras.getInt("call_rate");
            final int availableCredits = extras.getInt("available_credits");

            // The call is notified before the delegate, the same order each handler here follows
            // when it notifies both.
            call.onCallEstablished(establishedAbsTime, establishedDate, sipCallId,
                    isTollFree, isCallRateKnown, isAvailableCreditsKnown, callRatePerMinute,
                    availableCredits);

            mSoftphoneDelegate.onCallEstablished(call);
        }
    }

    private void handleCallStateChanged(Bundle extras)  {

        final String callId = extras.getString("call_id");

        mLogger.log(Level.FINEST, "PTAPIClientReceiver.handleCallStateChanged() : Call id = '" + callId + "'");

        // Unlike the other per-call handlers, this looks the id up with getActiveCall rather than
        // getCall, and an unmatched id is logged at WARNING and dropped.
        final PTAPICallBase activeCall = mCallSet.getActiveCall(callId);
        if(activeCall!=null) {

            // getPhoneAddress() must not return null here, or toString throws before any state is
            // applied.
            mLogger.log(Level.FINEST, "PTAPIClientReceiver.handleCallStateChanged() : Found active call for call id '" + callId + "'. Phone address = '" + activeCall.getPhoneAddress().toString());

            // All extras are parsed before either notification, so a bad "call_state" or
            // statistics payload leaves both the call and the delegate untouched.
            final CallState callState = CallState.valueOf(extras.getString("call_state"));
            final boolean isHdAllowed = extras.getBoolean("is_hd_allowed");
            final String callStatisticsJson = extras.getString("call_statistics");
            final CallStatisticsSnapshot callStatistics = CallStatisticsSnapshot.fromJSON(callStatisticsJson);

            mLogger.log(Level.FINEST, "PTAPIClientReceiver.handleCallStateChanged() : Notifying Call of call state change...");
            activeCall.onCallStateChanged(callState, isHdAllowed, callStatistics);

            mLogger.log(Level.FINEST, "PTAPIClientReceiver.handleCallStateChanged() : Notifying PTAPISoftphoneDelegate of call state change...");
            mSoftphoneDelegate.onCallStateChanged(activeCall.getCallId(), callState, isHdAllowed, callStatistics);

        } else {

            mLogger.log(Level.WARNING, "PTAPIClientReceiver.handleCallStateChanged() : IGNORING call state changed notification for UNKNOWN call id = " + callId);

        }
    }

    private void handleCallStatistics(Bundle extras) {
        final PTAPICallBase call = getCallById(extras);
        if(call!=null) {

            mLogger.log(Level.INFO, "PTAPIClientReceiver.handleCallStatistics() : Call id = '" + call.getCallId() + "'");

            // The JSON is decoded once, and the same snapshot object goes to both the call and the
            // delegate.
            final String callStatisticsJson = extras.getString("call_statistics");
            final CallStatisticsSnapshot callStatistics = CallStatisticsSnapshot.fromJSON(callStatisticsJson);
            call.onUpdateCallStatistics(callStatistics);

            mSoftphoneDelegate.onCallStatisticsUpdated(call.getCallId(), callStatistics);
        }
    }

    private void handleConnectionQualityChanged(Bundle extras) {
        // No call is involved; a missing or unknown name in either extra makes valueOf throw
        // before the delegate is reached.
        final ConnectionQuality connectionQuality = ConnectionQuality.valueOf(extras.getString("connection_quality"));
        final NetworkType networkType = NetworkType.valueOf(extras.getString("network_type"));
        mSoftphoneDelegate.onConnectionQualityChanged(connectionQuality, networkType);
    }

    private void handleException(Bundle extras) {

        // This has its own catch so that a failed cast, or an exception thrown by the delegate's
        // onException, is only logged; letting it escape to onReceive's catch would call
        // onException a second time.
        try {
            final Throwable exception = (Throwable) extras.getSerializable("exception");
            mSoftphoneDelegate.onException(exception);
        } catch (Exception ex) {
            mLogger.log(Level.SEVERE, "handleException", ex);
        }

    }

    private void handleHoldStateChanged(Bundle extras) {
        final PTAPICallBase call = getCallById(extras);
        if(call!=null) {

            mLogger.log(Level.INFO, "PTAPIClientReceiver.handleHoldStateChanged() : Call id = '" + call.getCallId() + "'");

            // Both states are parsed before the call is touched, so an invalid value in either
            // leaves the call unchanged; the delegate receives only the call id, not the states.
            final HoldState localHoldState = HoldState.valueOf(extras.getString("local_hold_state"));
            final HoldState remoteHoldState = HoldState.valueOf(extras.getString("remote_hold_state"));
            call.onHoldStateChanged(localHoldState, remoteHoldState);

            mSoftphoneDelegate.onHoldStateChanged(call.getCallId());
        }
    }

    private void handleIncomingCall(Bundle extras)  {
        final PhoneAddress phoneAddress = new PhoneAddress(extras.getString("phone_address"));
        final CallType callType = CallType.valueOf(extras.getString("call_type"));

        final String callId = extras.getString("call_id");

        final PTAPICallAsync call = new PTAPICallAsync(mContext,
                phoneAddress, callType, callId, false);
        // The call is added before the delegate is notified, so the set already holds it while
        // onIncomingCall runs.
        mCallSet.addIncomingCall(call);

        mSoftphoneDelegate.onIncomingCall(call);
    }

    private void handleLogEventsFetched(Bundle extras) {
        // The anonymous TypeToken subclass keeps the generic type List<LogEvent>, which erasure
        // would lose with a plain List.class, so Gson builds LogEvent elements rather than generic
        // maps.
        final java.lang.reflect.Type collectionType = new TypeToken<List<LogEvent>>() {}.getType();
        final String logEventsJson = extras.getString("log_events");
        final Gson gson = new Gson();

        final List<LogEvent> logEvents = gson.fromJson(logEventsJson, collectionType);

        mSoftphoneDelegate.onLogEventsFetched(logEvents);
    }

    private void handleMessagePing(Bundle extras)   {
        // Both values are passed on as read; an absent key reaches the delegate as null.
        final String xmpHeaderValue = extras.getString("xmp_header_value");
        final String appData = extras.getString("app_data");

        mSoftphoneDelegate.onMessagePing(xmpHeaderValue, appData);

    }

    private void handleOnTyping(Bundle extras)  {
        final String accountId = extras.getString("account_id");
        // An absent "is_typing" reads as false.
        final boolean isTyping = extras.getBoolean("is_typing");
        final String appData = extras.getString("app_data");

        mSoftphoneDelegate.onTyping(accountId, isTyping, appData);
    }

    private void handleRegistrationStateChanged(Bundle extras) {
        final RegistrationState registrationState =
                RegistrationState.valueOf(extras.getString("registration_state"));

        final String registrationInfoJson = extras.getString("registration_info");
        final RegistrationInfo registrationInfo = RegistrationInfo.fromJSON(registrationInfoJson);

        mSoftphoneDelegate.onRegistrationStateChanged(registrationState, registrationInfo);
    }

    private void handleSoundChanged(Bundle extras) {
        final PTAPICallBase call = getCallById(extras);
        final boolean isSpeakerOn = extras.getBoolean("is_speaker_on");
        final boolean isMute = extras.getBoolean("is_mute");
        // Unlike the other per-call handlers, this one notifies the delegate even when no call
        // matches, passing a null call id; absent mute and speaker flags read as false.
        if(call!=null) {
            mSoftphoneDelegate.onSoundChanged(call.getCallId(), isMute, isSpeakerOn);
        } else {
            mSoftphoneDelegate.onSoundChanged(null, isMute, isSpeakerOn);
        }
    }

    /**
     * One call removes all thirteen registrations, after which onReceive is no longer called; a
     * second call throws IllegalArgumentException because the receiver is no longer registered.
     */
    void destroy()  {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Nothing is rethrown to the system: a null Bundle, an unparsable enum name or a failure
        // inside a handler all end up in the delegate's onException.
        try {
            final Bundle extras = intent.getExtras();

            // The action is fetched and compared again in each branch, case-insensitively; an
            // intent with a null action throws here and is also reported through onException.
            if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_CALL_STATE_CHANGED)) {
                handleCallStateChanged(extras);
            } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_CALL_HOLD_STATE_CHANGED)) {
                handleHoldStateChanged(extras);
            } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_CALL_ESTABLISHED)) {
                handleCallEstablished(extras);
            } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_CALL_STATISTICS)) {
                handleCallStatistics(extras);
            } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_INCOMING_CALL)) {
                handleIncomingCall(extras);
            } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOUND_CHANGED)) {
                handleSoundChanged(extras);
            } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_CONNECTION_QUALITY_CHANGED)) {
                handleConnectionQualityChanged(extras);
            } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_REGISTRATION_STATE_CHANGED)) {
                handleRegistrationStateChanged(extras);
            } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_EXCEPTION)) {
                handleException(extras);
            } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_BATTERY_STATE_CHANGED)) {
                handleBatteryStateChanged(extras);
            } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_LOG_EVENTS_FETCHED))   {
                handleLogEventsFetched(extras);
            } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_ON_TYPING_EVENT))      {
                handleOnTyping(extras);
            } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_ON_MESSAGE_PING_EVENT))   {
                handleMessagePing(extras);
            } else {

                mLogger.log(Level.WARNING, "PTAPIClientReceiver onReceive: Unknown action = '" + intent.getAction() + "'");

            }
        } catch (Exception ex) {
            mSoftphoneDelegate.onException(ex);
        }
    }
}
