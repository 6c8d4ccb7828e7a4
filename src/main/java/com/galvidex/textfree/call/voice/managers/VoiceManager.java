/*
 * Manages one voice-over-IP softphone for the app. It fetches SIP connection settings and account
 * credentials through server requests, builds the account and ICE configuration from them (default
 * shared preferences can override these), then creates and registers the softphone and moves it
 * between foreground and background as the app enters and leaves. Softphone events arrive through
 * the inner delegate, which turns call-state changes into messages on the request service; these
 * come back into onRequestCompleted with app-lifecycle, native-phone and server-response messages,
 * so one method drives call logging, notifications, the call state machine, feedback decisions and
 * SIP trace uploads. A proximity listener launches and dismisses a blank full-screen activity
 * during calls. The softphone reference, the registration and incoming flags, the
 * credential-refresh flag, the retry counter and the static instance are shared across all these
 * paths.
 */
package com.galvidex.textfree.call.voice.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import app.ads2.AdsController;

import debug.Assertions;
import config.BuildConfig;
import debug.Preconditions;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.analytics.braze.provider.Braze;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.controller.ActivityTarget;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.messaging.RequestCompletionListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.ClassOfServicesPreferences;
import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.common.store.preferences.VoicePreferences;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.common.util.TimerProvider;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.textfree.call.activities.CallScreen;
import com.galvidex.textfree.call.analytics.AnalyticsProviderId;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider;
import com.galvidex.textfree.call.contacts.domain.model.ContactItem;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil;
import com.galvidex.textfree.call.logging.PingerAdjustLogger;
import com.galvidex.textfree.call.net.PingerRequestProvider;
import com.galvidex.textfree.call.net.requests.log.CallEstablishedLogRequest;
import com.galvidex.textfree.call.net.requests.log.CallHeartbeatLogRequest;
import com.galvidex.textfree.call.net.requests.log.EmailDebugInfoRequest;
import com.galvidex.textfree.call.net.requests.log.VoiceBeginCallLogParam;
import com.galvidex.textfree.call.net.requests.my.LogManagerConnector;
import com.galvidex.textfree.call.net.requests.phone.GetVoiceBalance;
import com.galvidex.textfree.call.net.requests.phone.SipAccountRequest;
import com.galvidex.textfree.call.net.requests.phone.SipConnectP2pRequest;
import com.galvidex.textfree.call.notifications.CallNotificationListener;
import com.galvidex.textfree.call.spam.dal.SpamCache;
import com.galvidex.textfree.call.support.call.CallSettingsPreferences;
import com.galvidex.textfree.call.util.CallStateChecker;
import com.galvidex.textfree.call.util.EncryptionUtils;
import com.galvidex.textfree.call.util.JSONUtils;
import com.galvidex.textfree.call.util.KeyguardHelper;
import com.galvidex.textfree.call.util.calling.CallFeedbackScreenUtils;
import com.galvidex.textfree.call.util.calling.statemachine.Action;
import com.galvidex.textfree.call.util.calling.statemachine.CallStateMachine;
import com.galvidex.textfree.call.util.calling.statemachine.CallSystem;
import com.galvidex.textfree.call.util.helpers.CallScreenState;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.util.navigation.ActivityStarter;
import com.galvidex.textfree.call.util.providers.UiHandlerProvider;
import com.galvidex.textfree.call.voice.HandleIncomingCallTask;
import com.galvidex.textfree.call.voice.PPTAPILogger;
import com.galvidex.textfree.call.voice.VoipPushWrapper;
import com.galvidex.textfree.call.voice.balance.domain.usecase.UpdateVoiceBalance;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.voice.system.CallDisposition;
import com.galvidex.voice.CallState;
import com.galvidex.voice.CallType;
import com.galvidex.voice.ConnectionQuality;
import com.galvidex.voice.DTMFTone;
import com.galvidex.voice.HoldReason;
import com.galvidex.voice.LogEvent;
import com.galvidex.voice.system.NetworkType;
import com.galvidex.voice.PTAPICallBase;
import com.galvidex.voice.PTAPISoftphoneBase;
import com.galvidex.voice.PTAPISoftphoneDelegate;
import com.galvidex.voice.PhoneAddress;
import com.galvidex.voice.R;
import com.galvidex.voice.RegistrationInfo;
import com.galvidex.voice.client.PTAPISoftphoneAsync;
import com.galvidex.voice.configuration.ICEConfiguration;
import com.galvidex.voice.exceptions.CallNotFoundException;
import com.galvidex.voice.exceptions.HoldCallException;
import com.galvidex.voice.exceptions.PlaceCallFailedException;
import com.galvidex.voice.exceptions.RejectIncomingCallException;
import com.galvidex.voice.exceptions.SendDTMFException;
import com.galvidex.voice.system.BatteryInfo;
import com.galvidex.voice.system.CallStatisticsSnapshot;
import com.galvidex.voice.system.Codec;
import com.galvidex.voice.system.RegistrationState;
import com.galvidex.voice.system.SIPAccountInfo;
import com.galvidex.voice.system.SIPProtocolType;
import com.galvidex.voice.system.SRVRecord;

import contacts.data.ContactRepository;

import kotlin.jvm.functions.Function1;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;

import javax.inject.Inject;
import javax.inject.Singleton;

import app.messaging2.CommunicationsRefresher;

import org.json.JSONException;
import org.json.JSONObject;

import app.calls2.CallDirectionListener;

import app.resources.StringIds;

import incomingcall.IncomingCallNotificationPresentation;
import kotlin.Unit;

import sip.SipCredentials;
import sip.SipSettings;

import calls.spam.SpamInfo;

import toothpick.Lazy;

import app.analytics2.TrackingRegistry;

import voicebalance.VoiceBalance;
import voicebalance.VoiceBalanceCoordinator;

/**
 * The VoiceManager class that simplifies the dialer communications with the Voice PTAPI
 *
 */
@Singleton
public class VoiceManager implements Handler.Callback, RequestCompletionListener {
    /**
     * Interval between re-posts of message 7001 by handleMessage while the active call stays
     * established. It is public, static and mutable, so every caller shares one value; with 10000,
     * the message is re-posted every ten seconds.
     */
    public static int callStateMessageDelayMs = 10000;

    @Inject
    ActivityStarter activityStarter;

    @Inject
    Analytics analytics;

    @Inject
    CommunicationsRefresher communicationsAPI;

    @Inject
    Context context;

    @Inject
    CrashlyticsLogger crashlyticsLogger;

    @Inject
    DataWarehouseLogUtil dataWarehouseLogUtil;

    @Inject
    EncryptionUtils encryptionUtils;

    @Inject
    HandleIncomingCallTask handleIncomingCallTask;

    @Inject
    JSONUtils jsonUtils;

    @Inject
    LogManagerConnector logManagerConnector;

    @Inject
    NetworkUtils networkUtils;

    @Inject
    RingManager ringManager;

    @Inject
    CallStateMachine callStateMachine;

    @Inject
    CallNotificationListener notificationManager;

    @Inject
    ContactRepository contactsRepository;

    @Inject
    Lazy<UserProfile> profile;

    @Inject
    ApplicationPreferences applicationPreferences;

    @Inject
    PersistentApplicationPreferences persistentApplicationPreferences;

    @Inject
    PersistentCommunicationPreferences persistentCommunicationPreferences;

    @Inject
    PersistentDevicePreferences persistentDevicePreferences;

    @Inject
    CallStateChecker callStateChecker;

    @Inject
    PPTAPILogger pptapiLogger;

    @Inject
    PhoneNumberNormalizer phoneNumberNormalizer;

    @Inject
    CallSettingsPreferences callSettingsPreferences;

    @Inject
    CallScreenState callScreenState;

    @Inject
    CommunicationPreferences communicationPreferences;

    @Inject
    ClassOfServicesPreferences classOfServicesPreferences;

    @Inject
    PingerAdjustLogger pingerAdjustLogger;

    @Inject
    VersionProvider versionProvider;

    @Inject
    CallFeedbackScreenUtils callFeedbackScreenUtils;

    @Inject
    PingerRequestProvider pingerRequestProvider;

    @Inject
    PingerLogger pingerLogger;

    @Inject
    ConnectionManager connectionManager;

    @Inject
    VoicePreferences voicePreferences;

    @Inject
    AnalyticsWrapper analyticsWrapper;

    @Inject
    SpamConfigurationProvider spamConfigurationProvider;

    @Inject
    ThreadHandler threadHandler;

    @Inject
    VoipPushWrapper pushWrapper;

    @Inject
    PermissionChecker permissionChecker;

