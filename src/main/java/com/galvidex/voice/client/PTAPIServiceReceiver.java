/*
 * Turns broadcast intents sent inside the app into calls on a softphone, on one of its calls, or
 * on the service stack. onReceive only queues the intent on the task runner. handleIntent then
 * checks the attached state, matches the action without regard to case, and passes the extras
 * bundle to one handler per action. Each handler reads its named extras, converts strings into
 * enums, addresses or JSON-decoded objects, and makes the call. Failures come back as an exception
 * broadcast instead of propagating, and mute or speaker changes are followed by a sound-changed
 * broadcast. attach must run before any intent is acted on, and detach stops both delivery and
 * handling.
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
import com.galvidex.voice.system.CallDisposition;
import com.galvidex.voice.DTMFTone;
import com.galvidex.voice.HoldReason;
import com.galvidex.voice.PTAPICall;
import com.galvidex.voice.PTAPICallBase;
import com.galvidex.voice.PTAPISoftphone;
import com.galvidex.voice.PhoneAddress;
import com.galvidex.voice.exceptions.CallNotFoundException;
import com.galvidex.voice.system.SIPAccountInfo;

import java.lang.reflect.Type;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Registered at runtime by attach, with a separate IntentFilter for each action, and unregistered
 * as a whole by detach.
 */
final class PTAPIServiceReceiver extends BroadcastReceiver {
    /**
     * The gate checked by handleIntent. Only ATTACHED lets an intent reach a handler; DETACHED
     * makes it log a warning and drop the intent.
     */
    enum ReceiverState {
        ATTACHED,
        DETACHED
    }

    private final Context mContext;
    /**
     * Runs the work queued by onReceive, and the delayed stats task that follows each placed call.
     */
    private final ServiceTaskRunner mServiceTaskRunner;
    private final PTAPILoggerDecorator mLogger;
    private final PTAPIServiceStack mServiceStack;
    /**
     * Null until attach. Handlers use it without a null check and rely on the ATTACHED gate in
     * handleIntent; detach leaves it set.
     */
    private PTAPISoftphone mSoftphone;
    /**
     * Read and written only while holding this object's monitor: in attach, in detach and in the
     * check in handleIntent.
     */
    private ReceiverState mReceiverState;

