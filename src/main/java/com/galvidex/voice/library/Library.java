/*
 * Loads two native libraries when the class is first initialized and exposes static entry points
 * that build, drive and tear down the native client stack. createClient prepares the timer context
 * and reads the network operator name. It then passes every configuration object and flag to the
 * native create and turns the speakerphone off. createSoftphone, getCallHash and the
 * background/foreground hooks go straight to native code. destroy undoes createClient in reverse
 * order: native state first, then the timer callback and the timer context.
 */
package com.galvidex.voice.library;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galvidex.voice.SoftphoneObserver;
import com.galvidex.voice.client.PTAPILoggerDecorator;
import com.galvidex.voice.client.PTAPIServiceLogger;
import com.galvidex.voice.configuration.CodecSettings;
import com.galvidex.voice.configuration.ICEConfiguration;
import com.galvidex.voice.configuration.SIPProtocolConfiguration;
import com.galvidex.voice.exceptions.LoadLibraryException;
import com.galvidex.voice.system.AudioControllerInterface;
import com.galvidex.voice.system.AudioDeviceObserver;
import com.galvidex.voice.system.CpuArchitecture;
import com.galvidex.voice.system.DeviceSettings;
import com.galvidex.voice.system.SIPAccountInfo;
import com.galvidex.voice.system.SIPLogger;
import com.galvidex.voice.system.SIPProtocolType;
import com.galvidex.voice.system.TimerWrapperContext;

import java.util.logging.Level;

/**
 * Every member is static and no instance field exists, so the class is used only through its
 * static methods.
 */
public class Library {

    /**
     * These names are passed to System.loadLibrary, which maps each to the platform file name,
     * such as libPTAPI.so on Android.
     */
    private static final String PTAPI_NATIVE_LIBRARY = "PTAPI";
    private static final String PJSIP_NATIVE_LIBRARY = "pvnpjsip";

