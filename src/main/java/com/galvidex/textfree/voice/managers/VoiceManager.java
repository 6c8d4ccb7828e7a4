/*
 * Runs the app's VoIP calling around one shared softphone client: it gets the account ready,
 * creates and registers the client, places and answers calls, and reacts to call events. Control
 * mostly arrives as integer-coded messages on the EventBus, which onRequestCompleted dispatches by
 * code. Softphone callbacks come back the same way: the delegate reposts each call-state change as
 * message 2038. While a call is established, a self-rescheduling 7001 handler message updates the
 * remaining credit on a fixed interval, and a timer task warns when about two minutes are left. A
 * proximity listener shows or hides a blank activity during calls.
 */
package com.galvidex.textfree.voice.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.app.TFApplication;
import com.galvidex.voice.system.CallDisposition;
import com.galvidex.voice.CallState;
import com.galvidex.voice.CallType;
import com.galvidex.voice.ConnectionQuality;
import com.galvidex.voice.DTMFTone;
import com.galvidex.voice.HoldReason;
import com.galvidex.voice.system.NetworkType;
import com.galvidex.voice.PTAPICallBase;
import com.galvidex.voice.PTAPISoftphoneDelegate;
import com.galvidex.voice.PhoneAddress;
import com.galvidex.voice.RegistrationInfo;
import com.galvidex.voice.client.PTAPISoftphoneAsync;
import com.galvidex.voice.configuration.ICEConfiguration;
import com.galvidex.voice.exceptions.HoldCallException;
import com.galvidex.voice.exceptions.RejectIncomingCallException;
import com.galvidex.voice.system.CallStatisticsSnapshot;
import com.galvidex.voice.system.Codec;
import com.galvidex.voice.system.RegistrationState;
import com.galvidex.voice.system.SIPAccountInfo;
import com.galvidex.voice.system.SIPProtocolType;
import com.galvidex.voice.system.SRVRecord;

import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;

import o.AppLogger;
import o.AppUtils;
import o.Assert;
import debug.Assertions;
import o.AppInfo;
import o.ActiveCallTracker;
import o.CallCleanup;
import o.CallEndedEvent;
import o.CallFlowManager;
import o.CallLogEntry;
import o.CallStateLogger;
import o.CallStatsEvent;
import o.ClientEvents;
import o.ContactLookup;
import o.CreditFetcher;
import o.DeviceIds;
import o.EventBus;
import o.FeatureFlags;
import o.IncomingCallTask;
import o.KeepAliveTask;
import o.LoginFetcher;
import o.LogSender;
import o.MessageBus;
import o.MessageUtils;
import o.NativeContactsUpdater;
import o.NetworkCheck;
import o.NetworkRequest;
import o.NotificationHub;
import o.PointsFetcher;
import o.PointsStore;
import o.RateFetcher;
import o.RequestCompletedListener;
import o.SkuManager;
import o.SoftphoneStartTask;
import o.TaskTimers;
import o.Verifier;
import o.VolumeRestoreListener;
import o.WakeHelper;
import o.BuildFlags;

/**
 * Is a process-wide singleton built lazily by getInstance. Its constructor subscribes it to the
 * bus, and its handler runs handleMessage on the main thread.
 */
public class VoiceManager implements Handler.Callback, RequestCompletedListener {
    /**
     * Set on the first getInstance call and never cleared, so every caller shares one softphone
     * and one set of call state.
     */
    private static VoiceManager instance;
    private static final String LOG_PREFIX = (VoiceManager.class.getSimpleName() + ": ");
    /**
     * Is bound to the main looper, so both the 7001 ticks and the posted SoftphoneStartTask run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Sets the period of the 7001 credit tick in milliseconds. The NON_SYM branch of handleMessage
     * also divides it by 1000 to get the 10-second step it compares minutes across.
     */
    public static int UPDATE_INTERVAL_MS = 10*1000;
    /**
     * Holds the pending low-balance warning for the current call, or null. It is read and replaced
     * only inside a lock on CallWarningTask.class.
     */
    private CallWarningTask warningTask;
    private ProximitySensorListener proximityListener;
    /**
     * Is true while the blank proximity activity should stay up; Abyss.onResume checks it and
     * finishes itself when it is false.
     */
    private boolean callScreenShown;
    private boolean screenLocked;
    private PTAPISoftphoneAsync softphone;
    /**
     * Points to the live Abyss instance so finishCallScreen can dismiss it. Abyss sets it in
     * onCreate and clears it in onDestroy.
     */
    private Activity callActivity;
    /**
     * Is replaced on every playAudioResource call; only the most recent player is kept.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Is a static bridge to the private createClient for code outside this class that holds a
     * manager reference.
     */
    public static void startClient(VoiceManager manager) {
        manager.createClient();
    }

    /**
     * Stores the player and returns the same object, so a caller can assign and use it in one
     * expression.
     */
    public static MediaPlayer setMediaPlayer(VoiceManager manager, MediaPlayer player) {
        manager.mediaPlayer = player;
        return player;
    }

    public static PTAPISoftphoneAsync getSoftphoneOf(VoiceManager manager) {
        return manager.softphone;
    }

    /**
     * Registers for each of the 13 codes that onRequestCompleted switches on. Code 2105 uses
     * priority -1, code 2019 uses the default, and the rest use Integer.MIN_VALUE.
     */
    public VoiceManager() {
        EventBus.getInstance().register(2068, this, Integer.MIN_VALUE);
        EventBus.getInstance().register(2098, this, Integer.MIN_VALUE);
        EventBus.getInstance().register(2038, this, Integer.MIN_VALUE);
        EventBus.getInstance().register(1024, this, Integer.MIN_VALUE);
        EventBus.getInstance().register(1025, this, Integer.MIN_VALUE);
        EventBus.getInstance().register(2099, this, Integer.MIN_VALUE);
        EventBus.getInstance().register(2097, this, Integer.MIN_VALUE);
        EventBus.getInstance().register(2105, this, -1);
        EventBus.getInstance().register(2019, this);
        EventBus.getInstance().register(2036, this, Integer.MIN_VALUE);
        EventBus.getInstance().register(2042, this, Integer.MIN_VALUE);
        EventBus.getInstance().register(2152, this, Integer.MIN_VALUE);
        EventBus.getInstance().register(2096, this, Integer.MIN_VALUE);
        // The listener is created once and reused, so registerProximitySensor and
        // unregisterProximitySensor always act on the same instance.
        proximityListener = new ProximitySensorListener();
    }