    public PTAPIServiceReceiver(Context context, ServiceTaskRunner serviceTaskRunner,
                                PTAPIServiceStack serviceStack) {
        mContext = context;
        mServiceTaskRunner = serviceTaskRunner;

        // Every message gets the class name as a prefix before it goes to the shared service
        // logger.
        mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), PTAPIServiceReceiver.class.getSimpleName() + " : ");
        mServiceStack = serviceStack;
        // Starting DETACHED means intents processed before attach are dropped rather than reaching
        // a null softphone.
        mReceiverState = ReceiverState.DETACHED;
    }

    /**
     * Gets a PTAPICall from a bundle by its call id, or the active call if the call id is empty.
     *
     * @param bundle The bundle holding the call id.
     * @throws CallNotFoundException If a call with the found call id is not found in the current session.
     */
    private PTAPICall getCallById(Bundle bundle) throws CallNotFoundException {
        // Bundle.getString returns null when the key is absent, so a missing call_id throws
        // NullPointerException on the next line; each caller's catch turns that into an exception
        // broadcast, just like a CallNotFoundException.
        String callId = bundle.getString("call_id");

        if (callId.length() == 0) {
            // An empty call id falls back to the currently active call.
            PTAPICall activeCall = mSoftphone.getActiveCall();
            if (activeCall == null) {
                // The exception carries the empty id, since there is no other id to report.
                throw new CallNotFoundException(callId);
            }

            mLogger.log(Level.FINEST, "PTAPIServiceReceiver : Call operation requested for an outgoing call " +
                    "with empty call id. Using the currently active call.");
            return activeCall;
        }

        // A non-empty id never falls back to the active call, even when the lookup fails.
        return mSoftphone.getCall(callId);
    }

    private void handleCallAnswer(Bundle bundle) {
        try {
            // Each per-call handler resolves the call first, so an unresolved id stops the action
            // before any call method runs, and any failure is reported as a broadcast.
            PTAPICall call = getCallById(bundle);
            call.answer();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleCallCreditAdded(Bundle bundle) {
        try {
            PTAPICall call = getCallById(bundle);
            call.handleCreditAdded();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleCallEnd(Bundle bundle) {
        try {
            PTAPICall call = getCallById(bundle);

            // Without a disposition extra the plain endCall is used. Enum.valueOf needs the exact
            // constant name: an unknown name throws IllegalArgumentException and a null value
            // throws NullPointerException. Both are reported by the catch, and this request then
            // does not end the call.
            if (bundle.containsKey("call_disposition")) {
                String sCallDisposition = bundle.getString("call_disposition");
                CallDisposition callDisposition = CallDisposition.valueOf(sCallDisposition);
                call.endCallWithDisposition(callDisposition);
            } else {
                call.endCall();
            }
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleCallPutOnHold(Bundle bundle) {
        try {
            PTAPICall call = getCallById(bundle);
            // getBoolean returns false when should_hold is missing.
            boolean shouldHold = bundle.getBoolean("should_hold");

            // Same optional-enum pattern as the disposition in handleCallEnd: the reason is parsed
            // only if its key is present, and a bad name stops the hold change.
            if (bundle.containsKey("hold_reason")) {
                String sHoldReason = bundle.getString("hold_reason");
                HoldReason holdReason = HoldReason.valueOf(sHoldReason);
                call.putOnHold(shouldHold, holdReason);
            } else {
                call.putOnHold(shouldHold);
            }
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleCallReject(Bundle bundle) {
        try {
            PTAPICall call = getCallById(bundle);
            call.reject();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleCallToggleCodec(Bundle bundle) {
        try {
            PTAPICall call = getCallById(bundle);
            call.toggleCodec();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleCallToggleHold(Bundle bundle) {
        try {
            PTAPICall call = getCallById(bundle);
            call.toggleHold();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    /**
     * Utility method. Raises exceptions as broadcast.
     *
     * @param throwable Throwable.
     */
    private void handleException(Throwable throwable) {
        Intent exceptionIntent = new Intent(Event.INTENT_ACTION_EXCEPTION);
        // Throwable is Serializable, so the whole exception travels in the intent as a
        // Serializable extra.
        exceptionIntent.putExtra("exception", throwable);
        mContext.sendBroadcast(exceptionIntent);
    }

    /**
     * Central handler for all intents received.
     *
     * @param intent Intent.
     */
    private void handleIntent(Intent intent) {
        // Only the state check holds the lock; dispatch runs outside it, so a detach arriving
        // while a handler runs does not wait for that handler. attach holds the same lock, so a
        // check made during attach waits until every filter is registered and the state is
        // ATTACHED.
        synchronized (this) {
            if (mReceiverState == ReceiverState.DETACHED) {
                mLogger.log(Level.WARNING, "PTAPIServiceReceiver handleIntent: Ignoring '" +
                        intent.getAction() + "' intent since the PTAPIServiceReceiver has been DETACHED.");
                return;
            }
        }

        mLogger.log(Level.FINEST, "PTAPIServiceReceiver handleIntent: Processing " + intent.toString());

        // Null for an intent with no extras. Handlers that read the bundle then throw
        // NullPointerException inside their own try and report it.
        Bundle bundle = intent.getExtras();
        // Branches are tried in order with a case-insensitive comparison, and the first match
        // wins.
        if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_SET_MUTE)) {
            handleSoftphoneMute();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_UNMUTE)) {
            handleSoftphoneUnMute();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_TOGGLE_MUTE)) {
            handleSoftphoneToggleMute();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_CALL_ANSWER)) {
            handleCallAnswer(bundle);
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_CALL_REJECT)) {
            handleCallReject(bundle);
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_CALL_END)) {
            handleCallEnd(bundle);
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_CALL_TOGGLE_HOLD)) {
            handleCallToggleHold(bundle);
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_CALL_TOGGLE_CODEC)) {
            handleCallToggleCodec(bundle);
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_CALL_PUT_ON_HOLD)) {
            handleCallPutOnHold(bundle);
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_CALL_HANDLE_CREDIT_ADDED)) {
            handleCallCreditAdded(bundle);
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_PLACE_CALL)) {
            handleSoftphonePlaceCall(bundle);
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_END_CALLS)) {
            handleSoftphoneEndCalls();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_HOLD)) {
            handleSoftphoneHold();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_UNHOLD)) {
            handleSoftphoneUnHold();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_TOGGLE_SPEAKER_ON)) {
            handleSoftphoneToggleSpeaker();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_REGISTER)) {
            handleSoftphoneRegister(bundle);
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_UNREGISTER)) {
            handleSoftphoneUnregister();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_REG_INFO)) {
            handleSoftphoneGetRegistrationInfo();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_DUMP_LOG)) {
            handleSoftphoneDumpSipLog();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_CLEAR_LOG)) {
            handleSoftphoneClearSipLog();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_SEND_DTMF)) {
            handleSoftphoneSendDTMF(bundle);
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_DIAL_DTMF)) {
            handleSoftphoneDialDTMF(bundle);
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_TOGGLE_HOLD)) {
            handleSoftphoneToggleHold();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_HANDLE_BACKGROUND)) {
            handleSoftphoneHandleBackground();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_HANDLE_FOREGROUND)) {
            handleSoftphoneHandleForeground();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_RESET)) {
            handleSoftphoneReset(bundle);
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_SOFTPHONE_CLEAR_SRV_CACHE)) {
            handleSoftphoneClearSRV();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_QUERY_LOG_EVENTS)) {
            handleLogEventsQuery();
        } else if (intent.getAction().equalsIgnoreCase(Event.INTENT_ACTION_TRIGGER_NATIVE_CRASH)) {
            handleNativeCrashTrigger();
        } else {
            // An action that passed a registered filter but has no branch here is only logged; no
            // exception broadcast is sent.
            mLogger.log(Level.WARNING, "PTAPIServiceReceiver handleIntent: Unknown action = '" + intent.getAction() + "'");
        }
    }

    private void handleLogEventsQuery() {
        try {
            mSoftphone.queryLogEvents();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleNativeCrashTrigger() {
        try {
            mSoftphone.triggerNativeCrash();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneClearSRV() {
        try {
            mSoftphone.clearSRVCache();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneClearSipLog() {
        try {
            mSoftphone.clearLog();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneDialDTMF(Bundle bundle) {
        try {
            String sTone = bundle.getString("dtmf_tone");
            // The tone name must match a DTMFTone constant exactly; otherwise valueOf throws and
            // nothing is dialed.
            DTMFTone tone = DTMFTone.valueOf(sTone);

            mSoftphone.dialDTMF(tone);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneDumpSipLog() {
        try {
            mSoftphone.dumpLog();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneEndCalls() {
        try {
            mSoftphone.endCalls();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneGetRegistrationInfo() {
        try {
            mSoftphone.getRegistrationInfo();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneHandleBackground() {
        try {
            mSoftphone.handleBackground();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneHandleForeground() {
        try {
            mSoftphone.handleForeground();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneHold() {
        try {
            mSoftphone.hold();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneMute() {
        try {
            mSoftphone.mute();
            // Runs only if mute succeeded, so listeners hear the state after the change. If mute
            // throws, this is skipped and the exception broadcast is sent instead.
            handleSoundChanged();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphonePlaceCall(Bundle bundle) {
        try {
            String sDestinationAddress = bundle.getString("phone_address");
            // Both addresses are built before anything is placed, so an address the PhoneAddress
            // constructor rejects stops the call from being placed.
            PhoneAddress destinationAddress = new PhoneAddress(sDestinationAddress);

            String sCallerId = bundle.getString("caller_id");
            PhoneAddress callerID = new PhoneAddress(sCallerId);

            // A missing use_pstn reads as false.
            boolean isPstn = bundle.getBoolean("use_pstn");

            // Null when the extra is absent; it is passed on unchanged.
            String geoLocationHeader = bundle.getString("geo_location_header");

            PTAPICall call = mSoftphone.placeCall(destinationAddress, callerID, isPstn, geoLocationHeader);

            // The stats task receives the new call and first runs one second after placeCall
            // returns, on the same task runner.
            mServiceTaskRunner.schedule(new UpdateStatsTask(mContext, mServiceTaskRunner, call), 1, TimeUnit.SECONDS);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneRegister(Bundle bundle) {
        try {
            String sAccountInfo = bundle.getString("sip_account_info");

            Gson gson = new Gson();
            // Gson maps the JSON fields onto SIPAccountInfo by field name. A null string yields
            // null, which is passed on to registerWithSIPAccountInfo.
            SIPAccountInfo sipAccountInfo = gson.fromJson(sAccountInfo, SIPAccountInfo.class);

            mSoftphone.registerWithSIPAccountInfo(sipAccountInfo);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneReset(Bundle bundle) {
        try {
            // Here the account JSON is parsed by SIPAccountInfo.fromJSON, and the reset goes to
            // the service stack rather than to the softphone.
            SIPAccountInfo info = SIPAccountInfo.fromJSON(bundle.getString("sip_account_info"));
            String userAgent = bundle.getString("user_agent");
            String nameServer = bundle.getString("name_server");
            String settingsServer = bundle.getString("query_settings_server");
            // srv_reset reads as false when absent.
            boolean srvReset = bundle.getBoolean("srv_reset");

            mServiceStack.reset(info, userAgent, nameServer, settingsServer, srvReset);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneSendDTMF(Bundle bundle) {
        try {
            String sDTMFArray = bundle.getString("dtmf_string");
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds DTMFTone values from a JSON array of tone names; a plain Vector class would
            // lose that element type.
            Type type = new TypeToken<Vector<DTMFTone>>() {
            }.getType();
            Gson gson = new Gson();
            Vector<DTMFTone> dtmfTones = gson.fromJson(sDTMFArray, type);

            // getInt returns 0 for a missing key, so an absent duration or interval reaches
            // sendDTMF as 0.
            int toneDuration = bundle.getInt("tone_duration");
            int interval = bundle.getInt("tone_interval_secs");

            mSoftphone.sendDTMF(dtmfTones, toneDuration, interval);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneToggleHold() {
        try {
            mSoftphone.toggleHold();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneToggleMute() {
        try {
            mSoftphone.toggleMute();
            handleSoundChanged();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneToggleSpeaker() {
        try {
            mSoftphone.toggleSpeakerOn();
            handleSoundChanged();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneUnHold() {
        try {
            mSoftphone.unHold();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneUnMute() {
        try {
            mSoftphone.unMute();
            handleSoundChanged();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoftphoneUnregister() {
        try {
            mSoftphone.unregister();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleSoundChanged() {
        try {
            // Both values are read after the change that led here, so the broadcast carries the
            // new mute and speaker settings.
            boolean isMuted = mSoftphone.isMuted();
            boolean isSpeaker = mSoftphone.isSpeakerOn();

            Intent i = new Intent(Event.INTENT_ACTION_SOUND_CHANGED);
            PTAPICallBase activeCall = mSoftphone.getActiveCall();
            // call_id is left out when no call is active, so listeners must handle its absence.
            if (activeCall != null) {
                i.putExtra("call_id", activeCall.getCallId());
            }
            i.putExtra("is_mute", isMuted);
            i.putExtra("is_speaker_on", isSpeaker);

            mContext.sendBroadcast(i);
        } catch (Exception ex) {
            // Failures here are reported from this catch; the calling handler's own catch never
            // sees them.
            handleException(ex);
        }
    }

    public synchronized void attach(PTAPISoftphone softphone) {
        // Set before registering, so the softphone is in place before the state becomes ATTACHED.
        mSoftphone = softphone;

        // Each action is registered as its own filter on this same receiver instance.
        registerForAction(Event.INTENT_ACTION_CALL_SET_MUTE);
        registerForAction(Event.INTENT_ACTION_CALL_ANSWER);
        registerForAction(Event.INTENT_ACTION_CALL_REJECT);
        registerForAction(Event.INTENT_ACTION_CALL_END);
        registerForAction(Event.INTENT_ACTION_CALL_TOGGLE_HOLD);
        registerForAction(Event.INTENT_ACTION_CALL_TOGGLE_CODEC);
        registerForAction(Event.INTENT_ACTION_CALL_PUT_ON_HOLD);
        registerForAction(Event.INTENT_ACTION_CALL_HANDLE_CREDIT_ADDED);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_PLACE_CALL);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_END_CALLS);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_HOLD);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_UNHOLD);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_UNMUTE);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_TOGGLE_MUTE);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_TOGGLE_SPEAKER_ON);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_REGISTER);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_UNREGISTER);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_REG_INFO);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_DUMP_LOG);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_CLEAR_LOG);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_SEND_DTMF);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_DIAL_DTMF);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_TOGGLE_HOLD);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_SET_MUTE);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_HANDLE_BACKGROUND);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_HANDLE_FOREGROUND);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_RESET);
        registerForAction(Event.INTENT_ACTION_SOFTPHONE_CLEAR_SRV_CACHE);
        registerForAction(Event.INTENT_ACTION_QUERY_LOG_EVENTS);
        registerForAction(Event.INTENT_ACTION_TRIGGER_NATIVE_CRASH);

        // Set last and still under the lock, so handleIntent cannot see ATTACHED before every
        // filter exists.
        mReceiverState = ReceiverState.ATTACHED;
    }

    private void registerForAction(String action) {
        IntentFilter filter = new IntentFilter(action);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver, and
        // ContextCompat applies the flag across Android versions.
        ContextCompat.registerReceiver(mContext, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public synchronized void detach() {
        // unregisterReceiver removes every filter registered for this instance in one call. It
        // throws IllegalArgumentException if the receiver is not registered, for example when
        // detach runs without an earlier attach. Intents already queued then see DETACHED and are
        // dropped.
        mContext.unregisterReceiver(this);
        mReceiverState = ReceiverState.DETACHED;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        // onReceive only queues the intent with zero delay, which keeps the work off the receiver
        // callback. Handling happens later on the task runner, so the state may be DETACHED by
        // then.
        mServiceTaskRunner.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent);
                } catch (Throwable ex) {
                    // Catching Throwable also covers errors and any exception thrown outside the
                    // handlers' own try blocks, such as a null action in handleIntent.
                    handleException(ex);
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }
}