    private static final PTAPILoggerDecorator LOGGER = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), Library.class.getSimpleName() + " : ");

    static {
        // pjsip is loaded first, so a failure there skips the PTAPI load as well.
        try {
            LOGGER.log(Level.INFO, "==> loading: " + PJSIP_NATIVE_LIBRARY);
            java.lang.System.loadLibrary(PJSIP_NATIVE_LIBRARY);
            LOGGER.log(Level.INFO, "==> loaded: " + PJSIP_NATIVE_LIBRARY);

            LOGGER.log(Level.INFO, "==> loading: " + PTAPI_NATIVE_LIBRARY);
            java.lang.System.loadLibrary(PTAPI_NATIVE_LIBRARY);
            LOGGER.log(Level.INFO, PTAPI_NATIVE_LIBRARY);
        } catch (Exception e) {
            // Failures are only logged, so class initialization still completes. Later calls to
            // any native method of this class would then throw UnsatisfiedLinkError.
            LOGGER.log(Level.SEVERE, "Failed loading native libraries", new LoadLibraryException(e));
        } catch (UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError is an Error rather than an Exception, so the catch above does
            // not handle it and it needs its own.
            LOGGER.log(Level.SEVERE, "Failed loading native libraries", new LoadLibraryException(new RuntimeException(e)));
        }
    }

    /**
     * Initializes the subsystem.
     */
    public static void initialize() {
        // This method only logs, but calling it forces class initialization, which runs the static
        // block and loads the libraries.
        LOGGER.log(Level.INFO, "Initialized.");
    }

    /**
     * This is the native constructor for the client stack. Its argument list is positional, so
     * createClient must pass values in exactly this order.
     */
    private static native void create(CodecSettings codecSettings, BatteryMonitor batteryMonitor, NetworkReachability networkReachability,
                                      SoftphoneObserver softphoneObserver, AudioDeviceObserver audioController, SIPProtocolConfiguration sipProtocolConfiguration, SIPProtocolConfiguration sipProtocolConfigurationFallback,
                                      SIPProtocolType sipProtocolType, CpuArchitecture cpuArchitecture, ICEConfiguration iceConfiguration, DeviceSettings deviceSettings,
                                      SIPLogger sipLogger,
                                      String areaCode, String contactListString,
                                      String comments, String deviceId, String deviceType, boolean isForcePJSIPCodecsEnabled, boolean isRegistrationEnabled,
                                      boolean isIpToIpCallingEnabled, boolean isDebugLoggingEnabled, boolean isUdpKeepAliveEnabled,
                                      boolean isNativeAECEnabled, boolean enableSRTP, boolean enableSRTPFallback, int flagZRTPAttemptEnabled, int opusCodecFlags, int pjsipLogLevel,
                                      String cidAddress, String cidName,
                                      String cidListString, String cidOriginalAreaCode, String manufacturerName);

    /**
     * The Context is used only for the timer context and the telephony lookup; it is not passed to
     * the native layer.
     */
    public static void createClient(Context context, CodecSettings codecSettings, BatteryMonitor batteryMonitor,
                                    NetworkReachability networkReachability,
                                    SoftphoneObserver softphoneObserver, AudioControllerInterface aAudioControllerInterface, SIPProtocolConfiguration sipProtocolConfiguration,
                                    SIPProtocolConfiguration sipProtocolConfigurationFallback,
                                    SIPProtocolType sipProtocolType, CpuArchitecture cpuArchitecture,
                                    ICEConfiguration iceConfiguration, DeviceSettings deviceSettings,
                                    SIPLogger sipLogger, String areaCode, String contactListString,
                                    String comments, String deviceId, String deviceType,
                                    boolean isForcePJSIPCodecsEnabled, boolean isRegistrationEnabled, boolean isIpToIpCallingEnabled, boolean isDebugLoggingEnabled,
                                    boolean isUdpKeepAliveEnabled, boolean isNativeAECEnabled, boolean enableSRTP,
                                    int flagZRTPAttemptEnabled, int opusCodecFlags, int pjsipLogLevel, String cidAddress, String cidName, String cidListString, String cidOriginalAreaCode, boolean isConversationModeBr) {

        LOGGER.log(Level.INFO, "Creating client stack...");

        // The timer context is set up before the native create, and destroy tears it down after
        // the native side is gone.
        TimerWrapperContext.create(context, deviceSettings);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The network operator name from TelephonyManager is passed as the final create argument.
        // It can be empty when no operator is registered.
        String mccMnc = tm.getNetworkOperatorName();

        create(codecSettings, batteryMonitor, networkReachability, softphoneObserver, aAudioControllerInterface,
                sipProtocolConfiguration, sipProtocolConfigurationFallback, sipProtocolType, cpuArchitecture, iceConfiguration, deviceSettings,
                sipLogger, areaCode, contactListString, comments, deviceId, deviceType, isForcePJSIPCodecsEnabled, isRegistrationEnabled, isIpToIpCallingEnabled,
                isDebugLoggingEnabled, isUdpKeepAliveEnabled, isNativeAECEnabled, enableSRTP, isConversationModeBr, flagZRTPAttemptEnabled, opusCodecFlags,
                pjsipLogLevel, cidAddress, cidName, cidListString, cidOriginalAreaCode, mccMnc);
        // This runs only after create returns; if create throws, the speakerphone is left
        // unchanged.
        aAudioControllerInterface.setSpeakerphoneOn(false, false);

        LOGGER.log(Level.INFO, "Client stack created.");
    }

    /**
     * Creates a new softphone object for the user to perform SIP/VoIP
     * functions
     *
     * @param sipAccountInfo
     *                         SIP account information used to logon to SIP
     * @param voipSessionId
     *                         VoIP session id
     * @return {@link Softphone}
     */
    public static native Softphone createSoftphone(SIPAccountInfo sipAccountInfo, String voipSessionId);

    /**
     * Destroys the native instance, detaches the timer callback and destroys
     * the timer context.
     */
    public static void destroy() {
        // Teardown runs in the reverse order of createClient: native state is released before the
        // timer callback is detached and its context destroyed.
        nativeDestroy();
        Timer.detachTimerCallback();
        TimerWrapperContext.destroy();

    }

    /**
     * Gets the hash of call
     *
     * @param remoteCaller
     *                     determines whether the remote caller or call id
     * @return The hash of call
     */
    public static native String getCallHash(String remoteCaller);

    /**
     * Called when the app goes into the background
     */
    public static native void handleBackground();

    /**
     * Called when the app goes into the foreground
     */
    public static native void handleForeground();

    private static native void nativeDestroy();
}