    /**
     * Is synchronized so two threads racing on the first call cannot each build a manager and
     * register duplicate bus listeners.
     */
    public static synchronized VoiceManager getInstance() {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    /**
     * Returns null both when no client exists and when the client has no active call, so callers
     * cannot tell those two cases apart.
     */
    public PTAPICallBase getActiveCall() {
        if (softphone != null) {
            return softphone.getActiveCall();
        } else {
            return null;
        }
    }

    /**
     * Skips the softphone lookup for a null or empty id and returns null.
     */
    public PTAPICallBase getCallById(String callId) {
        PTAPICallBase result = null;
        if (softphone != null) {
            if (!TextUtils.isEmpty(callId)) {
                 result = softphone.getCall(callId);
            }
        }
        return result;
    }

    /**
     * Fetches the active call a second time inside the try. If the call ends in between, that
     * second lookup can be null.
     */
    public void hangUp() {
        if (null != getActiveCall()) {
            try {
                getActiveCall().endCall();
            } catch (RejectIncomingCallException e) {
                AppLogger.getInstance().info(LOG_PREFIX + "Unable to end the call");
            }
        }
    }

    /**
     * Answers whatever call is currently active; it has no effect when there is none.
     */
    public void answerCall() {
        if (null != getActiveCall()) {
            try {
                getActiveCall().answer();
            } catch (RejectIncomingCallException e) {
                AppLogger.getInstance().info(LOG_PREFIX + "Unable to end the call");
            }
        }
    }

    /**
     * With a live client, it resumes the client and schedules a keep-alive in 60 seconds. With no
     * client but a stored account, it marks a refresh as pending and starts the account chain,
     * which ends in client creation and the 2152 post.
     */
    public void wakeClient() {
        AppLogger.getInstance().info(LOG_PREFIX + "PTAPI: Waking client");
        if (softphone != null) {
            softphone.handleForeground();
            scheduleKeepAlive();
        } else if(FeatureFlags.getInstance().hasAccount()) {
            ActiveCallTracker.getInstance().setPendingRefresh(true);
            ensureAccountSetup();
        }
    }

    /**
     * Schedules one KeepAliveTask 60 000 ms out on the shared timer. destroyClient cancels it
     * through TaskTimers.cancelPending.
     */
    private void scheduleKeepAlive() {
        TaskTimers.getTimer().schedule(new KeepAliveTask(this), 60 * 1000L);
    }

    /**
     * Walks a three-step chain. Without a default account it fetches login, and without a user
     * account it fetches credit. The 2042 and 2036 results each call back into this method, so
     * once both accounts exist it posts SoftphoneStartTask to the main handler.
     */
    public void ensureAccountSetup() {
        if (ActiveCallTracker.getInstance().getDefaultAccount() == null) {
            new LoginFetcher().fetch();
        } else if (ActiveCallTracker.getInstance().getUserAccount() == null) {
            new CreditFetcher().fetch();
        } else {
            handler.post(new SoftphoneStartTask(this));
        }
    }

    /**
     * Cancels pending timer tasks before destroying the client, so a queued keep-alive does not
     * run against a torn-down softphone. It does nothing when no client exists.
     */
    public void destroyClient() {
        if (softphone != null) {
            TaskTimers.cancelPending();
            softphone.destroy();
            softphone = null;
        }
    }

    /**
     * Builds the account from preferences every time, but constructs the client only once.
     * Registration is repeated whenever the client reports it is not registered.
     */
    private void createClient() {
        Context context = TFApplication.getInstance().getApplicationContext();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            // buildAccountInfo can throw on a bad port number, codec name or protocol name in
            // preferences. The catch below then logs it, and a null softphone stays null.
            SIPAccountInfo accountInfo = buildAccountInfo(context, sharedPrefs);

            if (softphone == null) {
                AppLogger.getInstance().info("Creating PTAPIClient...");
                AppLogger.getInstance().info("Sip protocol used = "
                        + accountInfo.getProtocolType());
                softphone = new PTAPISoftphoneAsync(context,
                        new SoftphoneDelegate(), accountInfo, new ClientEvents(), PTAPISoftphoneAsync.getUserAgentString(TFApplication.getInstance().getVersionName(), TFApplication.getInstance().getBuildNumber(),
                        "22", AppInfo.getInstance().getBuildVersion()), sharedPrefs.getString(context.getString(R.string.preference_key_name_server), "8.8.8.8"),
                        sharedPrefs.getString(context.getString(R.string.preference_key_settings_server), ""));

                // Code 2152 tells this manager's own handler that a new client exists; that
                // handler finishes a pending refresh by scheduling a keep-alive.
                softphone.dumpLog();
                EventBus.getInstance().post(2152);
            }

            if (!softphone.isRegistered()) {
                AppLogger.getInstance().info("Registering PTAPIClient...");
                softphone.registerWithSIPAccountInfo(accountInfo);
            }
        } catch (Exception e) {
            // Catches Exception, so any failure during construction or registration is logged at
            // WARNING and does not propagate to callers.
            AppLogger.getInstance().log(Level.WARNING, e);
        }
    }

