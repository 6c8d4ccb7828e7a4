package com.galvidex.textfree.call;

import android.text.TextUtils;

import com.galvidex.voice.CallState;
import com.galvidex.voice.ConnectionQuality;
import com.galvidex.voice.HoldReason;
import com.galvidex.voice.HoldState;
import com.galvidex.voice.SoftphoneObserver;
import com.galvidex.voice.configuration.CodecSettings;
import com.galvidex.voice.configuration.ICEConfiguration;
import com.galvidex.voice.configuration.SIPProtocolConfiguration;
import com.galvidex.voice.library.BatteryMonitor;
import com.galvidex.voice.library.Call;
import com.galvidex.voice.library.Library;
import com.galvidex.voice.library.NetworkReachability;
import com.galvidex.voice.library.Softphone;
import com.galvidex.voice.system.AudioDeviceObserver;
import com.galvidex.voice.system.CallDisposition;
import com.galvidex.voice.system.CallStatisticsSnapshot;
import com.galvidex.voice.system.Contact;
import com.galvidex.voice.system.CpuArchitecture;
import com.galvidex.voice.system.DeviceSettings;
import com.galvidex.voice.system.NetworkType;
import com.galvidex.voice.system.SIPAccountInfo;
import com.galvidex.voice.system.SIPLogger;
import com.galvidex.voice.system.SIPProtocolType;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the voice engine's native library (pjsip and PTAPI, not on this machine): a plain
 * engine in memory that answers through the callbacks the native layer calls in the app's Java
 * code, the SoftphoneObserver handed to Library.create (the app's PTAPISoftphone), from a thread of
 * its own a moment after each request. No audio and no SIP traffic. A registration with the
 * account's user name and password is registered, with a good connection on Wi-Fi; a placed call
 * is calling, ringing, then connected as if the far end answered; the app's hang-up or reject, or
 * the far end's (farEndHangsUp), ends it; an incoming call is offered as a SIP server delivers it
 * (offerIncomingCall) and the app's answer connects it; mute, hold and DTMF are accepted. A call's
 * statistics count its connected seconds in real time, as its engine does. The call hash is empty. A test
 * that places or takes calls lists Phone and Line (Softphone's and Call's stand-ins) beside this.
 */
@Implements(Library.class)
public class VoiceLibraryStandIn {

    private static final ScheduledExecutorService ENGINE = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "voice engine stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile SoftphoneObserver observer;
    private static volatile Line current;
    private static int calls;

    @Resetter
    public static void reset() {
        observer = null;
        current = null;
    }

    @Implementation
    protected static String getCallHash(String remoteCaller) {
        return "";
    }

    @Implementation
    protected static void create(CodecSettings codecSettings, BatteryMonitor batteryMonitor, NetworkReachability networkReachability,
            SoftphoneObserver softphoneObserver, AudioDeviceObserver audioController, SIPProtocolConfiguration sipProtocolConfiguration,
            SIPProtocolConfiguration sipProtocolConfigurationFallback, SIPProtocolType sipProtocolType, CpuArchitecture cpuArchitecture,
            ICEConfiguration iceConfiguration, DeviceSettings deviceSettings, SIPLogger sipLogger, String areaCode,
            String contactListString, String comments, String deviceId, String deviceType, boolean isForcePJSIPCodecsEnabled,
            boolean isRegistrationEnabled, boolean isIpToIpCallingEnabled, boolean isDebugLoggingEnabled, boolean isUdpKeepAliveEnabled,
            boolean isNativeAECEnabled, boolean enableSRTP, boolean enableSRTPFallback, int flagZRTPAttemptEnabled, int opusCodecFlags,
            int pjsipLogLevel, String cidAddress, String cidName, String cidListString, String cidOriginalAreaCode, String manufacturerName) {
        observer = softphoneObserver;
    }

    /** Registers the account: with a user name and password it is registered (SIP 200), else refused (403). */
    @Implementation
    protected static Softphone createSoftphone(SIPAccountInfo sipAccountInfo, String voipSessionId) {
        Softphone softphone = ReflectionHelpers.callConstructor(Softphone.class);
        Phone phone = Shadow.extract(softphone);
        phone.account = sipAccountInfo;
        boolean known = !TextUtils.isEmpty(sipAccountInfo.getUsername()) && !TextUtils.isEmpty(sipAccountInfo.getPassword());
        later(100, () -> {
            phone.registration = known ? "REGISTERED" : "ERROR";
            observer.handleRegistrationStateChanged(known ? 200 : 403);
            if (known) {
                observer.handleConnectionQualityChanged(ConnectionQuality.GOOD, NetworkType.WIFI);
            }
        });
        return softphone;
    }

    /** The far end calls this number's owner: the engine offers the app a ringing call from it. */
    public static void offerIncomingCall(String number) {
        Call call = newCall(number, CallState.INC_RINGING);
        String id = current.id;
        later(100, () -> observer.handleIncomingCall(id, call));
    }

    /** The far end hangs up the call in progress. */
    public static void farEndHangsUp() {
        current.end(CallDisposition.TERMINATED_BY_FAR_END, false);
    }

    private static Call newCall(String number, CallState state) {
        Call call = ReflectionHelpers.callConstructor(Call.class);
        Line line = Shadow.extract(call);
        line.id = "call-" + ++calls;
        line.number = number;
        line.state = state;
        current = line;
        return call;
    }

    /** Runs an engine event after this many milliseconds, while the app has an engine. */
    private static void later(int millis, Runnable event) {
        ENGINE.schedule(() -> {
            if (observer != null) {
                event.run();
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    /** The native softphone: its registration and the microphone's mute. */
    @Implements(Softphone.class)
    public static class Phone {
        private SIPAccountInfo account;
        private volatile String registration = "REGISTERING";
        private volatile boolean muted;

        @Implementation
        protected boolean isRegistered() {
            return "REGISTERED".equals(registration);
        }

        @Implementation
        protected String nativeGetRegistrationState() {
            return registration;
        }

        @Implementation
        protected String getRegistrationUri() {
            return "sip:" + account.getUsername() + "@" + account.getUdpRegistrationSRVAddress();
        }

        @Implementation
        protected String getRegistrationProtocol() {
            return account.getProtocolType().name();
        }

        @Implementation
        protected String nativeGetConnectionQuality() {
            return ConnectionQuality.GOOD.name();
        }

        @Implementation
        protected String nativeGetNetworkType() {
            return NetworkType.WIFI.name();
        }

        @Implementation
        protected void toggleMute() {
            muted = !muted;
        }

        @Implementation
        protected void setMute(boolean mute) {
            muted = mute;
        }

        @Implementation
        protected boolean isMuted() {
            return muted;
        }

        /** Calls the number (the uri): calling, then ringing, then the far end answers. */
        @Implementation
        protected Call placeCall(String uri, String callId, boolean useMediaEncryption) {
            Call call = newCall(uri, CallState.CONNECTING);
            Line line = current;
            later(100, () -> line.report(CallState.CONNECTING, false));
            later(300, () -> line.report(CallState.OUT_RINGING, false));
            later(600, () -> line.report(CallState.ESTABLISHED, false));
            return call;
        }
    }

    /** A native call: its state, hold and statistics. */
    @Implements(Call.class)
    public static class Line {
        private String id;
        private String number;
        private volatile CallState state;
        private volatile boolean established;
        private volatile boolean held;
        private volatile long answeredAt;
        private volatile long endedAt;
        private volatile CallDisposition disposition = CallDisposition.UNKNOWN;

        /** Moves the call on (unless it has ended) and tells the app, as the engine does. */
        private void report(CallState next, boolean wasHandledLocally) {
            if (state == CallState.TERMINATED) {
                return;
            }
            state = next;
            if (next == CallState.ESTABLISHED) {
                answeredAt = System.currentTimeMillis();
            }
            observer.handleCallStateChanged(id, next, wasHandledLocally);
            established |= next == CallState.ESTABLISHED;
        }

        private void end(CallDisposition how, boolean local) {
            later(100, () -> {
                if (state != CallState.TERMINATED) {
                    disposition = how;
                    endedAt = System.currentTimeMillis();
                    report(CallState.TERMINATED, local);
                }
            });
        }

        @Implementation
        protected String getCallId() {
            return id;
        }

        @Implementation
        protected String getSIPCallId() {
            return id + "@sip.stand-in";
        }

        @Implementation
        protected String nativeGetCallState() {
            return state.name();
        }

        @Implementation
        protected Contact getContact() {
            return new Contact("", number, "sip.stand-in");
        }

        @Implementation
        protected boolean isInProgress() {
            return state.isActive();
        }

        @Implementation
        protected boolean isEstablished() {
            return established;
        }

        @Implementation
        protected boolean hasCallEnded() {
            return state == CallState.TERMINATED;
        }

        @Implementation
        protected void answer() {
            later(100, () -> report(CallState.ESTABLISHED, true));
        }

        @Implementation
        protected void reject() {
            end(CallDisposition.TERMINATED_BY_CLIENT, true);
        }

        @Implementation
        protected boolean endCallWithDisposition(CallDisposition callDisposition) {
            end(callDisposition, true);
            return true;
        }

        @Implementation
        protected boolean putOnHold(boolean isOnHold) {
            held = isOnHold;
            later(100, () -> observer.handleCallMediaState(id));
            return true;
        }

        @Implementation
        protected boolean putOnHold(boolean isOnHold, HoldReason reason) {
            return putOnHold(isOnHold);
        }

        @Implementation
        protected boolean toggleHold() {
            return putOnHold(!held);
        }

        @Implementation
        protected boolean isOnHold() {
            return held;
        }

        @Implementation
        protected String nativeGetLocalHoldState() {
            return (held ? HoldState.HELD : HoldState.ACTIVE).name();
        }

        @Implementation
        protected String nativeGetRemoteHoldState() {
            return HoldState.ACTIVE.name();
        }

        /** The seconds since the far end answered (up to the end), with their packets. */
        @Implementation
        protected CallStatisticsSnapshot getCallStatisticsSnapshot() {
            long until = state == CallState.TERMINATED ? endedAt : System.currentTimeMillis();
            int seconds = answeredAt > 0 ? (int) ((until - answeredAt) / 1000) : 0;
            return CallStatisticsSnapshot.fromJSON(String.format(Locale.US, "{\"mCallId\":\"%s\",\"mNetworkType\":\"WIFI\","
                    + "\"mCodecUsed\":\"PCMU\",\"mCallDisposition\":\"%s\",\"mCallDurationSeconds\":%d,\"mAverageCallQuality\":4.5,"
                    + "\"mTotalPacketsSent\":%d,\"mTotalPacketsReceived\":%d}", id, disposition, seconds, 50 * seconds, 50 * seconds));
        }
    }
}
