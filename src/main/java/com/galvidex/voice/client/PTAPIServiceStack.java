/*
 * Runs a softphone for a service and turns its delegate callbacks into broadcast Intents that stay
 * inside this app's package. create and reset hand the work to a new thread. That thread builds a
 * PTAPISoftphone with this object as delegate and the current ServiceTaskRunner, registers the SIP
 * account, and attaches the softphone to a PTAPIServiceReceiver. The softphone, runner and
 * receiver are shared state, and setup and teardown change them while holding this object's lock.
 * reset swaps in a new runner and receiver, and destroy stops the runner and releases the
 * softphone.
 */
package com.galvidex.voice.client;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.galvidex.voice.CallState;
import com.galvidex.voice.ConnectionQuality;
import com.galvidex.voice.LogEvent;
import com.galvidex.voice.system.NetworkType;
import com.galvidex.voice.PTAPICall;
import com.galvidex.voice.PTAPICallBase;
import com.galvidex.voice.PTAPISoftphone;
import com.galvidex.voice.PTAPISoftphoneDelegate;
import com.galvidex.voice.RegistrationInfo;
import com.galvidex.voice.system.BatteryInfo;
import com.galvidex.voice.system.BatteryState;
import com.galvidex.voice.system.CallStatisticsSnapshot;
import com.galvidex.voice.system.RegistrationState;
import com.galvidex.voice.system.SIPAccountInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

class PTAPIServiceStack implements PTAPISoftphoneDelegate {

    private final Context mContext;

    private final PTAPILoggerDecorator mLogger;

    /**
     * Not final because resetInternal replaces it with a receiver bound to the new task runner.
     */
    private PTAPIServiceReceiver mServiceReceiver;

    /**
     * Null until a create or reset thread finishes, and again after destroy; haveSoftphone reports
     * this.
     */
    private PTAPISoftphone mSoftphone;

    /**
     * Shared by the softphone, the receiver and scheduled stats tasks; replaced on every reset.
     */
    private ServiceTaskRunner mServiceTaskRunner;