    /**
     * Reads each setting from default preferences and falls back to account or built-in defaults.
     * It dereferences both tracker accounts without null checks, so it relies on
     * ensureAccountSetup having confirmed that both exist.
     */
    private SIPAccountInfo buildAccountInfo(Context context, SharedPreferences sharedPrefs) {
        ActiveCallTracker.UserAccount userAccount = ActiveCallTracker.getInstance().getUserAccount();
        ActiveCallTracker.DomainConfig domain = ActiveCallTracker.getInstance().getDefaultAccount();

        // The preference access strings
        String userName = sharedPrefs.getString(context.getString(R.string.preference_key_user_name), userAccount.getUsername());
        // The stored preference wins over the server-supplied credentials; the account values are
        // only the fallback.
        String password = sharedPrefs.getString(context.getString(R.string.preference_key_password), userAccount.getPassword());
        String ntestDefault = sharedPrefs.getString(context.getString(R.string.preference_key_ntest_default), "203.0.113.21");
        String codecString = sharedPrefs.getString(context.getString(R.string.preference_key_codec), Codec.AUTO_SELECT.toString());
        boolean registerAfterCall = sharedPrefs.getBoolean(context.getString(R.string.preference_key_rereg_after_call), false);
        boolean terminateIncomingIf = sharedPrefs.getBoolean(context.getString(R.string.preference_key_reject_if_call), true);
        boolean toggleHoldState = sharedPrefs.getBoolean(context.getString(R.string.preference_key_toggle_hold), false);
        boolean useClientSideKeepAlive = sharedPrefs.getBoolean(context.getString(R.string.preference_key_keep_alive), false);
        // UDP and TCP domains both default to the same account domain unless a preference
        // overrides one of them.
        String udpDomain = sharedPrefs.getString(context.getString(R.string.preference_key_udp_domain), domain.getDomain());
        String tcpDomain = sharedPrefs.getString(context.getString(R.string.preference_key_tcp_domain), domain.getDomain());
        String ntestStr = sharedPrefs.getString(context.getString(R.string.preference_key_ntest_srv), "_ntest._udp.sip.example");
        // The stored string must exactly match a SIPProtocolType constant name, because valueOf at
        // construction rejects anything else.
        String protocolType = sharedPrefs.getString(context.getString(R.string.preference_key_protocol), SIPProtocolType.UDP.toString());

        // Is passed as both server lists in the SIPAccountInfo constructor, so they share one
        // vector.
        Vector<SRVRecord> msServers = new Vector<SRVRecord>();
        // Only when the SRV preference is still the built-in default are the account's own servers
        // used. Any custom SRV value replaces them with a single record built from the ntest
        // preference on port 2251.
        if ("_ntest._udp.sip.example".equals(ntestStr)) {
            for (String server : domain.getServers()) {
                // Splits each entry as host:port. For example, "host:5080" becomes SRVRecord(10,
                // 100, "host", 5080), while a bare "host" falls to the else branch with the
                // standard SIP port 5060.
                String[] portMapping = server.split(":");
                if (portMapping.length > 1) {
                    // Integer.parseInt throws on a non-numeric port. That exception aborts the
                    // whole build and is caught in createClient.
                    msServers.add(new SRVRecord(10, 100, portMapping[0], Integer.parseInt(portMapping[1])));
                } else {
                    msServers.add(new SRVRecord(10, 100, server, 5060));
                }
            }
        } else {
            msServers.add(new SRVRecord(10, 100, ntestDefault, 2251));
        }
        boolean useServerSideKeepAlive = sharedPrefs.getBoolean(context.getString(R.string.preference_key_stay_registered_in_bg), false);
        // Stays null if the hash algorithm is unavailable; that failure is logged at INFO and the
        // account is still built with a null device id.
        String hashedDeviceId = null;
        try {
            hashedDeviceId = AppUtils.hashValue(DeviceIds.getInstance().getDeviceId());
        } catch (NoSuchAlgorithmException e) {
            AppLogger.getInstance().log(Level.INFO, e);
        }

        // These fixed values go straight into the SIPAccountInfo constructor.
        int VoipSeconds = 50;
        int clientKeepAliveInterval = 10;
        int serverKeepAliveInterval = 660;

        // Codec.valueOf and SIPProtocolType.valueOf throw IllegalArgumentException for names that
        // are not enum constants. The default strings come from toString of constants, which for
        // plain enums match their names.
        SIPAccountInfo accountInfo = new SIPAccountInfo(userName, password,
                tcpDomain, udpDomain, registerAfterCall, terminateIncomingIf,
                toggleHoldState, useClientSideKeepAlive,
                false, useServerSideKeepAlive, VoipSeconds,
                serverKeepAliveInterval, clientKeepAliveInterval,
                Codec.valueOf(codecString), "", "", "",
                "8.8.8.8", msServers, 5060,
                ntestStr, msServers, buildIceConfiguration(context, sharedPrefs),
                SIPProtocolType.valueOf(protocolType), hashedDeviceId);
        return accountInfo;
    }

    /**
     * Collects the ICE, TURN and STUN switches and endpoints from preferences. TURN defaults to
     * enabled, and ICE, aggressive nomination, RTCP and TCP TURN default to disabled.
     */
    private ICEConfiguration buildIceConfiguration(Context context, SharedPreferences sharedPrefs) {
        boolean enableIce = sharedPrefs.getBoolean(context.getString(R.string.preference_key_enable_ice), false);
        boolean enableAggressiveNomination = sharedPrefs.getBoolean(context.getString(R.string.preference_key_enable_aggressive_ice), false);
        boolean enableRtcp = sharedPrefs.getBoolean(context.getString(R.string.preference_key_enable_rtcp_ice), false);
        boolean enableTurn = sharedPrefs.getBoolean(context.getString(R.string.preference_key_enable_turn), true);
        boolean enableTcpTurn = sharedPrefs.getBoolean(context.getString(R.string.preference_key_enable_tcp_turn), false);
        String turnServerAddress = sharedPrefs.getString(context.getString(R.string.preference_key_turn_server_address), "");
        // Ports are stored as strings, so a non-numeric value throws NumberFormatException here
        // and aborts client creation.
        int turnServerPort = Integer.parseInt(sharedPrefs.getString(context.getString(R.string.preference_key_turn_server_port), "3477"));
        String turnServerUserName = sharedPrefs.getString(context.getString(R.string.preference_key_turn_server_username), "");
        String turnServerPassword = sharedPrefs.getString(context.getString(R.string.preference_key_turn_server_password), "");
        String turnServerRealm = sharedPrefs.getString(context.getString(R.string.preference_key_turn_server_realm), "voice");
        String stunServerAddress = sharedPrefs.getString(context.getString(R.string.preference_key_stun_server_address), "");
        int stunServerPort = Integer.parseInt(sharedPrefs.getString(context.getString(R.string.preference_key_stun_server_port), "3478"));

        return new ICEConfiguration(enableIce, enableAggressiveNomination, enableRtcp, enableTurn,
                enableTcpTurn, turnServerAddress, turnServerPort, turnServerUserName,
                turnServerPassword, turnServerRealm, stunServerAddress, stunServerPort);
    }

    /**
     * Clears mute and switches the speaker off. Because toggleSpeaker flips state, it is called
     * only when the speaker is on. The termination handler runs this so the next call starts from
     * a normal audio state.
     */
    public void restoreAudioState() {
        if (softphone != null) {
            if (isMuted()) {
                unMuteMic();
            }
            if (isSpeakerOn()) {
                toggleSpeaker();
            }
        }
    }

    public ConnectionQuality getConnectionQuality() {
        if (softphone != null) {
            return softphone.getLastConnectionQuality();
        } else {
            return ConnectionQuality.UNKNOWN;
        }
    }

    /**
     * Calls getConnectionQuality twice. With no client, both calls return UNKNOWN and the result
     * is false.
     */
    public boolean isConnectionGood() {
        return getConnectionQuality() != ConnectionQuality.UNKNOWN && getConnectionQuality() != ConnectionQuality.NO_SIGNAL;
    }

    /**
     * Starts a connectivity check tied to this call. It runs when dialing out and when an incoming
     * call starts ringing.
     */
    private void runNetworkCheck(PTAPICallBase call) {
        new NetworkCheck(call, "8.8.8.8").start();
    }