    @Inject
    TextfreeGateway textfreeGateway;

    @Inject
    CallDirectionListener postCallHandler;

    @Inject
    UiHandlerProvider uiHandlerProvider;

    @Inject
    VoiceBalanceCoordinator voiceBalanceCoordinator;

    @Inject
    Lazy<UpdateVoiceBalance> updateVoiceBalance;

    @Inject
    IncomingCallNotificationPresentation incomingCallNotificationPresentation;

    /**
     * Receives the handler registrations made in the constructor and carries every log request and
     * message this class enqueues, sends or delivers.
     */
    private RequestService requestService;

    /**
     * Holds spam lookup results, observed through spamCheckListener and cleared when a call
     * terminates while spam recognition is enabled.
     */
    private SpamCache spamCache;
    /**
     * Written only by the delegate on registration-state changes: true after REGISTERED, false
     * after any other state.
     */
    private boolean registered = false;
    /**
     * Set when an incoming call is accepted for handling or a call is in progress;
     * onCallStateChanged clears it only once no call at all is in progress.
     */
    private boolean incomingCallActive;
    /**
     * Kept in a field so the same function object is the one registered with spamCache in the
     * constructor.
     */
    private Function1<SpamInfo, Unit> spamCheckListener = this::onSpamCheckResult;
    /**
     * Created once in the constructor, so stopProximitySensor unregisters the same listener object
     * that startProximitySensor registered.
     */
    private ProximitySensorListener proximitySensorListener;
    /**
     * Null until prepareClient creates it and again after destroyClient; almost every public
     * method checks it first and falls back to a default such as false, null or UNKNOWN.
     */
    private PTAPISoftphoneAsync softphone;
    /**
     * True from launchAbyss until dismissAbyss; Abyss.onResume finishes itself when it reads
     * false.
     */
    private boolean screenOffByProximity;
    /**
     * Set and cleared by Abyss in onCreate and onDestroy, so dismissAbyss can reach the instance
     * on screen.
     */
    private Activity abyssActivity;
    /**
     * Assigned by the constructor; getInstance throws until it has run, and a second construction
     * would replace it.
     */
    private static VoiceManager instance;
    /**
     * Retries left for a new SIP account request after credentials turn out missing. prepareClient
     * decrements it and buildSipAccountInfo resets it to 3 whenever credentials are present.
     * Starting from 3, three misses each trigger a request; the fourth only logs.
     */
    private int credentialRequestsLeft = 3;
    // Set when PTAPI reports a registration error or the voice client is reset;
    // cleared once a new SIP account request is submitted
    private boolean forceCredentialRefresh = false;

    /**
     * Registers this object as completion listener for the message codes handled in
     * onRequestCompleted, all with Integer.MIN_VALUE as extra argument except 2019, which uses the
     * two-argument overload. It then publishes itself as the static instance and subscribes to
     * spam results, so these side effects happen as soon as the injector builds the singleton.
     */
    @Inject
    public VoiceManager(RequestService requestService, SpamCache spamCache) {
        this.requestService = requestService;
        this.spamCache = spamCache;
        this.requestService.registerHandler(2068, this, Integer.MIN_VALUE);
        this.requestService.registerHandler(2038, this, Integer.MIN_VALUE);
        this.requestService.registerHandler(1024, this, Integer.MIN_VALUE);
        this.requestService.registerHandler(1025, this, Integer.MIN_VALUE);
        this.requestService.registerHandler(2019, this);
        this.requestService.registerHandler(2036, this, Integer.MIN_VALUE);
        this.requestService.registerHandler(2171, this, Integer.MIN_VALUE);
        this.requestService.registerHandler(2152, this, Integer.MIN_VALUE);
        this.requestService.registerHandler(2096, this, Integer.MIN_VALUE);
        this.requestService.registerHandler(2097, this, Integer.MIN_VALUE);
        this.requestService.registerHandler(2193, this, Integer.MIN_VALUE);

        proximitySensorListener = new ProximitySensorListener();

        instance = this;

        this.spamCache.addSpamInfoObserver(spamCheckListener);
    }