    public PTAPIServiceStack(Context context) {
        mContext = context;
        mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), PTAPIServiceStack.class.getSimpleName() + " : ");
        mServiceTaskRunner = new ServiceTaskRunner();
        // The receiver gets the same runner as the softphone created later, plus this stack.
        mServiceReceiver = new PTAPIServiceReceiver(mContext, mServiceTaskRunner, this);
    }

    /**
     * Returns at once; the softphone is built on a named background thread, so callers must not
     * expect haveSoftphone to be true right after this call.
     */
    public void create(final SIPAccountInfo sipAccountInfo, final String userAgent, final String nameServer, final String querySettingsServer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                createInternal(sipAccountInfo, userAgent, nameServer, querySettingsServer);
            }
        }, "PTAPIServiceStack.create").start();
    }

    public void reset(final SIPAccountInfo sipAccountInfo, final String userAgent, final String nameServer, final String querySettingsServer, final boolean srvReset) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                resetInternal(sipAccountInfo, userAgent, nameServer, querySettingsServer, srvReset);
            }
        }, "PTAPIServiceStack.reset").start();
    }

    /**
     * Synchronized with the other setup and teardown methods, so two create or reset threads run
     * one after the other rather than interleaving. If the constructor throws, createSoftphone
     * returns null, and that value is stored and attached.
     */
    private synchronized void createInternal(SIPAccountInfo sipAccountInfo, String userAgent, String nameServer, String querySettingsServer) {
        try {
            mSoftphone = createSoftphone(sipAccountInfo, userAgent, nameServer, querySettingsServer, false);
            mServiceReceiver.attach(mSoftphone);
        } catch (Exception exception) {
            handleException("start", exception);
        }
    }

    /**
     * Any existing softphone is torn down first, which broadcasts NOT_REGISTERED before the new
     * one registers. The method returns null only if the constructor throws. If registration
     * throws, the constructed softphone is still returned after the exception is broadcast. The
     * lock is reentrant, so callers that already hold it can call this.
     */
    private synchronized PTAPISoftphone createSoftphone(SIPAccountInfo sipAccountInfo, String userAgent, String nameServer, String querySettingsServer, boolean srvReset) {
        PTAPISoftphone softphone = null;
        try {
            destroySoftphone();

            mLogger.log(Level.INFO, "Creating PTAPISoftphone...");

            softphone = new PTAPISoftphone(mContext,
                    this,
                    mServiceTaskRunner,
                    sipAccountInfo,
                    mLogger.getPTAPILogger(),
                    userAgent,
                    nameServer,
                    querySettingsServer,
                    srvReset);
            softphone.registerWithSIPAccountInfo(sipAccountInfo);
        } catch (Exception exception) {
            handleException("createClientStack", exception);
        }
        return softphone;
    }

    /**
     * Order matters: the receiver is detached before the runner stops, and the softphone is
     * released last. Its NOT_REGISTERED broadcast therefore still goes out after the runner is
     * down.
     */
    public synchronized void destroy() {
        try {
            mServiceReceiver.detach();
            mServiceTaskRunner.shutdownNow();
            destroySoftphone();
        } catch (Exception exception) {
            handleException("start", exception);
        }
    }

    /**
     * Does nothing when no softphone exists, so calling it twice is harmless. The log is dumped
     * before destroy while the softphone is still usable. The state broadcast passes null info, so
     * the Intent carries no registration_info extra.
     */
    private synchronized void destroySoftphone() {
        if (mSoftphone != null) {
            mLogger.log(Level.INFO, "Destroying PTAPISoftphone...");

            mSoftphone.dumpLog();
            mSoftphone.destroy();
            mSoftphone = null;

            mLogger.log(Level.INFO, "Delegating NOT_REGISTERED");
            onRegistrationStateChanged(RegistrationState.NOT_REGISTERED, null);
        }
    }

    /**
     * Logs at FINEST and then broadcasts the throwable, so failures on the background threads
     * reach listeners rather than being lost.
     */
    private void handleException(String function, Throwable throwable) {
        mLogger.log(Level.FINEST, function, throwable);
        onException(throwable);
    }

    /**
     * The new runner is created before the softphone so that the softphone, the new receiver and
     * later scheduled tasks all share it. The old receiver is detached before the old runner is
     * shut down, so nothing further reaches the old pair.
     */
    private synchronized void resetInternal(SIPAccountInfo sipAccountInfo, String userAgent, String nameServer, String querySettingsServer, boolean srvReset) {
        try {
            mServiceReceiver.detach();
            mServiceTaskRunner.shutdown();
            mServiceTaskRunner = new ServiceTaskRunner();
            mSoftphone = createSoftphone(sipAccountInfo, userAgent, nameServer, querySettingsServer, srvReset);
            mServiceReceiver = new PTAPIServiceReceiver(mContext, mServiceTaskRunner, this);
            mServiceReceiver.attach(mSoftphone);
        } catch (Exception exception) {
            handleException("start", exception);
        }
    }

    public synchronized boolean haveSoftphone() {
        return mSoftphone != null;
    }

    @Override
    public void onBatteryStateChanged(BatteryInfo batteryInfo) {
        Intent intent = new Intent(Event.INTENT_ACTION_BATTERY_STATE_CHANGED);
        // The battery state arrives as an int and is sent as the name BatteryState.fromInt maps it
        // to.
        intent.putExtra("battery_state", BatteryState.fromInt(batteryInfo.getBatteryState()).toString());
        intent.putExtra("battery_level", batteryInfo.getBatteryLevel());
        broadcast(intent);
    }

    @Override
    public void onCallEstablished(PTAPICallBase call) {
        Intent intent = new Intent(Event.INTENT_ACTION_CALL_ESTABLISHED);
        intent.putExtra("call_id", call.getCallId());
        intent.putExtra("call_established_time", call.getCallEstablishedTime());
        intent.putExtra("call_established_date", call.getCallEstablishedDate());
        intent.putExtra("sip_call_id", call.getSIPCallId());
        intent.putExtra("is_toll_free", call.isTollFree());
        intent.putExtra("is_call_rate_known", call.isCallRateKnown());
        intent.putExtra("is_available_credits_known", call.isAvailableCreditsKnown());
        intent.putExtra("call_rate", call.getCallRate());
        intent.putExtra("available_credits", call.getAvailableCredits());
        broadcast(intent);
    }

    @Override
    public void onCallStateChanged(String callId, CallState callState, boolean isHdAllowed, CallStatisticsSnapshot statsSnapshot) {
        mLogger.log(Level.FINEST, "==> onCallStateChanged (Service) (deliver intent)");
        Intent intent = new Intent(Event.INTENT_ACTION_CALL_STATE_CHANGED);
        intent.putExtra("call_id", callId);
        intent.putExtra("call_state", callState.toString());
        intent.putExtra("is_hd_allowed", isHdAllowed);
        // Statistics travel as a JSON string produced by the snapshot, not as an object.
        intent.putExtra("call_statistics", statsSnapshot.toJSON());
        broadcast(intent);
    }

    @Override
    public void onCallStatisticsUpdated(String callId, CallStatisticsSnapshot statsSnapshot) {
        mLogger.log(Level.FINEST, "==> onCallStatisticsUpdated (Service) (deliver intent)");
        Intent intent = new Intent(Event.INTENT_ACTION_CALL_STATISTICS);
        intent.putExtra("call_id", callId);
        intent.putExtra("call_statistics", statsSnapshot.toJSON());
        broadcast(intent);
    }

    @Override
    public void onConnectionQualityChanged(ConnectionQuality connectionQuality, NetworkType networkType) {
        Intent intent = new Intent(Event.INTENT_ACTION_CONNECTION_QUALITY_CHANGED);
        intent.putExtra("connection_quality", connectionQuality.toString());
        intent.putExtra("network_type", networkType.toString());
        broadcast(intent);
    }

    @Override
    public void onException(Throwable throwable) {
        Intent intent = new Intent(Event.INTENT_ACTION_EXCEPTION);
        // Throwable is Serializable, so the exception goes out as a Serializable extra.
        intent.putExtra("exception", throwable);
        broadcast(intent);
    }

    @Override
    public void onHoldStateChanged(String callId) {
        // Looks the call up by id on the current softphone. No Intent is sent when the softphone
        // has no such call.
        PTAPICall call = mSoftphone.getCall(callId);
        if (call != null) {
            Intent intent = new Intent(Event.INTENT_ACTION_CALL_HOLD_STATE_CHANGED);
            intent.putExtra("call_id", callId);
            intent.putExtra("local_hold_state", call.getLocalHoldState().toString());
            intent.putExtra("remote_hold_state", call.getRemoteHoldState().toString());
            broadcast(intent);
        }
    }

    @Override
    public void onIncomingCall(PTAPICallBase call) {
        Intent intent = new Intent(Event.INTENT_ACTION_INCOMING_CALL);
        intent.putExtra("call_id", call.getCallId());
        intent.putExtra("phone_address", call.getPhoneAddress().getNumber());
        intent.putExtra("call_type", call.getCallType().toString());
        intent.putExtra("call_id", call.getCallId());
        broadcast(intent);

        // Schedule a statistics update for the incoming call
        mServiceTaskRunner.schedule(new UpdateStatsTask(mContext, mServiceTaskRunner, (PTAPICall) call), 1, TimeUnit.SECONDS);
    }

    @Override
    public void onLogEventsFetched(List<LogEvent> logEvents) {
        Intent intent = new Intent(Event.INTENT_ACTION_LOG_EVENTS_FETCHED);
        // The whole list is carried as one JSON string built by Gson, so receivers must parse it
        // back.
        intent.putExtra("log_events", new Gson().toJson(logEvents));
        broadcast(intent);
    }

    @Override
    public void onMessagePing(String xmpHeaderValue, String appData) {
        Intent intent = new Intent(Event.INTENT_ACTION_ON_MESSAGE_PING_EVENT);
        intent.putExtra("xmp_header_value", xmpHeaderValue);
        intent.putExtra("app_data", appData);
        broadcast(intent);
    }

    @Override
    public void onRegistrationStateChanged(RegistrationState registrationState, RegistrationInfo registrationInfo) {
        Intent intent = new Intent(Event.INTENT_ACTION_REGISTRATION_STATE_CHANGED);
        intent.putExtra("registration_state", registrationState.toString());
        // The null check covers the teardown path in destroySoftphone, which passes no info.
        if (registrationInfo != null) {
            intent.putExtra("registration_info", registrationInfo.toJSON());
        }
        broadcast(intent);
    }

    @Override
    public void onSoundChanged(String callId, boolean isMute, boolean speakerOn) {
        Intent intent = new Intent(Event.INTENT_ACTION_SOUND_CHANGED);
        intent.putExtra("call_id", callId);
        intent.putExtra("is_mute", isMute);
        intent.putExtra("is_speaker_on", speakerOn);
        broadcast(intent);
    }

    @Override
    public void onTyping(String accountId, boolean isTyping, String appData) {
        Intent intent = new Intent(Event.INTENT_ACTION_ON_TYPING_EVENT);
        intent.putExtra("account_id", accountId);
        intent.putExtra("is_typing", isTyping);
        intent.putExtra("app_data", appData);
        broadcast(intent);
    }

    private void broadcast(Intent intent) {
        // Setting the package limits delivery to receivers in this app, so other apps do not get
        // call or account data.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