    /**
     * Dereferences softphone without a null check, so a client must have been created first. It
     * returns null instead of dialing while a native phone call is in progress.
     */
    public PTAPICallBase placeCall(String destination, boolean isTollFree) {

        Assertions.check(BuildFlags.DEBUG && !TextUtils.isEmpty(destination), "Calling started with an" +
                " empty number");
        AppLogger.getInstance().info("VoiceManager.call(" + destination + ", " + isTollFree +
                ")");

        Assertions.check(BuildFlags.DEBUG && !softphone.isNativeCallInProgress(), "Native call " +
                "in progress");
        if (softphone.isNativeCallInProgress()) {
            AppLogger.getInstance().info("VoiceManager.call, native call in progress");
            return null;
        }

        // The caller id is the user's own local number, formatted before it is wrapped in a
        // PhoneAddress.
        String callerId = AppUtils.formatNumber(FeatureFlags.getInstance().getUserInfo().getLocalNumber());

        // CallFlowManager is prepared before the softphone places the call.
        CallFlowManager.getInstance().prepareCall();
        PTAPICallBase call = softphone.placeCall(new PhoneAddress(destination), new PhoneAddress(callerId), isTollFree);

        // registerProximitySensor registers only when hasCallsInProgress is true, so it is called
        // after the softphone has placed the call.
        registerProximitySensor();

        runNetworkCheck(call);

        return call;
    }

    /**
     * Uses the last state the client notified, not a live query, and returns false when there is
     * no call.
     */
    public boolean isCallActive() {
        PTAPICallBase call = getActiveCall();
        return (call != null && call.getNotifiedCallState().isActive());
    }

    public boolean isNativeCallInProgress() {
        return softphone != null && softphone.isNativeCallInProgress();
    }

    public boolean hasCallsInProgress() {
        return softphone != null && softphone.anyCallsInProgress();
    }

    public boolean isMuted() {
        return softphone != null && softphone.isMuted();
    }

    public void unMuteMic() {
        if (softphone != null) {
            softphone.unMute();
        }
    }

    public void toggleMute() {
        if (softphone != null) {
            softphone.toggleMute();
        }
    }

    public boolean isSpeakerOn() {
        return softphone != null && softphone.isSpeakerOn();
    }

    /**
     * Subtracts the live call duration only for an established outgoing call that is not
     * toll-free. Otherwise it returns the stored balance unchanged. For example, a stored 600 and
     * 45 seconds of talk give 555, and a stored 30 and 45 seconds of talk clamp to 0.
     */
    public int getCallSecondsRemaining() {
        PTAPICallBase call = getActiveCall();
        if (call != null && call.getNotifiedCallState() == CallState.ESTABLISHED
                && !call.isTollFree() && call.getCallType() == CallType.OUTGOING) {
            int actualRemaining = ActiveCallTracker.getInstance().getSecondsRemaining() - call.getCallStatistics().getCallDurationSeconds();
            return actualRemaining < 0 ? 0 : actualRemaining;
        }
        return ActiveCallTracker.getInstance().getSecondsRemaining();
    }

    public int getCallMinutesRemaining() {
        // Converts seconds to whole minutes and truncates. For example, 150 seconds gives 150 000
        // / 60 000 = 2, and 59 seconds gives 0. The long multiply keeps large balances from
        // overflowing int.
        return (int) ((getCallSecondsRemaining() * 1000L) / (60 * 1000));
    }

    public void toggleSpeaker() {
        AppLogger.getInstance().info("VoiceManager.toggleSpeaker");
        if (softphone != null) {
            softphone.toggleSpeakerOn();
        }
    }

    /**
     * Wraps one tone in a vector and sends it with the fixed arguments 100 and 0. Nothing is sent
     * without an active call.
     */
    public void sendDtmf(DTMFTone tone) {
        Vector<DTMFTone> tones = new Vector<DTMFTone>();
        tones.add(tone);
        if (softphone != null && softphone.getActiveCall() != null) {
            softphone.sendDTMF(tones, 100, 0);
        }
    }

    /**
     * Delay is in milliseconds. The termination handler uses 5000 with turnOn false.
     */
    public void scheduleWakeScreen(boolean turnOn, int delay) {
        TaskTimers.getTimer().schedule(new WakeScreenTask(turnOn), delay);
    }

    /**
     * Acquires the wake helper only when turnOn is true, but always calls release.
     */
    public static void runScreenWakeTask(boolean turnOn) {
        WakeHelper wakeHelper = new WakeHelper();
        if (turnOn) {
            wakeHelper.acquire();
        }
        wakeHelper.release();
    }