    /**
     * Returns the instance set by the constructor, synchronized on the class, and throws
     * RuntimeException if the injector has not built one yet.
     */
    public static synchronized VoiceManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("VoiceManager not initialized properly");
        }
        return instance;
    }

    /**
     * Asks the active call for its notified state; with no softphone or no active call the answer
     * is false.
     */
    public boolean isCallActive() {

        PTAPICallBase call = getActiveCall();
        if (call != null) {
            return call.getNotifiedCallState().isActive();
        } else {
            return false;
        }

    }

    public boolean isIncomingCallInProgress() {
        return this.incomingCallActive;
    }

    /**
     * Delegates to the softphone and reports false when no client exists, so a destroyed client
     * reads as not muted.
     */
    public boolean isMuted() {
        if (softphone != null) {
            return softphone.isMuted();
        } else {
            return false;
        }
    }

    public boolean isNativeCallInProgress() {
        if (softphone != null) {
            return softphone.isNativeCallInProgress();
        } else {
            return false;
        }

    }

    /**
     * Quality counts as good for anything other than UNKNOWN or NO_SIGNAL. With no softphone
     * getConnectionQuality gives UNKNOWN, so the result is false.
     */
    public boolean hasGoodConnection() {
        return getConnectionQuality() != ConnectionQuality.UNKNOWN && getConnectionQuality() != ConnectionQuality.NO_SIGNAL;
    }


    /**
     * Checks if the SIP Client is in a registered state. Usually used to determine
     * if incoming calls can be received.
     *
     * @return True if this app is registered for voice communication, false otherwise
     */
    public boolean isRegistered() {
        return registered;
    }

    public boolean isSpeakerOn() {
        if (softphone != null) {
            return softphone.isSpeakerOn();
        } else {
            return false;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void resetAudioRoute() {
        // Returns audio to unmuted, non-speaker output after a call. Each step runs only when the
        // flag is set, because toggleSpeaker flips the state: toggling with the speaker already
        // off would turn it on.
        if (softphone != null) {
            if (isMuted()) {
                unmute();
            }
            if (isSpeakerOn()) {
                toggleSpeaker();
            }
        }
    }

    /**
     * Sets this <code>VoiceManager</code> instance to start a new VoIPClient<br />
     * This method will cause an asyncronous operation to occur and will fire
     * some events that will result in that ClientClient being prepared
     */
    public void startVoiceClient() {
        // Nothing starts while the call-state checker reports voice as unavailable.
        if (!callStateChecker.isAvailable()) {
            return;
        }
        // Cache miss for connect credentials, attempt to load from server
        if (communicationPreferences.getSipConnectP2pCredentials() == null) {
            // The result returns as message 2171, whose handler stores the settings and calls this
            // method again, so the chain moves on to the credential check.
            pingerLogger.logInfo("VoiceManager: PTAPI: Starting client, no SIP P2P connect info, initializing SIPConnectP2PRequest");
            pingerRequestProvider.submitRequestNow("sip_connect_p2p_request", null, false);
        } else if (communicationPreferences.getSipCredentials() != null && !forceCredentialRefresh) {
            // Ptapi connect info cached, start ptapi client
            threadHandler.executeOnThread(this::startClient, "START_VOICE_MANAGER_PREPARE_CLIENT", false);
        } else { // Cache miss for ptapi account info, attempt to load from server
            // Reached when connect settings exist but credentials are missing or a refresh is
            // forced.
            pingerLogger.logInfo("VoiceManager: PTAPI: Starting client, no SIP Credentials or forced=" + forceCredentialRefresh + ", initializing SIPAccountRequest");

            // Cleared before submitting so that the 2036 result, which saves the credentials and
            // calls this method again, takes the cached branch and starts the client instead of
            // requesting once more.
            forceCredentialRefresh = false;
            pingerRequestProvider.submitRequestNow("sip_account_request", null, false);
        }
    }

    /**
     * Toggles mute on the current voice stream
     */
    public void toggleMute() {
        if (softphone != null) {
            softphone.toggleMute();
        }
    }

    /**
     * Toggles the speaker on the current voice stream
     */
    public void toggleSpeaker() {
        pingerLogger.logInfo("VoiceManager.toggleSpeaker");
        if (softphone != null) {
            softphone.toggleSpeakerOn();
        }
    }

    /**
     * Un-mutes the voice stream
     */
    public void unmute() {
        if (softphone != null) {
            softphone.unMute();
        }
    }

    /**
     * Attempts to wake the client if it has gone to sleep.
     * We check if a user is logged in first to prevent accidentally creating ptapi clients out of context
     */
    public void wakeClient() {
        pingerLogger.logInfo("VoiceManager: PTAPI: Waking client");
        // An existing client is brought to the foreground, then sent back to the background one
        // minute later if the app is still backgrounded by then.
        if (softphone != null) {
            pingerLogger.logInfo("VoiceManager: PTAPI: Client already awake scheduling sending client to background");
            softphone.handleForeground();
            scheduleBackgroundSleep();
        } else if (profile.get().isLoggedIn()) {
            pingerLogger.logInfo("VoiceManager: PTAPI: Client sleeping with logged in user, starting PTAPI client");
            // Asks for the same one-minute background sleep for the new client; the 2152 case
            // honours this flag once prepareClient has created the client, then clears it.
            applicationPreferences.setScheduleSendingClientToBackground(true);
            startVoiceClient();
        } else {
            pingerLogger.logInfo("VoiceManager: PTAPI: Client sleeping but no user is logged in, ignoring");
        }
    }

    /**
     * Acts only on message 7001: while the active call's notified state is ESTABLISHED it posts
     * 7001 again on a main-thread handler after callStateMessageDelayMs, and once the call leaves
     * that state the chain stops. Returning false tells the Android Handler the message was not
     * consumed, so the handler's own handleMessage still runs.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Keep the call timer ticking while the active call is established
        if (msg.what == 7001) {
            PTAPICallBase call = getActiveCall();
            if (call != null && call.getNotifiedCallState() == CallState.ESTABLISHED) {
                uiHandlerProvider.createMainHandler().sendEmptyMessageDelayed(7001, callStateMessageDelayMs);
            }
        }
        return false;
    }

    /**
     * Answer an incoming call.
     */
    public void answerCall() {
        // Without an active call nothing happens; a failing answer is only logged and the call is
        // left as it was.
        if (getActiveCall() != null) {
            try {
                getActiveCall().answer();
            } catch (RejectIncomingCallException e) {
                pingerLogger.logInfo("VoiceManager: Unable to end the call");
            }
        }
    }

    /**
     * Decline an incoming call.
     */
    public void declineCall() {
        // Without an active call nothing happens; a failing reject is only logged.
        if (getActiveCall() != null) {
            try {
                getActiveCall().reject();
            } catch (RejectIncomingCallException e) {
                pingerLogger.logInfo("VoiceManager: Unable to decline the call");
            }
        }
    }

    /**
     * True only when a softphone exists and reports a call in progress; the proximity sensor start
     * and stop both use this as their gate.
     */
    public boolean isCallInProgress() {
        return softphone != null && softphone.anyCallsInProgress();
    }

    /**
     * Dispatches the codes registered in the constructor and ignores error messages entirely. Each
     * case casts msg.obj to the type its sender put there, so another type would fail the cast.
     */
    @Override
    public void onRequestCompleted(Request request, Message msg) {
        if (!MessageHelper.isError(msg)) {
            switch (msg.what) {
                case 1025: { // app exited
                    /* The app went into background. If we are in the middle of an established call,
                     * PTAPI is not put to sleep now; this is done once the call is terminated.
                     * */
                    PTAPICallBase call = getActiveCall();
                    // Reads getCallState here rather than the notified state used elsewhere. Only
                    // an ESTABLISHED call postpones sleep; onCallTerminatedInBackground then
                    // performs it after the call ends.
                    if (call != null && call.getCallState() == CallState.ESTABLISHED) { // we are in an outgoing/incoming call -> do nothing
                        pingerLogger.logInfo("VoiceManager: App exited during an established call. We do not put ptapi to sleep. " +
                                "Instead wait until the call is terminated and do it then");
                    } else {
                        sleepClient();
                    }
                    break;
                }
                case 1024: { // app entered
                    // Either wakes the existing client or, for a logged-in user, starts a new one.
                    handleAppEntered();
                    break;
                }
                case 2171: { // SIP connect P2P info received
                    // Update preferences
                    SipConnectP2pRequest.Result result = (SipConnectP2pRequest.Result) msg.obj;

                    // Storing the settings first lets the startVoiceClient call below get past its
                    // first branch to the credential check.
                    communicationPreferences.setSipConnectP2pCredentials(result.getCredentials());

                    if (result.isResetTraceCounter()) {
                        // Resets the SIP trace budget to 20, so the next 20 terminated calls each
                        // upload a trace (see the TERMINATED case).
                        communicationPreferences.setSendSipTraceCounter(20);
                    }

                    startVoiceClient();
                    break;
                }
                case 2097: { // voice balance received; the server counts it in minutes
                    GetVoiceBalance.BalanceResult result = (GetVoiceBalance.BalanceResult) msg.obj;
                    // The balance arrives in minutes and VoiceBalance is built in seconds: a
                    // result of 5 becomes 300. The active call, possibly null, is passed along
                    // with the update.
                    updateVoiceBalance.get().updateBalance(new VoiceBalance(result.getBalance() * 60), true, getActiveCall());
                    break;
                }
                case 2036: { // SIP account info received
                    // Update the credentials cache
                    SipAccountRequest.Result result = (SipAccountRequest.Result) msg.obj;
                    // Saving before startVoiceClient matters: with credentials cached and the
                    // refresh flag already cleared, the call below starts the client on a worker
                    // thread.
                    communicationPreferences.saveSipCredentials(result.credentials);
                    // Restart the voice client
                    startVoiceClient();
                    break;
                }
                case 2152: { // voice client created
                    // prepareClient sends 2152 right after creating the softphone. The one-minute
                    // background sleep is scheduled only when wakeClient asked for it, and the
                    // flag is then cleared so later clients do not inherit it.
                    if (applicationPreferences.isScheduleSendingClientToBackground()) {
                        scheduleBackgroundSleep();
                        applicationPreferences.setScheduleSendingClientToBackground(false);
                    }
                    break;
                }
                case 2038: { // call state changed
                    // Delivered by the delegate's onCallStateChanged, carrying the call looked up
                    // by its id.
                    PTAPICallBase call = (PTAPICallBase) msg.obj;
                    pingerLogger.logInfo("call state changed : " + call.getNotifiedCallState());
                    boolean isOutgoing = call.getCallType() == CallType.OUTGOING;
                    // The notification is refreshed on every state change, using the contact name
                    // that placeCall saved.
                    notificationManager.showNotification(call, voicePreferences.getLastCalledContact());
                    if (call.getNotifiedCallState() == CallState.INC_RINGING) {
                        // Incoming ringing starts the call state machine with the caller's number
                        // and logs the call begin, as placeCall does for outgoing calls.
                        callStateMachine.getStateMachine().transition(new Action.StartCall(call.getPhoneAddress().getNumber(), true, CallSystem.VOIP));
                        logCallBegin(call);
                    }
                    switch (call.getNotifiedCallState()) {
                        case ESTABLISHED: {
                            if (isOutgoing) {
                                // Outgoing calls only: an established-call log request is enqueued
                                // here, then a heartbeat log request every 60 seconds.
                                this.requestService.enqueue(new CallEstablishedLogRequest(call));
                                // A call that connects while SIP is not registered but the
                                // connection looks good is reported separately.
                                if (!isRegistered() && hasGoodConnection()) {
                                    dataWarehouseLogUtil.logVoipCallEstablishedWithoutSipRegistered();
                                }
                                uiHandlerProvider.createMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The runnable re-posts itself only while the call is
                                        // still established, so the heartbeats end by themselves;
                                        // a 150-second call yields heartbeats at 60 and 120
                                        // seconds.
                                        if (call.getNotifiedCallState() == CallState.ESTABLISHED) {
                                            requestService.enqueue(new CallHeartbeatLogRequest(call));

                                            uiHandlerProvider.createMainHandler().postDelayed(this, 60000L);
                                        }
                                    }
                                }, 60000L);
                            }

                            // Runs for both directions: the state machine records the answer,
                            // proximity sensing starts, ads load, the call timer starts (outgoing
                            // non-toll-free only) and the notification updates.
                            callStateMachine.getStateMachine().transition(new Action.AnswerCall(true, CallSystem.VOIP));
                            startProximitySensor();
                            AdsController.loadAds();
                            startCallTimer(call);
                            notificationManager.updateNotification(call);
                            break;
                        }
                        case TERMINATED: {
                            // Ends the call in the state machine and clears per-call state: spam
                            // info, the last called contact, the call screen flag, the keyguard,
                            // ringing and the audio route.
                            callStateMachine.getStateMachine().transition(new Action.EndIncomingCall(call.getCallId(), true));
                            if (spamConfigurationProvider.isSpamRecognitionEnabled()) {
                                // Clear spam state soon after call is ended
                                spamCache.clear();
                            }
                            if (!isRegistered() && hasGoodConnection()) {
                                dataWarehouseLogUtil.logVoipCallTerminated(String.valueOf(call.getCallStatistics().getCallDisposition().getValue()));
                            }
                            voicePreferences.setLastCalledContact(null);

                            boolean showVoiceFeedback = callSettingsPreferences.isAlwaysShowCallQuality();

                            // Without the always-show setting, feedback needs all of these:
                            // never-show off, the call not force-ended, a duration above zero
                            // seconds and the feedback utility agreeing. A call that never
                            // connected (0 seconds) therefore gets feedback only under
                            // always-show.
                            if (!showVoiceFeedback && !callSettingsPreferences.isNeverShowCallQuality() && !communicationPreferences.getForcedEndCall()
                                    && call.getCallStatistics().getCallDurationSeconds() > 0 && callFeedbackScreenUtils.shouldShowFeedbackScreen()) {
                                showVoiceFeedback = true;
                            }

                            communicationPreferences.setShowVoiceFeedback(showVoiceFeedback);

                            CallDisposition callDisposition = call.getCallStatistics().getCallDisposition();
                            pingerLogger.logInfo("call terminated error code: " + callDisposition.toString());
                            callScreenState.setActive(false);
                            KeyguardHelper.reenableKeyguard();
                            ringManager.stopRinging();
                            resetAudioRoute();
                            communicationsAPI.refreshCommunications(true,false,null);

                            // Only a server-error disposition with a connected network counts.
                            // Message 1051 is sent, and analytics records a drop if the call had a
                            // non-zero established time or a failure if it never connected.
                            if (callDisposition == CallDisposition.TERMINATED_SERVER_ERROR && networkUtils.isNetworkConnected()) { //server error
                                this.requestService.sendMessage(1051);
                                if (call.getCallEstablishedTime() != 0L) {
                                    analytics.event("Network Problem")
                                            .into(AnalyticsProviderId.INSTANCE)
                                            .param("Network Problem", "Call Drop").log();

                                } else {
                                    analytics.event("Network Problem")
                                            .into(AnalyticsProviderId.INSTANCE)
                                            .param("Network Problem", "Call Fail").log();

                                }
                            }

                            int sendSipTraceCounter = communicationPreferences.getSendSipTraceCounter();

                            // A trace uploads when persistent tracing is on or budget remains, and
                            // each upload takes one from the counter. After a reset to 20, the
                            // 21st call sends nothing unless persistent tracing is on, in which
                            // case the counter keeps decreasing below zero.
                            if (persistentCommunicationPreferences.isSipTraceEnabled() || sendSipTraceCounter > 0) {
                                // Send SIP traces
                                pingerLogger.logToUnifiedLogger(Level.INFO, "Sending SIP Trace");
                                // Sends the softphone's current log; the log is cleared only once
                                // message 2019 confirms the upload.
                                new EmailDebugInfoRequest(null, null, softphone.getLog(), true).enqueue();

                                // reduce counter by 1
                                communicationPreferences.setSendSipTraceCounter(sendSipTraceCounter - 1);
                            }

                            // The call's statistics and type name are kept as the last call.
                            communicationPreferences.saveLastCall(call.getCallStatistics(), call.getCallType().name());

                            // The sensor is unregistered only if no other call is still in
                            // progress.
                            stopProximitySensor();
                            // Half a second later, the lifecycle state decides whether the app is
                            // in the background and the client should sleep.
                            uiHandlerProvider.createMainHandler().postDelayed(this::onCallTerminatedInBackground, 500L);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case 2019: { // SIP traces sent
                    // The log is cleared only when the result's arg1 equals 2047; any other result
                    // keeps it for a later upload.
                    if (msg.arg1 == 2047) {
                        pingerLogger.logToUnifiedLogger(Level.INFO, "sip traces sent to server");
                        if (softphone != null) {
                            softphone.clearLog();
                        }
                    }

                    break;
                }
                case 2068: { // native phone state changed
                    // Compared against TelephonyManager's state constants; states other than
                    // OFFHOOK and IDLE do nothing.
                    String msgState = (String) msg.obj;

                    if (msgState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        PTAPICallBase call = getActiveCall();
                        if (getActiveCall() != null) {
                            try {
                                // A native call going off hook puts the VoIP call on hold with the
                                // native-call reason; IDLE later releases it.
                                call.putOnHold(true, HoldReason.HOLD_REASON_NATIVE_CALL);
                            } catch (HoldCallException e) {
                                pingerLogger.logInfo("Failed to put call:" + call.getCallId() + " on hold.");
                                throw new RuntimeException();
                            }
                        }
                    } else if (msgState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        PTAPICallBase call = getActiveCall();

                        // Only a call that is actually on hold is released, so an IDLE report with
                        // no held call changes nothing.
                        if (call != null && call.isOnHold()) {
                            try {
                                call.putOnHold(false);
                            } catch (HoldCallException e) {
                                pingerLogger.logInfo("Failed to put call:" + call.getCallId() + " off hold.");
                                throw new RuntimeException(e);
                            }
                        }
                    }
                    break;
                }
                case 2193: { // reset voice client
                    // Drops the client while keeping preferences and forces new credentials.
                    // wakeClient then finds no client and, for a logged-in user, starts a fresh
                    // one through a new SIP account request.
                    destroyClient(false);
                    setForceCredentialRefresh(true);
                    wakeClient();
                    break;
                }
            }
        }
    }

    /**
     * Runs 500 ms after a terminated call and sleeps the client only if the app is in the
     * background by then. This covers the sleep that the 1025 case skipped during an established
     * call.
     */
    private void onCallTerminatedInBackground() {
        if (TFApplication.getTFApplication().isInBackground()) {
            pingerLogger.logInfo("VoiceManager: Call is now terminated. The app is in background, so we must put ptapi to sleep");
            sleepClient();
        }
    }

    /**
     * Runs on the thread that threadHandler supplies from startVoiceClient's cached-credentials
     * branch.
     */
    private void startClient() {
        pingerLogger.logInfo("VoiceManager: PTAPI: Starting client, SIP info already initialized, preparing client");

        prepareClient();
    }

    /**
     * Submits the begin-call log for both placed and ringing incoming calls; the second argument
     * goes into the log parameter as a fixed string.
     */
    private void logCallBegin(PTAPICallBase call) {
        VoiceBeginCallLogParam param = new VoiceBeginCallLogParam(call, "8.8.8.8");
        pingerRequestProvider.submitRequestWithParams("voice_begin_call_log", param);
    }

    /**
     * Builds the account info first, so missing credentials stop everything before a client
     * exists. The softphone is created only when none exists, then registered if it is not yet;
     * with a live, registered client only the info is rebuilt. Missing credentials trigger up to
     * credentialRequestsLeft new requests. Any other exception, such as a malformed override
     * preference, is only logged and leaves the client as it was.
     */
    private void prepareClient() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        pingerLogger.logInfo("VoiceManager: PTAPI: Preparing PTAPI client");
        // If there are preferences, start initializing the SIP VoIP account
        try {
            SIPAccountInfo info = buildSipAccountInfo(preferences);

            if (softphone == null) {
                pingerLogger.logInfo("Creating PTAPIClient...");
                pingerLogger.logInfo("Sip protocol used = " + info.getProtocolType());
                // The user agent combines the product code, the app version name, the build tag
                // and the connection version.
                String userAgent = PTAPISoftphoneBase.getUserAgentString(context.getString(StringIds.product_code), versionProvider.getVersionName(), versionProvider.getBuildTag(), connectionManager.getConnectionVersion());
                // Name and settings servers can be overridden through default shared preferences;
                // otherwise the literal defaults apply.
                String nameServer = preferences.getString(
                        context.getString(R.string.preference_key_name_server),
                        "8.8.8.8");
                String settingsServer = preferences.getString(
                        context.getString(R.string.preference_key_settings_server), "");

                softphone = new PTAPISoftphoneAsync(
                        context,
                        new SoftphoneDelegate(),
                        info,
                        pptapiLogger,
                        userAgent,
                        nameServer,
                        settingsServer
                );
                softphone.dumpLog();

                // Announces creation so the 2152 case can schedule the background sleep that
                // wakeClient requested.
                this.requestService.sendMessage(2152);
            }
            if (!softphone.isRegistered()) {
                pingerLogger.logInfo("Registering PTAPIClient...");
                softphone.registerWithSIPAccountInfo(info);
            }
        } catch (CredentialsMissingException e) {
            crashlyticsLogger.logThrowable(e, "SIP Account info is missing from app preferences " +
                    "(remaining request attempts: " + credentialRequestsLeft + ")");

            // Each retry comes back through the 2036 case, which saves the credentials and reruns
            // startVoiceClient.
            if (credentialRequestsLeft > 0) {
                credentialRequestsLeft--;
                pingerLogger.logException(Level.WARNING, e, false, "Requesting new credentials");
                // Request new voip credentials
                pingerRequestProvider.submitRequest("sip_account_request");
            } else {
                pingerLogger.logException(Level.WARNING, e, true, "Could not retrieve new credentials");
            }
        } catch (Exception ex) {
            pingerLogger.logThrowable(Level.WARNING, ex);
        }
    }

    /**
     * Places an outgoing call from the user's normalized number to the given number. It returns
     * null without a softphone, during a native call, or when the softphone throws or returns no
     * call. Ringing starts before placement and stops on either of the later failures. The contact
     * name is stored before placement and stays stored even when placement fails, until a
     * TERMINATED state clears it.
     */
    public PTAPICallBase placeCall(final String phoneNumber, String contactFullName, boolean isForced) {
        Preconditions.checkCondition(BuildConfig.DEBUG && !TextUtils.isEmpty(phoneNumber), "Calling started with an empty number");

        pingerLogger.logInfo("VoiceManager.call(" + phoneNumber + ", " + isForced + ")");
        if (softphone == null) {
            pingerLogger.logInfo("VoiceManager client is null");
            return null;
        }

        Preconditions.checkCondition(BuildConfig.DEBUG && !softphone.isNativeCallInProgress(), "Native call in progress");

        if (softphone.isNativeCallInProgress()) {
            pingerLogger.logInfo("VoiceManager.call, native call in progress");
            return null;
        }

        String contactAddr = phoneNumber;
        String userAddr = phoneNumberNormalizer.normalize(profile.get().getPhoneNumber());   // FIXME: what if PhoneNumber is null?
        PTAPICallBase call = null;

        ringManager.startRinging();
        voicePreferences.setLastCalledContact(contactFullName);

        try {
            // isForced is passed to the softphone unchanged.
            call = softphone.placeCall(new PhoneAddress(contactAddr), new PhoneAddress(userAddr), isForced);
        } catch (PlaceCallFailedException e) {
            crashlyticsLogger.logThrowable(e, "Could not place this call maybe there is another call in progress.");
        } catch (RejectIncomingCallException e) {
            crashlyticsLogger.logThrowable(e, "Could not place this call maybe there is another call in progress.");
        }

        if (call == null) {
            ringManager.stopRinging();
            return null;
        }

        // Start the poximity sensor
        startProximitySensor();
        // Proximity sensing starts only if the softphone now reports a call in progress.
        logCallBegin(call);
        return call;
    }

    /**
     * Turning voice off destroys the voip client (its preferences stay); turning it on changes
     * nothing here, as the client is started again by wakeClient.
     */
    public void setVoiceEnabled(boolean enabled) {
        if (!enabled) {
            destroyClient(false);
        }
    }

    /**
     * Destroys the current voip client that is attached to this <code>VoiceManager</code>
     *
     * @param fromLogout Signals if the destroy was triggered by a logout action
     */
    public void destroyClient(boolean fromLogout) {
        if (softphone != null) {
            pingerLogger.logInfo("VoiceManager: destroyClient() from logout: " + fromLogout);
            // Also cancels the shared TimerProvider timer that scheduleBackgroundSleep schedules
            // its task on.
            TimerProvider.cancel();
            softphone.destroy();
            softphone = null;

            // Only logout wipes the default shared preferences, which also hold the override
            // settings that prepareClient and buildSipAccountInfo read.
            if (fromLogout) {
                clearPreferences();
            }
        } else {
            pingerLogger.logInfo("VoiceManager: destroyClient() already dead");
        }
    }

    /**
     * Ends an active call
     */
    public void endCall() {
        if (getActiveCall() != null) {
            try {
                getActiveCall().endCall();
            } catch (RejectIncomingCallException e) {
                pingerLogger.logInfo("VoiceManager: Unable to end the call");
            }
        }
    }

    /**
     * The stored voice balance in whole minutes, truncated; a balance never stored (-1 seconds) gives 0.
     */
    public int getRemainingMinutes() {
        // Integer division truncates: 150 seconds gives 2, 59 gives 0.
        return voiceBalanceCoordinator.getVoiceBalance().toSeconds() / 60;
    }

    /**
     * Tells an established call that the user's voice balance changed.
     */
    public void updateCallBalance(PTAPICallBase call) {
        if (call != null) {
            call.handleCreditAdded();
        }
    }

    /**
     * Ends every call of the voice client.
     */
    public void endAllCalls() {
        if (softphone != null) {
            softphone.endCalls();
        }
    }

    /**
     * Returns the same field as getSoftphoneAsync; both are null while no client exists.
     */
    public PTAPISoftphoneAsync getSoftphone() {
        return softphone;
    }

    public PTAPISoftphoneAsync getSoftphoneAsync() {
        return softphone;
    }

    public PTAPICallBase getActiveCall() {
        return (softphone != null) ? softphone.getActiveCall() : null;
    }

    /**
     * Return the call matching to callId or null if does not exist
     *
     * @param callId The call ID
     */
    public PTAPICallBase getCall(String callId) {
        // Passes false, so a missing call is also reported to crash logging.
        return getCall(callId, Boolean.FALSE);
    }

    /**
     * Return the call matching to callId or null if does not exist
     *
     * @param callId         The call ID
     * @param suppressReport Don't report exception if a call is missing
     */
    public PTAPICallBase getCall(String callId, Boolean suppressReport) {
        try {
            // A null or empty id and a missing client both give null without asking the softphone.
            return (softphone == null || TextUtils.isEmpty(callId)) ? null : softphone.getCall(callId);
        } catch (CallNotFoundException e) {
            // A lookup miss goes through the debug assertion, is logged as severe and, unless
            // suppressed, recorded as a non-fatal exception; null is returned.
            Assertions.assertCondition(false, "Call Not found");
            pingerLogger.logThrowable(Level.SEVERE, e);

            if (!suppressReport) {
                crashlyticsLogger.recordException(e);
            }

            return null;
        }
    }

    public ConnectionQuality getConnectionQuality() {
        return (softphone != null) ? softphone.getLastConnectionQuality() : ConnectionQuality.UNKNOWN;
    }

    /**
     * Sends message 7001 at once for an outgoing call that is not toll free; handleMessage then
     * re-posts it while the call stays established. Incoming and toll-free calls never start the
     * chain.
     */
    public void startCallTimer(final PTAPICallBase call) {
        Assertions.assertCondition(BuildConfig.DEBUG && call != null && call.getNotifiedCallState() == CallState.ESTABLISHED, "Call should be running");

        if (call.getCallType() == CallType.OUTGOING) {
            if (!call.isTollFree()) {
                // Start the call timer for outgoing calls that aren't toll free
                uiHandlerProvider.createMainHandler().sendEmptyMessage(7001);
            }
        }
    }

    /**
     * Wraps the one tone in a list and sends it with a 100 ms duration and no pause. With no
     * client or no active call it returns silently, so SendDTMFException can come only from the
     * softphone.
     */
    public void sendDtmf(DTMFTone tone) throws SendDTMFException {
        final int toneDurationMs = 100;
        final int pauseDurationMs = 0;

        Vector<DTMFTone> dtmfList = new Vector<DTMFTone>();
        dtmfList.add(tone);

        if (softphone != null && softphone.getActiveCall() != null) {
            softphone.sendDTMF(dtmfList, toneDurationMs, pauseDurationMs);
        }
    }

    /**
     * Sets flag that signals that we need a new SIP credentials as soon as possible
     *
     * @param forceCredentialRefresh Force new SIP credentials
     */
    public void setForceCredentialRefresh(boolean forceCredentialRefresh) {
        this.forceCredentialRefresh = forceCredentialRefresh;
    }

    /**
     * With a live client, foreground entry wakes it and starts a log-event query, recording the
     * query time first; the results arrive through the delegate's onLogEventsFetched. With no
     * client, only a logged-in user gets a new one, through the full startVoiceClient chain.
     */
    private void handleAppEntered() {
        pingerLogger.logInfo("VoiceManager: handleAppEntered()");

        if (softphone != null) {
            pingerLogger.logInfo("VoiceManager: waking up PTAPI");
            softphone.handleForeground();

            pingerLogger.logToUnifiedLogger(Level.INFO, "Starting the PTAPI event logs query");
            communicationPreferences.setLastPtapiQueryLogsTime(System.currentTimeMillis());
            softphone.queryLogEvents();
        } else if (profile.get().isLoggedIn()) {
            // When a logged in user starts the app we start the voice client
            pingerLogger.logInfo("VoiceManager: Ptapi client is decommissioned. Start it up!");
            startVoiceClient();
        }
    }

    /**
     * Put the PTAPI client to sleep when the application is leaving the foreground and the user is
     * no longer using application services<br>
     * This method should be called when all activities disappear from screen and the application
     * enters the background
     */
    private void sleepClient() {
        Preconditions.checkCondition(BuildConfig.DEBUG && TFApplication.getTFApplication().isInBackground(), "The app must be in background for us to put PTAPI to sleep");
        PTAPICallBase call = getActiveCall();
        Preconditions.checkCondition(BuildConfig.DEBUG && (call == null || call.getCallState() != CallState.ESTABLISHED), "Should not background PTAPI when having an active established call");

        // With no client there is nothing to background, which is logged as severe.
        if (softphone != null) {
            pingerLogger.logInfo("VoiceManager: Putting PTAPI to sleep.");
            softphone.handleBackground();
        } else {
            pingerLogger.logSevere("VoiceManager: PTAPI cannot be put to sleep. The client was decommissioned" +
                    " before having a chance to background it. This warning should be investigated!");
        }
    }

    private void clearPreferences() {
        // Clears every key in the default shared preferences, not only the voice keys.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }

    /**
     * Uses the shared TimerProvider timer. After 60 seconds the client is backgrounded only if it
     * still exists and the app is still in the background, so returning to the app within the
     * minute keeps it in the foreground.
     */
    private void scheduleBackgroundSleep() {
        // Send the client back to background after a minute if the app is still in background
        TimerProvider.getTimer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (softphone != null && TFApplication.getTFApplication().isInBackground()) {
                    softphone.handleBackground();
                }
            }
        }, 60000L);
    }

    /**
     * Throws CredentialsMissingException when credentials are absent or have an empty username or
     * password; otherwise it resets the retry counter and builds the account info. With the
     * override preference set, each value comes from default shared preferences, falling back to
     * the server connect settings or a literal. Without it, server settings and fixed flags are
     * used. The fixed flags (false, true, false, false) equal the override branch's preference
     * defaults, so both branches agree when no override is stored.
     */
    private SIPAccountInfo buildSipAccountInfo(SharedPreferences preferences) throws CredentialsMissingException {
        SipCredentials credentials = communicationPreferences.getSipCredentials();
        SipSettings connectSettings = communicationPreferences.getSipConnectP2pCredentials();

        // Build the SIP account info object
        if (credentials == null || TextUtils.isEmpty(credentials.getUsername()) || TextUtils.isEmpty(credentials.getPassword())) {
            throw new CredentialsMissingException("Missing credentials");
        }

        // Reset credential requests counter
        credentialRequestsLeft = 3;

        // Set the user name and password
        String username = credentials.getUsername();
        String password = credentials.getPassword();

        SIPAccountInfo info;

        // Codec and protocol names go through valueOf, so a stored name that matches no constant
        // throws IllegalArgumentException, which prepareClient catches and logs.
        if (preferences.getBoolean(context.getString(R.string.preference_override_client_settings), false)) {
            String codecStr = preferences.getString(context.getString(R.string.preference_key_codec), Codec.AUTO_SELECT.toString());
            boolean reRegisterAfterFailedCall = preferences.getBoolean(context.getString(R.string.preference_key_rereg_after_call), false);
            boolean rejectIfCall = preferences.getBoolean(context.getString(R.string.preference_key_reject_if_call), true);
            //Server supports pause and resume
            boolean isAlwaysEnablePauseAndResume = preferences.getBoolean(context.getString(R.string.preference_key_toggle_hold), false);
            boolean shouldSendKeepAlive = preferences.getBoolean(context.getString(R.string.preference_key_keep_alive), false);
            String udpDomain = preferences.getString(context.getString(R.string.preference_key_udp_domain), connectSettings.getUdpDomain());
            String tcpDomain = preferences.getString(context.getString(R.string.preference_key_tcp_domain), connectSettings.getTcpDomain());
            String nTestServerUrl = preferences.getString(context.getString(R.string.preference_key_ntest_srv), connectSettings.getNtestServer());
            String protocolStr = preferences.getString(context.getString(R.string.preference_key_protocol), connectSettings.getProtocol().toString());
            String ntestDefaultAddressStr = preferences.getString(context.getString(R.string.preference_key_ntest_default), "203.0.113.21");
            boolean isStayRegisteredInBackgroundEnabled = preferences.getBoolean(context.getString(R.string.preference_key_stay_registered_in_bg), connectSettings.isStayRegisteredInBackground());

            Vector<SRVRecord> records = new Vector<SRVRecord>();
            records.addAll(connectSettings.getSrvRecords());

            Vector<SRVRecord> recordsExtra = new Vector<SRVRecord>();
            recordsExtra.addAll(connectSettings.getSrvRecordsExtra());
            recordsExtra.add(new SRVRecord(10, 100, ntestDefaultAddressStr, 2251));

            // These numbers are stored as strings, with the server value turned into a string as
            // the default. Integer.valueOf throws NumberFormatException for a non-numeric stored
            // value, which ends in prepareClient's generic catch.
            int minBatteryLevelToStayRegistered = Integer.valueOf(preferences.getString(context.getString(R.string.preference_key_stay_registered_min_battery_level), Integer.toString(connectSettings.getMinBatteryLevel())));
            int maxBackgroundRegistrationSeconds = Integer.valueOf(preferences.getString(context.getString(R.string.preference_key_max_background_registration_seconds), Integer.toString(connectSettings.getMaxBackgroundRegistrationSeconds())));

            String hDeviceId;

            try {
                // The device id is the MD5 of the installation id; if MD5 is unavailable this is
                // logged and null is passed instead.
                hDeviceId = encryptionUtils.md5(persistentDevicePreferences.loadInstallationId());
            } catch (NoSuchAlgorithmException e) {
                pingerLogger.logThrowable(Level.INFO, e);
                hDeviceId = null;
            }

            // Arguments follow the SIPAccountInfo constructor order; the ninth is a fixed false
            // and the thirteenth a fixed 10 in both branches.
            info = new SIPAccountInfo(
                    username,
                    password,
                    tcpDomain,
                    udpDomain,
                    reRegisterAfterFailedCall,
                    rejectIfCall,
                    isAlwaysEnablePauseAndResume,
                    shouldSendKeepAlive,
                    false,
                    isStayRegisteredInBackgroundEnabled,
                    minBatteryLevelToStayRegistered,
                    maxBackgroundRegistrationSeconds,
                    10,
                    Codec.valueOf(codecStr),
                    "",
                    records,
                    nTestServerUrl,
                    buildIceConfiguration(preferences, connectSettings),
                    SIPProtocolType.valueOf(protocolStr),
                    hDeviceId);

        } else {
            // Uses only server settings and fixed values, with Codec AUTO_SELECT and ICE settings
            // from buildDefaultIceConfiguration.
            String codecStr = Codec.AUTO_SELECT.toString();
            String udpDomain = connectSettings.getUdpDomain();
            String tcpDomain = connectSettings.getTcpDomain();
            String nTestServerUrl = connectSettings.getNtestServer();
            String protocolStr = connectSettings.getProtocol().toString();
            String nTestDefaultAddressStr = "203.0.113.21";
            boolean isStayRegisteredInBackgroundEnabled = connectSettings.isStayRegisteredInBackground();

            Vector<SRVRecord> records = new Vector<SRVRecord>();
            records.addAll(connectSettings.getSrvRecords());

            Vector<SRVRecord> recordsExtra = new Vector<SRVRecord>();
            recordsExtra.addAll(connectSettings.getSrvRecordsExtra());
            recordsExtra.add(new SRVRecord(10, 100, nTestDefaultAddressStr, 2251));

            int minBatteryLevelToStayRegistered = connectSettings.getMinBatteryLevel();
            int maxBackgroundRegistrationSeconds = connectSettings.getMaxBackgroundRegistrationSeconds();

            String hDeviceId;

            try {
                hDeviceId = encryptionUtils.md5(persistentDevicePreferences.loadInstallationId());
            } catch (NoSuchAlgorithmException e) {
                pingerLogger.logThrowable(Level.INFO, e);
                hDeviceId = null;
            }

            info = new SIPAccountInfo(
                    username,
                    password,
                    tcpDomain,
                    udpDomain,
                    false,
                    true,
                    false,
                    false,
                    false,
                    isStayRegisteredInBackgroundEnabled,
                    minBatteryLevelToStayRegistered,
                    maxBackgroundRegistrationSeconds,
                    10,
                    Codec.valueOf(codecStr),
                    "",
                    records,
                    nTestServerUrl,
                    buildDefaultIceConfiguration(connectSettings),
                    SIPProtocolType.valueOf(protocolStr),
                    hDeviceId);
        }
        return info;
    }

    private void launchAbyss() {
        // Marks the screen as blanked before starting Abyss, so its onResume keeps it shown.
        // NEW_TASK is needed because the application context, not an activity, starts it.
        screenOffByProximity = true;
        Intent intent = new Intent(PingerApplication.getInstance(), Abyss.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        PingerApplication.getInstance().startActivity(intent);
    }

    /**
     * Should run when a call is answered or placed
     */
    private void startProximitySensor() {
        // Registers only while a call is in progress; readings then drive launchAbyss and
        // dismissAbyss. A device without a sensor service or proximity sensor gets no blanking.
        if (isCallInProgress()) {
            // Get an instance of our proximity sensor so we can disable the screen on touch
            SensorManager sensorManager = (SensorManager) PingerApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                if (proximitySensor != null) {
                    pingerLogger.logInfo("proximitySensor.getMaximumRange() = " + proximitySensor.getMaximumRange());
                    pingerLogger.logInfo("proximitySensor.getResolution() = " + proximitySensor.getResolution());
                    sensorManager.registerListener(proximitySensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
    }

    /**
     * Should run when a call is disconnected
     */
    public void stopProximitySensor() {
        // Skipped while any call is still in progress, so ending one of several calls leaves
        // blanking active. Otherwise the listener is removed and any shown Abyss dismissed.
        if (!isCallInProgress()) {
            SensorManager sensorManager = (SensorManager) PingerApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                sensorManager.unregisterListener(proximitySensorListener);
            }
            dismissAbyss();
        }
    }

    private void dismissAbyss() {
        // Cleared even when no Abyss exists, so one that resumes later finishes itself. Calling
        // finish on Abyss moves its task to the back instead of destroying it.
        screenOffByProximity = false;
        if (abyssActivity != null) {
            abyssActivity.finish();
        }
    }

    /**
     * The SoftphoneDelegate class that acts as a delegate for a received events
     * from the Voice PTAPI
     */
    public class SoftphoneDelegate implements PTAPISoftphoneDelegate {
        /**
         * Only REGISTERED sets the flag and sends message 1062; every other state clears it. ERROR
         * also forces new credentials and reruns startVoiceClient, which requests a fresh SIP
         * account before the client is prepared again.
         */
        @Override
        public void onRegistrationStateChanged(RegistrationState registrationState, RegistrationInfo info) {
            if (registrationState == RegistrationState.REGISTERED) {
                VoiceManager.this.registered = true;
                requestService.sendMessage(1062);
            } else {
                VoiceManager.this.registered = false;
            }

            if (registrationState == RegistrationState.ERROR) {
                // Force a refresh and restart the voice client to get credentials
                forceCredentialRefresh = true;
                startVoiceClient();
            }
        }

        /**
         * Drops the call when voice is unavailable, recording a non-fatal exception, or when a
         * logout is in progress. The tracking events fire before the logout check, so they are
         * sent even for ignored calls. Otherwise the incoming flag is set, and the contact lookup
         * for the caller's number passes its result to showIncomingCall.
         */
        @Override
        public void onIncomingCall(final PTAPICallBase call) {

            if (!callStateChecker.isAvailable()) {
                crashlyticsLogger.log("Should not handle incoming call without Voip");
                crashlyticsLogger.recordException(new Exception("Trying to handle call with PTAPI without Voip"));
                return;
            }

            analytics.event(TrackingRegistry.eventNames.INCOMING_CALL)
                    .into(Braze.INSTANCE)
                    .logOnceADay();

            pingerAdjustLogger.trackWithCallbacks(context.getString(StringIds.call_received_token));

            pingerLogger.logInfo("VoiceManager.onIncomingCall, callId = " + call.getCallId());
            if (profile.get().isLogoutInProgress()) {
                pingerLogger.logInfo("Logout in progress call ignored");
                return;
            }

            synchronized (this) {
                incomingCallActive = true;
            }

            handleIncomingCallTask.invoke(
                    call.getPhoneAddress().getNumber(),
                    item -> showIncomingCall(call, item)
            );
        }

        /**
         * Above API level 28 with the app in the background, only the incoming-call notification
         * is shown and callScreenState is left alone. Otherwise CallScreen starts with the call id
         * and contact: from the background with NEW_TASK and CLEAR_TASK through
         * startActivityFinishingOthers, from the foreground with NEW_TASK and CLEAR_TOP. setFlags
         * replaces earlier flags, so the background branch drops CLEAR_TOP. Returns Unit for the
         * Kotlin callback.
         */
        private Unit showIncomingCall(final PTAPICallBase call,
                                            final ContactItem contact) {

            // Above Android 9, no call screen is launched from the background because the platform
            // restricts background activity starts: the incoming-call notification is shown instead.
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.P) && PingerApplication.getInstance().isInBackground()) {
                incomingCallNotificationPresentation.onIncomingCall(call, contact.getPhoneNumberE164(), contact.getDisplayName());
                return Unit.INSTANCE;
            }

            Intent intent = new Intent(TFApplication.getTFApplication(), CallScreen.class);
            ActivityTarget.GOTO_CALL_THEN_RETURN.infest(intent);
            intent.putExtra("call_id", call.getCallId());
            intent.putExtra("contact", contact);

            intent.putExtra("contact_address_address", contact.getPhoneNumberE164());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            pingerLogger.logInfo("VoiceManager.onIncomingCall, isApplicationInBackground = " + TFApplication.getTFApplication().isInBackground());
            if (TFApplication.getTFApplication().isInBackground()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activityStarter.startActivityFinishingOthers(TFApplication.getTFApplication(), intent);
            } else {
                TFApplication.getTFApplication().startActivity(intent);
            }

            callScreenState.setActive(true);

            return Unit.INSTANCE;
        }

        /**
         * Left empty; establishment is handled through the ESTABLISHED state of message 2038.
         */
        @Override
        public void onCallEstablished(PTAPICallBase call) {
        }

        /**
         * Sets the incoming flag while this call is in progress and clears it only when no call at
         * all is, so one call ending does not clear it while another continues. TERMINATED also
         * dismisses the blanking activity at once. Every state is then forwarded as message 2038
         * with the call fetched again by id, for onRequestCompleted to handle.
         */
        @Override
        public void onCallStateChanged(String callId, CallState state, boolean mutingAllowed, CallStatisticsSnapshot snapshot) {
            boolean isInProgress = softphone.getCall(callId).isInProgress();
            boolean anyCallsInProgress = softphone.anyCallsInProgress();

            synchronized (this) {
                if (isInProgress) {
                    incomingCallActive = true;
                } else if (!anyCallsInProgress) {
                    incomingCallActive = false;
                }
            }

            if (state == CallState.TERMINATED) {
                dismissAbyss();
            }

            Message msg = Message.obtain();
            msg.what = 2038;
            msg.obj = softphone.getCall(callId);
            requestService.deliverMessage(msg);
        }

        @Override
        public void onCallStatisticsUpdated(String callId, final CallStatisticsSnapshot snapshot) {
        }

        /**
         * Forwards quality changes as message 2037 with the quality as obj. This class registers
         * no handler for 2037, and hasGoodConnection reads the softphone's last quality directly.
         */
        @Override
        public void onConnectionQualityChanged(ConnectionQuality connectionQuality, NetworkType networkType) {
            Message msg = Message.obtain();
            msg.what = 2037;
            msg.obj = connectionQuality;
            requestService.deliverMessage(msg);
        }

        @Override
        public void onLogEventsFetched(List<LogEvent> list) {
            logManagerConnector.sendLogEvents(list);
        }

        @Override
        public void onException(Throwable exception) {
            // Softphone exceptions are logged and recorded as non-fatal, not rethrown.
            pingerLogger.logThrowable(Level.WARNING, exception);
            crashlyticsLogger.recordException(exception);
        }

        @Override
        public void onTyping(String s, boolean b, String s1) {
        }

        @Override
        public void onMessagePing(String heading, String payload) {
            pingerLogger.logInfo("VoiceManager: : Message Received!");
            // Ignored when SIP push is disabled; otherwise parsing is posted to the main thread.
            if (persistentApplicationPreferences.isSipPushDisabled()) {
                // We ignore SIP push notifications when the setting is disabled
                return;
            }
            // Process the payload on the main thread
            uiHandlerProvider.createMainHandler().post(() -> handlePushMessage(payload));
        }

        /**
         * The payload is JSON whose data field holds a second JSON document as a string. Its
         * fields become a Bundle that is delivered as message 1063 and passed to the push wrapper.
         * Malformed JSON or a missing data field throws JSONException, which only prints a stack
         * trace, so nothing is delivered.
         */
        private void handlePushMessage(String payload) {
            try {
                JSONObject pushData = new JSONObject(payload);
                String data = pushData.getString("data");
                JSONObject jsonData = new JSONObject(data);
                Bundle bundle = jsonUtils.jsonToBundle(jsonData);
                Message m = new Message();
                m.what = 1063;
                m.obj = bundle;
                requestService.deliverMessage(m);
                pushWrapper.handleVoipPush(bundle);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBatteryStateChanged(BatteryInfo info) {
        }

        @Override
        public void onSoundChanged(String soundState, boolean isMuted, boolean speaker) {
            // Sends sound changes as message 2172, with the sound state as obj and the mute and
            // speaker flags under key_is_muted and key_is_speaker.
            Message msg = Message.obtain();
            msg.what = 2172;
            msg.obj = soundState;
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_is_muted", isMuted);
            bundle.putBoolean("key_is_speaker", speaker);
            msg.setData(bundle);
            requestService.deliverMessage(msg);
        }

        @Override
        public void onHoldStateChanged(String brandId) {
        }
    }

    // PTAPI Utilities

    /**
     * Builds a default Ice Configuration object
     *
     * @return The default ice configuration object
     */
    private ICEConfiguration buildDefaultIceConfiguration(final SipSettings s) {
        // Takes only the ICE and TURN switches from server settings. Every other value equals the
        // default that buildIceConfiguration uses when no preference is stored, so both builders
        // agree in that case.
        return new ICEConfiguration(s.isIceEnabled(),
                false,
                false,
                s.isTurnEnabled(),
                false,
                "",
                3477,
                "15555550100",
                "TURN_PASSWORD",
                "example",
                "",
                5060);
    }

    /**
     * Builds an Ice Configuration object
     *
     * @param preferences   The shared preferences
     * @param connectConfig The connection configuration
     * @return The Ice Configuration
     */
    private ICEConfiguration buildIceConfiguration(SharedPreferences preferences, SipSettings connectConfig) {
        // Reads each value from default shared preferences with a default; the ICE and TURN
        // switches fall back to server settings. Ports are stored as strings and parsed with
        // Integer.parseInt, so a non-numeric value throws NumberFormatException up through
        // buildSipAccountInfo to prepareClient's catch.
        boolean isIceEnabled = preferences.getBoolean(context.getString(R.string.preference_key_enable_ice), connectConfig.isIceEnabled());
        boolean isAgressiveIceEnabled = preferences.getBoolean(context.getString(R.string.preference_key_enable_aggressive_ice), false);
        boolean isRtcpIceEnabled = preferences.getBoolean(context.getString(R.string.preference_key_enable_rtcp_ice), false);
        boolean isTurnEnabled = preferences.getBoolean(context.getString(R.string.preference_key_enable_turn), connectConfig.isTurnEnabled());
        boolean isTurnOverTcpEnabled = preferences.getBoolean(context.getString(R.string.preference_key_enable_tcp_turn), false);
        String turnServerAddress = preferences.getString(context.getString(R.string.preference_key_turn_server_address), "");
        int turnServerPort = Integer.parseInt(preferences.getString(context.getString(R.string.preference_key_turn_server_port), "3477"));
        String turnServerUsername = preferences.getString(context.getString(R.string.preference_key_turn_server_username), "15555550100");
        String turnServerPassword = preferences.getString(context.getString(R.string.preference_key_turn_server_password), "TURN_PASSWORD");
        String turnServerRealm = preferences.getString(context.getString(R.string.preference_key_turn_server_realm), "example");
        String stunServerAddress = preferences.getString(context.getString(R.string.preference_key_stun_server_address), "");
        int stunServerPort = Integer.parseInt(preferences.getString(context.getString(R.string.preference_key_stun_server_port), "5060"));

        ICEConfiguration configuration = new ICEConfiguration(
                isIceEnabled,
                isAgressiveIceEnabled,
                isRtcpIceEnabled,
                isTurnEnabled,
                isTurnOverTcpEnabled,
                turnServerAddress,
                turnServerPort,
                turnServerUsername,
                turnServerPassword,
                turnServerRealm,
                stunServerAddress,
                stunServerPort);

        return configuration;
    }

    /**
     * An exception that is thrown when a credential is missing from the preferences
     * during VoIP client initialization
     */
    private static class CredentialsMissingException extends Exception {
        private CredentialsMissingException(String message) {
            super(message);
        }
    }

    /**
     * An Activity that occurs when a proximity event has been triggered
     */
    public static class Abyss extends Activity {
        /**
         * Does not call super: the activity is not finished; its whole task moves to the back with
         * no transition animation.
         */
        @Override
        public void finish() {
            moveTaskToBack(true);
            this.overridePendingTransition(0, 0);
        }

        /**
         * Shows over the lock screen and turns the screen on and keeps it on, then registers
         * itself with the singleton so dismissAbyss can reach it; getInstance throws if the
         * manager was never built.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            VoiceManager.getInstance().abyssActivity = this;
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Clears the reference so dismissAbyss stops reaching an activity that no longer
            // exists.
            VoiceManager.getInstance().abyssActivity = null;
        }

        @Override
        protected void onResume() {
            // A resume after dismissal (flag false) moves the task straight back, so the blank
            // screen does not stay up.
            if (!VoiceManager.getInstance().screenOffByProximity) {
                finish();
            }
            super.onResume();
        }
    }

    /**
     * Turns the screen off and on from proximity sensor readings during a call
     */
    private class ProximitySensorListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only proximity events count; the first value is the distance reading.
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                final float value = event.values[0];
                pingerLogger.logToUnifiedLogger(Level.INFO, "value = " + value);

                boolean turnOnScreen = false;

                // On the one listed manufacturer and model, readings 10 and 100 are handled
                // directly: 10 turns the screen on, 100 blanks it, and the method returns. Any
                // other reading falls through to the general rule. Manufacturer and model are
                // compared exactly, including case.
                if (Build.MANUFACTURER.equals(ScreenConstants.MANUFACTURER_ZTE) && Build.MODEL.equals(ScreenConstants.MODEL_ZTE500)) {
                    if ((int) value == 100 || (int) value == 10) {
                        if ((int) value != 100) {
                            turnOnScreen = true;
                        }

                        if (turnOnScreen) {
                            pingerLogger.logToUnifiedLogger(Level.INFO, "proximity sensor: turn on screen");
                            dismissAbyss();
                        } else {
                            pingerLogger.logToUnifiedLogger(Level.INFO, "proximity sensor: turn off screen");
                            launchAbyss();

                        }

                        return;
                    }
                }

                float maxReading = event.sensor.getMaximumRange();
                // A reading of at least a tenth of the sensor's maximum range counts as far. With
                // a range of 5, a reading of 0.5 gives 5 >= 5 and turns the screen on, while 0
                // gives 0 and launches the blank activity.
                if (value * 10 >= maxReading) {
                    turnOnScreen = true;
                }

                pingerLogger.logToUnifiedLogger(Level.INFO, "max = " + maxReading);

                if (turnOnScreen) {
                    pingerLogger.logToUnifiedLogger(Level.INFO, "proximity sensor: turn on screen");
                    dismissAbyss();
                } else {
                    pingerLogger.logToUnifiedLogger(Level.INFO, "proximity sensor: turn off screen");
                    launchAbyss();
                }
            }
        }
    }

    private interface ScreenConstants {
        String MANUFACTURER_ZTE = "zte";
        String MODEL_ZTE500 = "X500";
    }

    /**
     * Called by spamCache for each result; refreshes the active call's notification when spam
     * recognition is on and both a result and an active call exist.
     */
    private Unit onSpamCheckResult(SpamInfo result) {
        if (spamConfigurationProvider.isSpamRecognitionEnabled()) {
            PTAPICallBase call = getActiveCall();
            if (result != null && call != null) {
                notificationManager.updateNotification(call);
            }
        }

        return null;
    }
}