    /**
     * Registers only while a call is in progress and the device has a proximity sensor. Both
     * values are logged because the listener compares readings against the maximum range.
     */
    private void registerProximitySensor() {
        if (hasCallsInProgress()) {
            SensorManager sensorManager = (SensorManager) PingerApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                if (proximitySensor != null) {
                    AppLogger.getInstance().info("proximitySensor.getMaximumRange() = "
                            + proximitySensor.getMaximumRange());
                    AppLogger.getInstance().info("proximitySensor.getResolution() = "
                            + proximitySensor.getResolution());
                    sensorManager.registerListener(proximityListener, proximitySensor,
                            SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
    }

    /**
     * Does nothing while any call is still in progress. Otherwise it stops sensor updates and
     * dismisses the blank screen, so the display is not left dark after the last call.
     */
    public void unregisterProximitySensor() {
        if (!hasCallsInProgress()) {
            SensorManager sensorManager = (SensorManager) PingerApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                sensorManager.unregisterListener(proximityListener);
            }
            finishCallScreen();
        }
    }

    public PTAPISoftphoneAsync getSoftphone() {
        return softphone;
    }

    /**
     * Handles only 7001, the in-call credit tick started by scheduleWarning. In the SYM branch,
     * with a rate of 0.5 the per-minute charge is 30; a 125-second call rounds up to 3 minutes,
     * and 90 points are deducted from the call's available credits, floored at 0. In the NON_SYM
     * branch, an update is posted only when the next 10-second step crosses a minute boundary. For
     * example, 125 remaining gives 2 versus 115/60 = 1, so it posts, while 110 gives 1 versus 1,
     * so it does not. The tick reposts itself every UPDATE_INTERVAL_MS while the call stays
     * established and always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 7001: {
                Assert.require(BuildFlags.DEBUG && SkuManager.getInstance().getSku() != SkuManager.SkuType.ROW, "ROW SKU not supported yet!");
                PTAPICallBase call = getActiveCall();

                switch (SkuManager.getInstance().getSku()) {
                    case SYM:
                        if (call != null && call.getNotifiedCallState() == CallState.ESTABLISHED && call.getCallType() == CallType.OUTGOING) {
                            //calculate points spent
                            int pointsPerMinute = (int) (60 * call.getCallRate());
                            int durationInSeconds = call.getCallStatistics().getCallDurationSeconds();
                            // Integer division counts whole minutes, and the modulo term adds one
                            // for any partial minute. This makes billing per started minute: 60
                            // seconds counts as 1 minute and 61 seconds as 2.
                            float pointsToDeduct = ((durationInSeconds / 60) + (durationInSeconds % 60 > 0 ? 1 : 0)) * pointsPerMinute;
                            float points = call.getAvailableCredits() - pointsToDeduct;

                            if (points >= 0) {
                                PointsStore.getInstance().setPoints(points);
                            } else {
                                PointsStore.getInstance().setPoints(0);
                            }
                            EventBus.getInstance().post(2106);
                        }
                        break;
                    case NON_SYM:
                        if (getCallSecondsRemaining() / 60 != (getCallSecondsRemaining() - UPDATE_INTERVAL_MS / 1000) / 60) {
                            EventBus.getInstance().post(2106);
                        }
                        break;
                    default:
                        break;
                }

                // Re-arms only while the call is established, so the tick loop ends by itself once
                // the call leaves that state.
                if (call != null && call.getNotifiedCallState() == CallState.ESTABLISHED) {
                    handler.sendEmptyMessageDelayed(7001, UPDATE_INTERVAL_MS);
                }
            }
            break;
            default:
                break;
        }
        return false;
    }

    /**
     * Dispatches each bus message by its what code. Most branches return directly. Codes 2096,
     * 2097 and 2099 instead break out to the shared tail, which applies handleSecondsReceived
     * according to the SKU and then reschedules the warning for an established call. Messages that
     * MessageUtils reports as handled are skipped.
     */
    @Override
    public void onRequestCompleted(NetworkRequest networkRequest, Message message) {
        if (MessageUtils.isHandled(message)) {
            return;
        }

        // Is carried from the 2096 and 2097 branches into the tail below. Code 2099 reaches the
        // tail with it still at 0 and otherMinute still false.
        int handleSecondsReceived = 0;
        boolean otherMinute = false;
        switch (message.what) {
            // A live client is resumed. Without one, a signed-in user starts the account chain
            // instead.
            case 1024:
                if (softphone != null) {
                    softphone.handleForeground();
                    return;
                }
                if (FeatureFlags.getInstance().hasAccount()) {
                    ensureAccountSetup();
                }
                return;
            // Only an existing client is told it is in the background; nothing is created here.
            case 1025:
                if (softphone != null) {
                    softphone.handleBackground();
                }
                return;
            case 2019:
                // Clears the client's log only for sub-code 2047, which is logged as the SIP
                // traces having been sent.
                if (message.arg1 == 2047) {
                    AppLogger.getInstance().log(Level.INFO, "sip traces sent to server");
                    if (softphone != null) {
                        softphone.clearLog();
                    }
                }
                return;
            // Stores the server's seconds from the credit result and calls ensureAccountSetup
            // again to continue the chain.
            case 2036: {
                CreditFetcher.Result creditResult = (CreditFetcher.Result) message.obj;
                ActiveCallTracker.getInstance().setSecondsFromServer(creditResult.seconds);
                ensureAccountSetup();
                return;
            }
            // Is posted by SoftphoneDelegate.onCallStateChanged with the call object, and reads
            // the call's notified state rather than the state the callback passed in. TERMINATED
            // and ESTABLISHED get full handling; other states only update contacts, log and, when
            // ringing, start a network check and an incoming notification.
            case 2038: {
                PTAPICallBase call = (PTAPICallBase) message.obj;
                AppLogger.getInstance().info("call state changed : " + call.getNotifiedCallState());
                boolean isOutgoing = call.getCallType() == CallType.OUTGOING;
                NativeContactsUpdater.updateForCall(TFApplication.getAppContext().getApplicationContext(), call);
                if (call.getNotifiedCallState() == CallState.INC_RINGING) {
                    runNetworkCheck(call);
                    NotificationHub.getInstance().getCallNotifier().showIncoming();
                }

                CallStateLogger.logCallState(call);

                switch (call.getNotifiedCallState()) {
                    // Cleans up in order. It unlocks the screen, runs cleanup and updates the
                    // service, then starts and immediately stops the countdown and resets audio.
                    // After that it logs the call and reports the disposition, records statistics,
                    // releases the sensor, deducts used seconds, cancels any pending warning, and
                    // schedules the screen task.
                    case TERMINATED: {
                        CallDisposition callDisposition = call.getCallStatistics().getCallDisposition();
                        AppLogger.getInstance().info("call terminated error code: " + callDisposition.toString());
                        setScreenLocked(false);

                        CallCleanup.clean();
                        TFApplication.getInstance().updateAndroidService();

                        CallFlowManager.getInstance().startCountdown();
                        CallFlowManager.getInstance().stopCountdown();
                        restoreAudioState();

                        // An outgoing call with zero duration never connected, so it is saved as a
                        // call-log entry stamped with the current time, since no post-call event
                        // is posted for it.
                        if (isOutgoing && call.getCallStatistics().getCallDurationSeconds() == 0) {
                            ContactLookup.saveCallLogs(Collections.singletonList(new CallLogEntry(call.getPhoneAddress().getNumber(), (byte) 3, null, (byte) 2, null, (byte) 1, System.currentTimeMillis(), 0L, false, (byte) 3, (byte) 1)), false);
                        }

                        // A server error matters only when the device is online. Whether the call
                        // had an established time splits it into a dropped call or a failed call.
                        switch (callDisposition) {
                            case TERMINATED_SERVER_ERROR:
                                if (AppUtils.isOnline()) {
                                    if (isOutgoing) {
                                        AppUtils.logEvent("Server Error", "location", "Make Call");
                                    }

                                    EventBus.getInstance().post(1051);
                                    if (call.getCallEstablishedTime() != 0) {
                                        AppUtils.logEventCount("Network Problem", "Call Drop", 1);
                                    } else {
                                        AppUtils.logEventCount("Network Problem", "Call Fail", 1);
                                    }
                                }
                                break;
                            // An outgoing call that ran out of balance posts 2105 if it lasted at
                            // least a second. While the app is in the foreground it also posts
                            // 2098 with obj 1; this class's 2098 handler plays audio only for obj
                            // 0.
                            case TERMINATED_BY_NO_BALANCE:
                                if (isOutgoing) {
                                    if (call.getCallStatistics().getCallDurationSeconds() > 0) {
                                        Message msgSeconds = new Message();
                                        msgSeconds.what = 2105;
                                        EventBus.getInstance().post(msgSeconds);
                                    }
                                    if (!PingerApplication.getAppContext().isInBackground()) {
                                        Message msgCredit = Message.obtain();
                                        msgCredit.what = 2098;
                                        msgCredit.obj = 1;
                                        EventBus.getInstance().post(msgCredit);
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        // Dereferences softphone to read its log. This runs only when the tracker
                        // has SIP logging turned on.
                        if (ActiveCallTracker.getInstance().isSipLogEnabled()) {
                            LogSender sender = new LogSender(null, null, softphone.getLog(), true);
                            sender.send();
                        }

                        ActiveCallTracker.getInstance().recordCall(call.getCallStatistics(), call.getCallType().name());

                        // The ended event is posted only for calls that actually connected for at
                        // least a second, and the stats event only when the call was also
                        // outgoing.
                        if (call.getCallStatistics().getCallDurationSeconds() > 0) {
                            CallEndedEvent callEndedEvent = new CallEndedEvent(call);
                            EventBus.getInstance().postEvent(callEndedEvent);
                            if (isOutgoing) {
                                CallStatsEvent callStatsEvent = new CallStatsEvent(call);
                                EventBus.getInstance().postEvent(callStatsEvent);
                            }
                        }

                        unregisterProximitySensor();

                        // deduct the time spent on this call
                        if(isOutgoing && !call.isTollFree() && call.getCallEstablishedTime() != 0 && SkuManager.getInstance().getSku() == SkuManager.SkuType.NON_SYM) {
                            // Is limited to NON_SYM. For example, 600 seconds remaining and a
                            // 95-second call leave 505.
                            ActiveCallTracker.getInstance().setSecondsRemaining(ActiveCallTracker.getInstance().getSecondsRemaining() - call.getCallStatistics().getCallDurationSeconds());
                        }

                        // Uses the same lock as scheduleWarning, so a warning cannot be armed and
                        // cancelled at the same moment. Setting the flag stops run from posting
                        // even if the timer still fires.
                        synchronized (CallWarningTask.class) {
                            if (warningTask != null) {
                                warningTask.cancel(true);
                                AppLogger.getInstance().info("Found showWarningRunnable, cancelling because call ended");
                            }
                            warningTask = null;
                        }
                        scheduleWakeScreen(false, 5000);
                        return;
                    }
                    // On connect, it refreshes the service, turns on proximity handling and starts
                    // the countdown. It then overwrites the stored balance with the call's
                    // available credits, as points for SYM or seconds for NON_SYM, before the
                    // warning is scheduled from that balance.
                    case ESTABLISHED:
                        TFApplication.getInstance().updateAndroidService();
                        registerProximitySensor();
                        CallFlowManager.getInstance().startCountdown();
                        MessageBus.getInstance().post(2059, true);
                        Assert.require(BuildFlags.DEBUG && SkuManager.getInstance().getSku() != SkuManager.SkuType.ROW, "ROW SKU not supported yet!");

                        switch (SkuManager.getInstance().getSku()) {
                            case SYM:
                                PointsStore.getInstance().setPoints(call.getAvailableCredits());
                                break;
                            case NON_SYM:
                                ActiveCallTracker.getInstance().setSecondsRemaining(call.getAvailableCredits());
                                break;
                            default:
                                break;
                        }

                        scheduleWarning(call);
                        NativeContactsUpdater.refreshCall(call);
                        return;
                    default:
                        return;
                }
            }
            case 2042: {
                LoginFetcher.Result loginResult = (LoginFetcher.Result) message.obj;
                ActiveCallTracker.getInstance().setSecondsFromServer(loginResult.seconds);
                ensureAccountSetup();
                return;
            }
            // Carries a telephony state string. OFFHOOK puts the active call on hold with the
            // native-call reason, and IDLE resumes it only if it is on hold, so a call held for
            // other reasons while idle is left alone.
            case 2068: {
                String state = (String) message.obj;
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    PTAPICallBase activeCall = getActiveCall();
                    if (getActiveCall() != null) {
                        try {
                            activeCall.putOnHold(true, HoldReason.HOLD_REASON_NATIVE_CALL);
                        } catch (HoldCallException e) {
                            AppLogger.getInstance().info("Failed to put call:" + activeCall.getCallId() + " on hold.");
                            // A failed hold is logged with the call id and rethrown unchecked, so
                            // the failure propagates out of the bus callback.
                            throw new RuntimeException();
                        }
                    }
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    PTAPICallBase activeCall = getActiveCall();
                    if (activeCall != null && activeCall.isOnHold()) {
                        try {
                            activeCall.putOnHold(false);
                        } catch (HoldCallException e) {
                            AppLogger.getInstance().info("Failed to put call:" + activeCall.getCallId() + " off hold.");
                            throw new RuntimeException(e);
                        }
                    }
                }
                return;
            }
            // For SYM, a rate result resets points to 0 and stops. For other SKUs, its credits
            // become the received seconds and control falls through to the 2097 case.
            case 2096: {
                RateFetcher.Result rateResult = (RateFetcher.Result) message.obj;
                if (SkuManager.getInstance().getSku() == SkuManager.SkuType.SYM) {
                    PointsStore.getInstance().setPoints(0);
                    return;
                }

                // Casts the credits to int, so any fractional part is dropped.
                handleSecondsReceived = (int) rateResult.getCredits();
            }
            // falls through
            case 2097:
                // Re-checks the code because 2096 falls through into this case. Only a real 2097
                // reads the points result.
                if (message.what == 2097) {
                    PointsFetcher.Result pointsResult = (PointsFetcher.Result) message.obj;
                    if (SkuManager.getInstance().getSku() == SkuManager.SkuType.SYM) {
                        PointsStore.getInstance().setPoints(pointsResult.getPoints());
                        return;
                    }

                    // For NON_SYM, the seconds from the points result feed the tail, along with
                    // its first-minute flag.
                    handleSecondsReceived = pointsResult.getSeconds();
                    otherMinute = pointsResult.isFirstMinute();
                }
                break;
            case 2098:
                // Only obj 0 plays the two-minute clip; that is the value CallWarningTask posts.
                if ((Integer) message.obj == 0) {
                    playAudioResource(R.raw.two_minutes_left);
                }
                return;
            case 2099:
                break;
            // Picks the recording by SKU and plays it. Verifier checks in debug builds that an id
            // was chosen before it is used.
            case 2105: {
                int resourceId = -1;

                switch (SkuManager.getInstance().getSku()) {
                    case SYM:
                        resourceId = R.raw.audio_recording_17_1_points;
                        break;
                    case NON_SYM:
                        resourceId = R.raw.audio_recording_17_1_minutes;
                        break;
                    default:
                        break;
                }

                Verifier.verify(BuildFlags.DEBUG && resourceId != -1, "audio resource id was not set!");

                playAudioResource(resourceId);
                return;
            }
            case 2152:
                if (ActiveCallTracker.getInstance().isRefreshing()) {
                    scheduleKeepAlive();
                    ActiveCallTracker.getInstance().setPendingRefresh(false);
                }
                return;
            default:
                return;
        }

        // Applies the received value. SYM stores it directly as points. NON_SYM stores it only
        // when it differs from the current balance, and it treats a gain of at least one whole
        // minute as a grant.
        Assert.require(BuildFlags.DEBUG && SkuManager.getInstance().getSku() != SkuManager.SkuType.ROW, "ROW SKU not supported yet!");
        switch (SkuManager.getInstance().getSku()) {
            case SYM:
                PointsStore.getInstance().setPoints(handleSecondsReceived);
                break;
            case NON_SYM: {
                int seconds = ActiveCallTracker.getInstance().getSecondsRemaining();
                if (seconds != handleSecondsReceived) {
                    ActiveCallTracker.getInstance().setSecondsRemaining(handleSecondsReceived);

                    // at least one whole minute was added
                    if (seconds >= 0 && seconds < handleSecondsReceived && (handleSecondsReceived - seconds) / 60 > 0) {
                        // For example, going from 300 to 420 seconds is a gain of 120, and 120 /
                        // 60 = 2 is greater than 0, so it counts. A gain of 30 only updates the
                        // balance. The check seconds >= 0 skips this block when the old balance
                        // was negative.
                        AppLogger.getInstance().log(Level.INFO, "seconds received: " + (handleSecondsReceived - seconds) + " is Background " + PingerApplication.getAppContext().isInBackground());
                        // Records the granted difference, not the new total.
                        ActiveCallTracker.getInstance().addUsedSeconds(handleSecondsReceived - seconds);
                        // Marks the first minute only when the result flagged it and the tracker's
                        // free seconds equal exactly 10 minutes.
                        if (otherMinute && ActiveCallTracker.getInstance().getFreeSeconds() == 10 * 60) {
                            ActiveCallTracker.getInstance().markFirstMinute(true);
                        }

                        // Stores true only when the tracker's flag was false and the app is
                        // currently in the foreground; in every other case it stores false.
                        ActiveCallTracker.getInstance().setInBackground(!ActiveCallTracker.getInstance().isInBackground() && !PingerApplication.getAppContext().isInBackground());

                        EventBus.getInstance().post(2100);
                        // tell the user about the minutes received
                        if (PingerApplication.getAppContext().isNotificationEnabled()) {
                            // Builds the notice from the tracker's free seconds in whole minutes.
                            // Exactly 1 picks the singular string and any other count picks the
                            // plural.
                            long customMinInt = ActiveCallTracker.getInstance().getFreeSeconds() / 60;
                            int notNumTxtId = customMinInt == 1 ? R.string.success_just_got_one_minute : R.string.success_just_got_more_minutes;
                            String message1 = String.format(TFApplication.getAppContext().getString(notNumTxtId), customMinInt);

                            NativeContactsUpdater.showMessage(TFApplication.getAppContext().getApplicationContext(), message1);

                            // Starts an app intent with the message text in the "notification"
                            // extra, after the same text has been shown through
                            // NativeContactsUpdater.
                            Intent systemIntent = AppUtils.buildAppIntent();
                            systemIntent.putExtra("notification", message1);
                            PingerApplication.getAppContext().startActivity(systemIntent);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        // After any balance change, re-arms the warning against the new balance if a call is still
        // established.
        PTAPICallBase activeCall = getActiveCall();
        if (activeCall != null && activeCall.getNotifiedCallState() == CallState.ESTABLISHED) {
            scheduleWarning(activeCall);
        }
    }

    /**
     * Computes the seconds left before a two-minute mark. For SYM, 100 points at a rate of 0.5
     * give 200 seconds, minus 120, for a delay of 80. For NON_SYM, 300 seconds remaining give a
     * delay of 180. Only outgoing calls that are not toll-free get a warning or a tick. A negative
     * delay, meaning less than two minutes left, schedules no popup but still starts the tick.
     */
    private void scheduleWarning(PTAPICallBase call) {
        int delay = -1;
        Assert.require(BuildFlags.DEBUG && call != null && call.getNotifiedCallState() == CallState.ESTABLISHED, "Call should be running");
        boolean isOutgoing = call.getCallType() == CallType.OUTGOING;

        switch (SkuManager.getInstance().getSku()) {
            case SYM:
                // Divides points by the per-second rate to get seconds of talk time, then
                // subtracts 120 and truncates to int.
                delay = (int) (PointsStore.getInstance().getPoints() / call.getCallRate() - 2 * 60);
                break;
            case NON_SYM:
                delay = getCallSecondsRemaining() - 2 * 60;
                break;
            default:
                break;
        }

        Assert.require(BuildFlags.DEBUG && delay != -1, "delay is not set");

        if (call != null && isOutgoing && !call.isTollFree()) {
            if (delay >= 0) {
                // Any earlier warning is flagged cancelled before a new one replaces it, so only
                // the newest task can post.
                synchronized (CallWarningTask.class) {
                    if (warningTask != null) {
                        warningTask.cancel(true);
                        AppLogger.getInstance().info("Found warningRunnable, cancelling");
                    }
                    warningTask = new CallWarningTask(call.getCallId());
                    AppLogger.getInstance().info("Scheduling warning popup, delay: " + delay);
                    // Converts the delay from seconds to milliseconds with a long multiply.
                    TaskTimers.getTimer().schedule(warningTask, delay * 1000L);
                }
            }
            // Each call to this method starts a 7001 tick immediately, including calls from the
            // ESTABLISHED branch and after a balance update.
            handler.sendEmptyMessage(7001);
        }
    }

    /**
     * Sets the music stream to 70% of its maximum before playing. For example, a maximum of 15
     * gives 10, truncated from 10.5. The prior level is captured first and handed to the
     * completion listener along with the AudioManager.
     */
    private void playAudioResource(int resourceId) {
        AudioManager audio = (AudioManager) PingerApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        int originalVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int warningVolume = (int) (maxVolume * 0.7f);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, warningVolume, 0);
        mediaPlayer = MediaPlayer.create(PingerApplication.getAppContext().getApplicationContext(), resourceId);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new VolumeRestoreListener(this, audio, originalVolume));
        mediaPlayer.start();
    }

    /**
     * Sets the flag before starting the activity so Abyss.onResume sees true and stays up.
     * NEW_TASK is needed because the start uses the application context rather than an activity.
     */
    private void launchCallScreen() {
        callScreenShown = true;
        Intent i = new Intent(PingerApplication.getAppContext(), Abyss.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        PingerApplication.getAppContext().startActivity(i);
    }

    /**
     * Clears the flag even when no activity is attached, so an Abyss that resumes later finishes
     * itself.
     */
    private void finishCallScreen() {
        callScreenShown = false;
        if (callActivity != null) {
            callActivity.finish();
        }
    }

    public boolean isCallScreenShown() {
        return callScreenShown;
    }

    public boolean isScreenLocked() {
        return screenLocked;
    }

    public void setScreenLocked(boolean screenLocked) {
        this.screenLocked = screenLocked;
    }

    /**
     * Cancellation is a private flag set through an overload of cancel, not TimerTask.cancel. The
     * timer still runs the task, and run decides whether to post.
     */
    static class CallWarningTask extends TimerTask {
        private boolean cancelled;
        private String callId;

        public CallWarningTask(String callId) {
            this.callId = callId;
        }

        /**
         * Passing false would clear the flag again; every caller in this class passes true.
         */
        public void cancel(boolean flag) {
            cancelled = flag;
        }

        private boolean isCancelled() {
            return cancelled;
        }

        /**
         * Posts 2098 with obj 0 only when the task is not cancelled and the active call still has
         * the id it was created for. A warning armed for an earlier call therefore stays silent.
         */
        @Override
        public void run() {
            PTAPICallBase call = VoiceManager.getInstance().getActiveCall();
            if (!isCancelled()) {
                AppLogger.getInstance().info("Call = " + call);
                if (call != null && call.getCallId().equals(callId)) {
                    Message msg = Message.obtain();
                    msg.what = 2098;
                    msg.obj = 0;
                    EventBus.getInstance().post(msg);
                }
            }
        }
    }

    /**
     * On run, acquires the wake helper only when wakeOnRun is true; with false it only creates the
     * helper.
     */
    static class WakeScreenTask extends TimerTask {
        private boolean wakeOnRun;

        public WakeScreenTask(boolean wakeOnRun) {
            this.wakeOnRun = wakeOnRun;
        }

        @Override
        public void run() {
            WakeHelper wakeHelper = new WakeHelper();
            if (wakeOnRun) {
                wakeHelper.acquire();
            }
        }
    }

    // Blank activity shown while the proximity sensor reports the phone is near the face.
    public static class Abyss extends Activity {
        /**
         * Sends the task to the back instead of destroying the activity, so the same instance and
         * its callActivity reference survive to be shown again.
         */
        @Override
        public void finish() {
            moveTaskToBack(true);
            overridePendingTransition(0, 0); // no animation
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registers this instance with the manager so finishCallScreen can reach it.
            VoiceManager.getInstance().callActivity = this;
        }

        @Override
        protected void onResume() {
            // If the flag was cleared while the activity was hidden, resuming dismisses it at once
            // instead of covering the call UI.
            if (!VoiceManager.getInstance().callScreenShown) {
                finish();
            }
            super.onResume();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Clears the reference after destruction so finishCallScreen does not call finish on a
            // dead activity.
            VoiceManager.getInstance().callActivity = null;
        }
    }

    /**
     * Maps each proximity reading to showing or hiding the blank call screen; it ignores events
     * from other sensor types.
     */
    class ProximitySensorListener implements SensorEventListener {
        private ProximitySensorListener() {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            boolean turnOnScreen;
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                float value = event.values[0];

                AppLogger.getInstance().log(Level.INFO, "value = " + value);
                // One device model, matched by manufacturer and model strings, reports only 100 or
                // 10. For it, 100 means near and 10 means far, and other readings fall back to the
                // general rule below.
                if (Build.MANUFACTURER.equals("zte") && Build.MODEL.equals("X500") && ((int) value == 100 || (int) value == 10)) {
                    turnOnScreen = (int) value != 100;
                } else {
                    float max = event.sensor.getMaximumRange();

                    AppLogger.getInstance().log(Level.INFO, "max = " + max);
                    // Treats the object as far when the reading is at least a tenth of the
                    // sensor's maximum range. For example, with a maximum of 5, a reading of 0.5
                    // counts as far and 0 counts as near.
                    turnOnScreen = value * 10 >= max;
                }

                if (turnOnScreen) {
                    AppLogger.getInstance().log(Level.INFO, "proximity sensor: turn on screen");
                    // A far reading removes the blank screen; a near reading shows it.
                    VoiceManager.this.finishCallScreen();
                } else {
                    AppLogger.getInstance().log(Level.INFO, "proximity sensor: turn off screen");
                    VoiceManager.this.launchCallScreen();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Turns softphone callbacks into bus messages and logs. State and quality changes are
     * reposted, exceptions are logged, incoming calls go to a background task, and the remaining
     * callbacks do nothing.
     */
    public class SoftphoneDelegate implements PTAPISoftphoneDelegate {
        private SoftphoneDelegate() {
        }

        @Override
        public void onCallStateChanged(String callId, CallState callState, boolean isOnHold, CallStatisticsSnapshot snapshot) {
            Message msg = Message.obtain();
            msg.what = 2038;
            // Sends the call object looked up by id instead of the state passed in, so the 2038
            // handler reads the call's own notified state when it runs.
            msg.obj = getSoftphoneOf(VoiceManager.this).getCall(callId);
            EventBus.getInstance().post(msg);
        }

        @Override
        public void onHoldStateChanged(String callId) {
            // no-op
        }

        @Override
        public void onRegistrationStateChanged(RegistrationState registrationState, RegistrationInfo registrationInfo) {
            // no-op
        }

        @Override
        public void onException(Throwable exc) {
            AppLogger.getInstance().log(Level.WARNING, exc);
        }

        @Override
        public void onSoundChanged(String callID, boolean handsfree, boolean mute) {
            // no-op
        }

        @Override
        public void onCallEstablished(PTAPICallBase pCall) {
            // no-op
        }

        @Override
        public void onCallStatisticsUpdated(String s, CallStatisticsSnapshot callStatisticsSnapshot) {
            // no-op
        }

        @Override
        public void onConnectionQualityChanged(ConnectionQuality quality, NetworkType type) {
            Message message = Message.obtain();
            message.what = 2037;
            message.obj = quality;

            // Posts 2037, a code this manager does not register for, carrying the new quality as
            // the message object.
            EventBus.getInstance().post(message, true, false);
        }

        /**
         * Drops the incoming call with only a log line while a logout is in progress. Otherwise it
         * hands the number and call to IncomingCallTask asynchronously.
         */
        @Override
        public void onIncomingCall(PTAPICallBase ptapiCall) {
            AppLogger.getInstance().info("VoiceManager.onIncomingCall, callId = " + ptapiCall.getCallId());

            // Ignore incoming calls while a logout is in progress.
            if (FeatureFlags.getInstance().isLoggingOut()) {
                AppLogger.getInstance().info("Logout in progress call ignored");
                return;
            }

            AppUtils.runAsync(new IncomingCallTask(this, ptapiCall.getPhoneAddress().getNumber(), ptapiCall), new Void[0]);
        }
    }
}
