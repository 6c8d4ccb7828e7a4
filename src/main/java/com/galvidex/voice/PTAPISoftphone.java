/*
 * Connects an application to a native SIP library and relays the library's events to a delegate.
 * The constructor initializes the library and then builds device settings from compatibility data,
 * stored preferences and an optional remote settings server. It then assembles the codec and
 * TCP/UDP protocol configurations and creates the library client, passing this object in.
 * Registration creates the softphone wrapper that most call, mute, DTMF, registration and log
 * operations go through. Library events update the shared call set, wake lock, audio controller
 * and device settings, and are then forwarded to the delegate. destroy releases the wrapper, the
 * global logger instance, the battery monitor and the library.
 */
package com.galvidex.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galvidex.voice.client.PTAPILoggerDecorator;
import com.galvidex.voice.client.PTAPIServiceLogger;
import com.galvidex.voice.configuration.CodecSettings;
import com.galvidex.voice.configuration.SIPProtocolConfiguration;
import com.galvidex.voice.exceptions.CallNotFoundException;
import com.galvidex.voice.exceptions.CreateSoftphoneFailedException;
import com.galvidex.voice.exceptions.DialDTMFException;
import com.galvidex.voice.exceptions.HoldCallException;
import com.galvidex.voice.exceptions.PlaceCallFailedException;
import com.galvidex.voice.exceptions.RenewRegistrationException;
import com.galvidex.voice.exceptions.SendDTMFException;
import com.galvidex.voice.exceptions.SettingsParseException;
import com.galvidex.voice.exceptions.UnregisterException;
import com.galvidex.voice.library.BatteryMonitor;
import com.galvidex.voice.library.Call;
import com.galvidex.voice.library.ConfigurationSettings;
import com.galvidex.voice.library.Library;
import com.galvidex.voice.library.NetworkReachability;
import com.galvidex.voice.library.Softphone;
import com.galvidex.voice.system.AudioController;
import com.galvidex.voice.system.BatteryInfo;
import com.galvidex.voice.system.CallDisposition;
import com.galvidex.voice.system.CallStatisticsSnapshot;
import com.galvidex.voice.system.Codec;
import com.galvidex.voice.system.CpuArchitecture;
import com.galvidex.voice.system.DeviceCompatibility;
import com.galvidex.voice.system.DeviceSettings;
import com.galvidex.voice.system.DeviceSettingsProvider;
import com.galvidex.voice.system.IlbcCpuTest;
import com.galvidex.voice.system.NetworkType;
import com.galvidex.voice.system.PTAPIPreferenceManager;
import com.galvidex.voice.system.RegistrationState;
import com.galvidex.voice.system.SIPAccountInfo;
import com.galvidex.voice.system.SIPLogger;
import com.galvidex.voice.system.SIPProtocolType;
import com.galvidex.voice.system.SRVRecord;
import com.galvidex.voice.system.ScheduledTaskRunner;
import com.galvidex.voice.system.SettingsServerQueryTask;
import com.galvidex.voice.system.VersionInfo;
import com.galvidex.voice.system.WakeLock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.json.JSONException;

/**
 * The {@code PTAPISoftphone} class manages calls and registrations through the native library.
 * This class uses a delegate (PTAPISoftphoneDelegate) to propagate events to the calling application.
 */
public final class PTAPISoftphone extends PTAPISoftphoneBase
        implements DTMFPlayer, SoftphoneObserver, IBatteryStateReceiver {
  /**
   * Passed as localNotificationInterval by the one-argument sendDTMF overload.
   */
  private final static int DEFAULT_TONE_DURATION_MSECS = 250;
  /**
   * Passed as remoteNotificationInterval by the one-argument sendDTMF overload, so that overload
   * sleeps 100 ms after each tone; three tones block the caller for at least 300 ms.
   */
  private final static int DEFAULT_INTERVAL_BETWEEN_TONE_MSECS = 100;
  /**
   * Counter behind the synthetic ids given to outgoing calls that fail in placeCall; it is read
   * before it is incremented, so the first id ends in 0.
   */
  private int mFailedOutgoingCallId = 0;
  private static final String PTAPI_PRIVATE_SRV_CACHE_FILE_NAME = "SrvRecordCache";
  /**
   * The settings server host is placed between this prefix and SERVER_SETTINGS_URL_PATH to form
   * the query URL in obtainDeviceSettings.
   */
  private static final String SERVER_SETTINGS_URL_PROTOCOL = "https://";
  private static final String SERVER_SETTINGS_URL_PATH = "/voiceSettingOverrides";
  /**
   * Delay before a scheduled settings query runs, used only when preferences have already been
   * updated once; a first-time query runs synchronously instead.
   */
  private static final int QUERY_START_OFFSET_MS =  5000; /* 5 secs*/

  /**
   * Kept so obtainDeviceSettings can run again once no calls are in progress; a null or empty
   * value disables the server query.
   */
  private final String mQuerySettingsServer;

  // Random instance identifier passed to the library
  private final String mRInstance;
  /**
   * Used for deferred settings-server queries and handed to the call factory.
   */
  private final ScheduledTaskRunner mScheduledTaskRunner;
  private final SIPLogger mSipLogger;
  private final PTAPISoftphoneDelegate mPTAPISoftphoneDelegate;
  private final VersionInfo mVersionInfo;
  private final CpuArchitecture mCpuArchitecture;

  /**
   * Not final because obtainDeviceSettings assigns it; the constructor calls that method before
   * Library.createClient reads the device type from it.
   */
  private DeviceCompatibility mDeviceCompatibility;
  private final DeviceSettings mDeviceSettings;
  private final ConfigurationSettings mConfigurationSettings;
  private final AudioController mAudioController;
  private final PTAPICallSet mCallSet;
  private final PTAPICallFactory mCallFactory;
  private final BatteryMonitor mBatteryMonitor;
  private final NetworkReachability mNetworkReachability;
  /**
   * Replaced in registerWithSIPAccountInfo so it is built from the refreshed settings; acquired
   * when a call is added, and released once no call is in progress.
   */
  private WakeLock mWakeLock;
  /**
   * Null until registerWithSIPAccountInfo succeeds and again after destroy; replaced by each
   * registration with changed account info.
   */
  private Softphone mSoftphoneWrapper;
  private final PTAPILoggerDecorator mLogger;

  /**
   * Yields "FailedOutgoingCall_0", then "FailedOutgoingCall_1", and so on, so each failed
   * placement reported to the delegate carries a distinct id.
   */
  private String createFailedOutgoingCallId() {
    return "FailedOutgoingCall_" + Integer.toString(mFailedOutgoingCallId++);
  }

  /**
   * Takes the host of the first UDP record, or failing that the first TCP record, or returns an
   * empty string when both arrays are empty.
   */
  private String getDefaultQualityMonitorServerAddress(
          SRVRecord[] udpRecords, SRVRecord[] tcpRecords) {
    String qualityMonitorServerAddress = "";

    if ( udpRecords.length != 0 ) {
      qualityMonitorServerAddress = udpRecords[0].getHost();
    } else if ( tcpRecords.length != 0 ) {
      qualityMonitorServerAddress = tcpRecords[0].getHost();
    }

    return qualityMonitorServerAddress;
  }

  /**
   * Derives the SRV cache file name from the registration SRV address that matches the protocol
   * type; a type not covered by the switch leaves the bare "cache_". For AUTO_SELECT with
   * "_sip._udp.host" the result is "cache__sip._autoselect.host".
   */
  private String getSRVCacheFilename(SIPAccountInfo sipAccountInfo){
    String srvCacheFilename = "cache_";

    switch (sipAccountInfo.getProtocolType()) {
      case TCP:
        srvCacheFilename = "cache_" + sipAccountInfo.getTcpRegistrationSRVAddress();
        break;
      case UDP:
        srvCacheFilename = "cache_" + sipAccountInfo.getUdpRegistrationSRVAddress();
        break;
      case AUTO_SELECT:
        // The lowercase test comes first, so an address that contains both "udp" and "UDP" only
        // has its lowercase occurrences replaced (String.replace swaps every occurrence).
        if (sipAccountInfo.getUdpRegistrationSRVAddress().contains("udp")) {
          srvCacheFilename = "cache_" + sipAccountInfo.getUdpRegistrationSRVAddress().replace("udp", "autoselect");
        } else if (sipAccountInfo.getUdpRegistrationSRVAddress().contains("UDP")) {
          srvCacheFilename = "cache_" + sipAccountInfo.getUdpRegistrationSRVAddress().replace("UDP", "AUTOSELECT");
        } else {
          // Without a "udp" marker to replace, the "cache_autoselect_" prefix keeps the name apart
          // from the UDP-only name, which is "cache_" plus the same address.
          srvCacheFilename = "cache_autoselect" + "_" + sipAccountInfo.getUdpRegistrationSRVAddress();
        }
        break;
    }

    return srvCacheFilename;
  }

  @Override public PTAPICall getActiveCall() {
    return mCallSet.getActiveCall();
  }

  @Override public PTAPICall getCall(String callId)
      throws CallNotFoundException {
    // A missing id is logged at FINEST and rethrown, so the caller still sees the failure.
    try {
      return mCallSet.getCall(callId);
    } catch (CallNotFoundException ex) {
      mLogger.log(Level.FINEST, " getCall()", ex);
      throw ex;
    }
  }

  @Override public int getInCallStream() {
    try {
      // Parse failures are logged and then passed on to the caller unchanged.
      return mDeviceSettings.getInCallStream();
    } catch (SettingsParseException ex) {
      mLogger.log(Level.FINEST, " getInCallStream()", ex);
      throw ex;
    }
  }

  @Override public boolean isMuted() {
    // The stored mute status is refreshed from the library first, so the answer follows the
    // wrapper's state, or is false when there is no wrapper.
    this.updateMutedState();
    return PTAPIPreferenceManager.getInstance(mContext).getMuteStatus(mContext);
  }


  @Override public boolean isSpeakerOn() {
    return this.mAudioController.isSpeakerphoneOn();
  }

  @Override public void toggleSpeakerOn() {
    // Inverts the current speakerphone state and also tells the audio controller whether any call
    // is in progress.
    this.mAudioController.setSpeakerphoneOn(!this.mAudioController.isSpeakerphoneOn(), mCallSet.anyCallsInProgress());
  }

  @Override public void toggleMute() {
    // Library failures are logged, not thrown; the stored status is resynced whether or not the
    // toggle succeeded.
    try {
      if (mSoftphoneWrapper != null) {
        mSoftphoneWrapper.toggleMute();
      }
    } catch (Exception ex) {
      mLogger.log(Level.WARNING, "Toggle mute failed", ex);
    }
    this.updateMutedState();
  }

  /**
   * Reads the library's mute flag (false with no wrapper) and writes it to preferences, where
   * isMuted reads it back.
   */
  public void updateMutedState() {
    boolean muted =  false;
    if(mSoftphoneWrapper != null) {
        muted = mSoftphoneWrapper.isMuted();
    }
    mLogger.log(Level.FINEST, "updateMutedState " + muted);
    PTAPIPreferenceManager.getInstance(mContext).updateMuteStatus(mContext, muted);
  }

  @Override public void mute() {
    try {
      if (mSoftphoneWrapper != null) {
        mSoftphoneWrapper.setMute(true);
      }
    } catch (Exception ex) {
      mLogger.log(Level.WARNING, "Enable mute failed", ex);
    }
    this.updateMutedState();
  }

  @Override public void unMute() {
    try {
      // The library is asked to unmute only when isMuted reports true; isMuted has already
      // refreshed the stored state at that point.
      if (mSoftphoneWrapper != null && isMuted()) {
        mSoftphoneWrapper.setMute(false);
      }
    } catch (Exception ex) {
      mLogger.log(Level.WARNING, "Disable mute failed", ex);
    }
    this.updateMutedState();
  }

  @SuppressLint("NewApi") public PTAPISoftphone(Context context, PTAPISoftphoneDelegate delegate,
      ScheduledTaskRunner scheduledTaskRunner, SIPAccountInfo sipAccountInfo,
      PTAPILogger ptAPILogger ,String libraryVersion, String xInstallId, String querySettingsServer,
      boolean isDebug) throws CreateSoftphoneFailedException {
    // The steps below run in order: settings before the audio controller and wake lock, the
    // compatibility data before createClient, and createClient before mAudioController.init. Any
    // exception is wrapped in CreateSoftphoneFailedException.
    super(context, sipAccountInfo);

    try {
      // The library is initialized before anything else touches it.
      Library.initialize();

      mLogger =
          new PTAPILoggerDecorator(PTAPIServiceLogger.get(), PTAPISoftphone.class.getSimpleName() + " : ");
      mLogger.log(Level.FINEST, "PTAPIClient initializing...");
      mPTAPISoftphoneDelegate = delegate;
      mVersionInfo = new VersionInfo(context);
      mScheduledTaskRunner = scheduledTaskRunner;
      mSipLogger = new SIPLogger(new ContextWrapper(context));
      mQuerySettingsServer = querySettingsServer;
      // Hex form of the low 64 bits of a random UUID; negative values print in two's-complement
      // form, and low bits of 255 give "ff".
      mRInstance = String.format("%x", UUID.randomUUID().getLeastSignificantBits());
      mCpuArchitecture = CpuArchitecture.ARM_DEFAULT;

      // Installed as the global SIPLogger before settings loading writes to it; destroy resets it.
      SIPLogger.setInstance(mSipLogger);
      mLogger.log(Level.FINEST, "Version: "
          + mVersionInfo.getVersionName()
          + " APK build date: "
          + mVersionInfo.getApkBuildDate());
      mSipLogger.writeLogAsync("Version: "
          + mVersionInfo.getVersionName()
          + " APK build date: "
          + mVersionInfo.getApkBuildDate()
          + "\n");

      // Initialize the preference manager before it is used.
      PTAPIPreferenceManager.getInstance(context).hasPreferenceUpdateBeenDoneOnce(mContext);
      // Also sets mDeviceCompatibility as a side effect, which createClient reads further down.
      mDeviceSettings = obtainDeviceSettings(querySettingsServer);
      // Publishes this instance; handleCallStateChanged later copies fresh values into the same
      // object and publishes it again.
      DeviceSettingsProvider.set(mDeviceSettings);

      //reset mutestatus
      PTAPIPreferenceManager.getInstance(mContext).updateMuteStatus(mContext, false);

      mConfigurationSettings = new ConfigurationSettings(context);
      mAudioController = new AudioController(mContext, mDeviceSettings);
      mSipLogger.writeLogAsync("Settings overrides: " + mDeviceSettings.getAsJsonString(true)
          + "\n");
      mCallSet = new PTAPICallSet();
      mCallFactory = new PTAPICallFactory(this, mScheduledTaskRunner, mPTAPISoftphoneDelegate);
      mWakeLock = new WakeLock(mDeviceSettings, context);

      // The lowest-cost flag is inverted: when useLowestCostCodec is true, high-complexity codecs
      // are not allowed.
      final boolean allowHighComplexityCodec = !mDeviceSettings.useLowestCostCodec();
      final boolean preferLowBitRateCodecs = mDeviceSettings.useLowBitRateCodecs();
      mLogger.log(Level.FINEST, "Allow High Complexity Codec: " + allowHighComplexityCodec);
      mLogger.log(Level.FINEST, "Prefer Low Bit Rate Codecs: " + preferLowBitRateCodecs);
      mLogger.log(Level.FINEST, "Codec: " + mDeviceSettings.getCodec());

      // Create codec settings from the device settings
      final CodecSettings codecSettings =
          new CodecSettings(Codec.valueOf(mDeviceSettings.getCodec()), allowHighComplexityCodec,
              preferLowBitRateCodecs);

      // Reports to this object, whose handleBatteryStateChanged forwards to the delegate; destroy
      // stops it.
      mBatteryMonitor = new BatteryMonitor(context, this);
      mNetworkReachability = new NetworkReachability(context);

      // copy the default SRV records into arrays for the UDP/TCP configurations
      Vector<SRVRecord> defaultRecords = mSipAccountInfo.getDefaultSRVRecords();
      // The UDP and TCP arrays hold the same record references in the same order, one array per
      // protocol configuration; an empty default list gives two empty arrays.
      SRVRecord[] inputUDPDefaultSRVRecords = new SRVRecord[defaultRecords.size()];
      for ( int i = 0; i < defaultRecords.size(); ++i ) {
        inputUDPDefaultSRVRecords[i] = defaultRecords.get(i);
      }

      SRVRecord[] inputTCPDefaultSRVRecords = new SRVRecord[defaultRecords.size()];
      for ( int i = 0; i < defaultRecords.size(); ++i ) {
        inputTCPDefaultSRVRecords[i] = defaultRecords.get(i);
      }

      SIPProtocolConfiguration sipTCPConfig =
              new SIPProtocolConfiguration(
                      mSipAccountInfo.getTcpRegistrationSRVAddress(),
                      SIPProtocolType.TCP,
                      inputTCPDefaultSRVRecords);
      SIPProtocolConfiguration sipUDPConfig =
              new SIPProtocolConfiguration(
                      mSipAccountInfo.getUdpRegistrationSRVAddress(),
                      SIPProtocolType.UDP,
                      inputUDPDefaultSRVRecords);
      // Because both arrays have identical contents, this returns the first default record's host,
      // or an empty string when there are no defaults.
      String qualityMonitorServerAddress =
              getDefaultQualityMonitorServerAddress(
                      inputUDPDefaultSRVRecords,
                      inputTCPDefaultSRVRecords);

      // Computed from the constructor's account info; registerWithSIPAccountInfo recomputes it for
      // new account info.
      String srvCacheFilename = getSRVCacheFilename(mSipAccountInfo);

      // Passes this object among the arguments, together with the account flags and limits and two
      // install ids (the account's and the constructor's xInstallId). The SRV cache path is the
      // absolute path of an app-private file with the derived name.
      Library.createClient(context, codecSettings, mBatteryMonitor, mNetworkReachability, this,
              mAudioController, sipTCPConfig, sipUDPConfig, mSipAccountInfo.getProtocolType(),
              mCpuArchitecture, mSipAccountInfo.getICEConfiguration(), mDeviceSettings, mSipLogger,
              libraryVersion, mRInstance, mDeviceCompatibility.getDeviceType(), mVersionInfo.getVersionName(),
              mSipAccountInfo.getXInstallId(), true,
              mSipAccountInfo.shouldReRegisterAfterCall(),
              mSipAccountInfo.shouldRejectIfCallInProgress(),
              mSipAccountInfo.shouldToggleHoldOnIncomingCallConnect(),
              mSipAccountInfo.shouldEnableKeepAlive(),
              mSipAccountInfo.shouldPrimeRTP(),
              mSipAccountInfo.shouldStayRegisteredInBackground(),
              mSipAccountInfo.getStayRegisteredMinBatteryLevel(),
              mSipAccountInfo.getMaxBackgroundRegistrationSeconds(),
              mSipAccountInfo.getMinCallDurationSeconds(),
              xInstallId,
              qualityMonitorServerAddress,
              mSipAccountInfo.getNetworkTesterSRVAddress(),
              context.getFileStreamPath(srvCacheFilename).getAbsolutePath(),
              isDebug);

      // Initialized only after the library client has been created with this controller.
      mAudioController.init();

      mLogger.log(Level.FINEST, "PTAPIClient initialization complete,"
          + Build.BRAND
          + "/"
          + Build.PRODUCT
          + "/"
          + Build.DEVICE
          + "/"
          + Build.MODEL
          + "/"
          + Build.VERSION.SDK_INT);
    } catch (Exception ex) {
      // Settings parse, library and other failures all surface as this single exception, with the
      // original cause attached.
      throw new CreateSoftphoneFailedException(ex);
    }
  }

  /**
   * Runs in order: compatibility audio settings, the preference overlay, an optional iLBC CPU test
   * and an optional server query. Called from the constructor and again from
   * handleCallStateChanged when no calls are in progress.
   */
  @SuppressLint("NewApi")
  private DeviceSettings obtainDeviceSettings(String querySettingsServer) throws SettingsParseException {
    DeviceSettings deviceSettings = null;

    try {
      // Rebuilt on every call, so mDeviceCompatibility matches the settings most recently
      // returned; a JSON error becomes SettingsParseException.
      mDeviceCompatibility =
          new DeviceCompatibility(Build.BRAND, Build.PRODUCT, Build.DEVICE, Build.MODEL,
              Build.VERSION.SDK_INT, getLibraryVersion());
    } catch (JSONException ex) {
      // can't recover from this we should only fail if json is non-compliant
      throw new SettingsParseException(ex.toString());
    }

    deviceSettings = mDeviceCompatibility.getAudioSetting();
    // The same override flag decides how preferences are applied and whether the server query is
    // skipped below.
    boolean isAppSettingOverrided =
            PTAPIPreferenceManager.getInstance(mContext).shouldOverrideServerSettings(mContext);
    PTAPIPreferenceManager.getInstance(mContext)
            .updateSettingsFromPreferences(mContext, deviceSettings, isAppSettingOverrided);
    IlbcCpuTest ilbcCpuTest = new IlbcCpuTest(mContext, deviceSettings);

    // The test receives the settings object and runs only when it reports that it should.
    if (ilbcCpuTest.shouldRunTest()) {
      ilbcCpuTest.runTest();
    }
    // Ensure that the query settings server is not null. Otherwise skip this discovery
    if ((isAppSettingOverrided) || (null == querySettingsServer) || (querySettingsServer.length() == 0)) {
      // Skip the server query if the app settings override the server settings or the settings
      // server is not configured.
      return deviceSettings;
    }

    // Chooses below between a deferred query and a blocking one.
    boolean isPreferencesUpdatedOnce = PTAPIPreferenceManager.getInstance(mContext)
                                              .hasPreferenceUpdateBeenDoneOnce(mContext);
    // The query receives the current settings both as JSON text and as the object itself, plus the
    // device type and the account's install id.
    SettingsServerQueryTask settingsServerQueryTask = new SettingsServerQueryTask(mSipLogger,
            SERVER_SETTINGS_URL_PROTOCOL + querySettingsServer + SERVER_SETTINGS_URL_PATH,
            mDeviceCompatibility.getDeviceType(),
            deviceSettings.getAsJsonString(true), deviceSettings, mContext,
            isPreferencesUpdatedOnce, mSipAccountInfo.getXInstallId());

    // After a prior update, the query is scheduled 5000 ms later and the preferences are reapplied
    // at once. Otherwise the query runs on the calling thread before the settings are returned, so
    // the caller waits for it.
    if (isPreferencesUpdatedOnce) {
      mScheduledTaskRunner.schedule(settingsServerQueryTask, QUERY_START_OFFSET_MS, TimeUnit.MILLISECONDS);
      PTAPIPreferenceManager.getInstance(mContext)
              .updateSettingsFromPreferences(mContext, deviceSettings, isAppSettingOverrided);
    } else {
      settingsServerQueryTask.run();
    }

    return deviceSettings;
  }

  @Override public boolean anyCallsInProgress() {
    return mCallSet.anyCallsInProgress();
  }

  /**
   * A media-state event is handled as a hold change: the call updates first, then the delegate is
   * told. An unknown id is logged and the delegate is not notified.
   */
  @Override public void handleCallMediaState(String callId) {
    try {
      mCallSet.getCall(callId).onHoldStateChanged();
      if (mPTAPISoftphoneDelegate != null) {
        mPTAPISoftphoneDelegate.onHoldStateChanged(callId);
      }
    } catch (CallNotFoundException ex) {
      mLogger.log(Level.FINEST, "An error occurred while handling a hold state change for call with id = " + callId,
          ex);
    }
  }

  /**
   * Refreshes the wake lock and settings, resets audio for finished calls, updates the call set,
   * and then notifies the delegate. The three caught exception types are logged and swallowed.
   */
  @Override public void handleCallStateChanged(String callId, CallState newCallState,
      boolean wasHandledLocally) {

    try {
      mLogger.log(Level.FINEST, "Call state changed to " + newCallState.toString() + " for with call id = " + callId);

      // Checked before the call set applies this change, so it reflects the set's state before
      // this update.
      if (!mCallSet.anyCallsInProgress()) {
        mWakeLock.release();

        // May run the settings-server query synchronously here, on the event thread, when
        // preferences have never been updated; the new values are copied into the shared instance
        // that other components hold.
        mDeviceSettings.copyFrom(obtainDeviceSettings(mQuerySettingsServer));
        DeviceSettingsProvider.set(mDeviceSettings);
      } else if (newCallState == CallState.ESTABLISHED) {
        mAudioController.delayedInitializeAudio();
      }

      // A missing id throws here, so the delegate is not told; the wake-lock release and settings
      // refresh above have already happened.
      PTAPICall ptapiCall = mCallSet.getCall(callId);
      if (!ptapiCall.isInProgress()) {
        // If renewing registration throws, the speaker reset, the call-set update and the delegate
        // callback are all skipped, and the exception is logged below.
        if (mSipAccountInfo.shouldReRegisterAfterCall()) {
          this.mSoftphoneWrapper.renewRegistration();
        }
        mLogger.log(Level.FINEST, "Reset speaker state.");
        mAudioController.setSpeakerphoneOn(false, ptapiCall.isInProgress());
      }

      // If the call is already established and the new state is also established, the delegate
      // callback is suppressed.
      boolean isCallEstablished = ptapiCall.isEstablished();
      // isCallEstablished was read before this update, so it holds the previous state: a first
      // move into ESTABLISHED is forwarded, while a repeated ESTABLISHED is not.
      mCallSet.handleCallStateChanged(callId, newCallState, wasHandledLocally,
                                      ptapiCall.getCallStatistics());

      if (mPTAPISoftphoneDelegate != null) {
        if ((isCallEstablished) && (newCallState == CallState.ESTABLISHED)) {
          mLogger.log(Level.FINEST, "Suppressing the delegate callback for handleCallStateChanged. " +
                            "Since the call is already established and the New CallState : " + newCallState);
        } else {
          mPTAPISoftphoneDelegate.onCallStateChanged(callId, newCallState, wasHandledLocally,
              ptapiCall.getCallStatistics());
        }
      }
    } catch (CallNotFoundException ex) {
      mLogger.log(Level.FINEST, "An error occurred while handling a state change for call with id = " + callId, ex);
    } catch (SettingsParseException ex) {
      mLogger.log(Level.FINEST, "An error occurred while handling a state change for call with id = " + callId, ex);
    } catch (RenewRegistrationException ex) {
      mLogger.log(Level.FINEST, "An error occurred while handling a state change for call with id = " + callId, ex);
    }
  }

  @Override public void handleConnectionQualityChanged(ConnectionQuality connectionQuality,
      NetworkType networkType) {
    // Cached in the base-class fields before being forwarded, so the last known values stay
    // available.
    mLastConnectionQuality = connectionQuality;
    mLastNetworkType = networkType;
    if (mPTAPISoftphoneDelegate != null) {
      mPTAPISoftphoneDelegate.onConnectionQualityChanged(connectionQuality, networkType);
    }
  }

  /**
   * The call object is built before the rejection check so a reject can be issued through it; a
   * rejected call never enters the call set, and the delegate is not told about it. Any exception
   * is logged at FINEST and swallowed.
   */
  @Override public void handleIncomingCall(String callId, Call softphoneCall) {

    try {
      mLogger.log(Level.FINEST, "Incoming call with Softphone callId = " + callId);
      String address = softphoneCall.getContact().getUsername();
      mLogger.log(Level.FINEST, "Caller ID:" + address);
      PTAPICall ptAPICall = mCallFactory.createInboundCall(softphoneCall, new PhoneAddress(address));
      // Checked before the new call is added, so only calls that already existed count.
      if (mSipAccountInfo.shouldRejectIfCallInProgress() && mCallSet.anyCallsInProgress()) {
        mLogger.log(Level.FINEST, "REJECTING incoming call since we already have a call in progress");
        ptAPICall.reject();
      } else {
        mCallSet.addCall(ptAPICall);
        mWakeLock.acquire();
        if (mPTAPISoftphoneDelegate != null) {
          mPTAPISoftphoneDelegate.onIncomingCall(ptAPICall);
        }
        // After the delegate has the call, a synthetic INC_RINGING goes through the normal state
        // path, using the wrapper's own call id.
        handleCallStateChanged(ptAPICall.getCallId(), CallState.INC_RINGING, false);
      }
    } catch (Exception ex) {
      mLogger.log(Level.FINEST, "An error occurred while handling incoming call with id = " + callId, ex);
    }
  }

  /**
   * Handles incoming ping messages by passing the remote party and the message to the
   * {@code PTAPISoftphoneDelegate} delegate's {@code onMessagePing} method.
   */
  @Override
  public void handleMessagePing(String remoteParty, String message) {
    this.mPTAPISoftphoneDelegate.onMessagePing(remoteParty, message);
  }

  @Override public void handleTypingEvent(String callId, boolean wasHandledLocally,
                                          String displayName) {
    this.mPTAPISoftphoneDelegate.onTyping(callId, wasHandledLocally, displayName);
  }

  @Override public void handleRegistrationStateChanged(int statusCode) {
    // The status code is only logged; the state is re-read from the wrapper and published to the
    // delegate.
    mLogger.log(Level.FINEST, "Handling Registration Status Change, sipStatusCode:" + statusCode);

    // Publish the current registration status.
    this.getRegistrationInfo();
  }

  @Override public boolean isNativeCallInProgress() {
    // Any native state other than idle, such as ringing or off-hook, counts as a call in progress.
    return this.mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
  }

  @Override public boolean isNetworkConnected() {
    // Both NOT_CONNECTED and UNKNOWN count as disconnected; every other network type counts as
    // connected.
    return this.mNetworkReachability.getNetworkType() != NetworkType.NOT_CONNECTED
        && this.mNetworkReachability.getNetworkType() != NetworkType.UNKNOWN;
  }

  @Override public NetworkType getNetworkType() {
    return mNetworkReachability.getNetworkType();
  }

  public void recordWAV(String outputWavFileName) {
    this.mAudioController.recordWAV(outputWavFileName);
  }

  public void playWAV(String playBackFilePath, boolean isPlayBackRepeated) {
    this.mAudioController.playWAV(playBackFilePath, isPlayBackRepeated);
  }

  @Override
  public void queryLogEvents() {
    this.mSoftphoneWrapper.queryLogEvents();
  }

  /**
   * Returns true only on a mobile network, with a wrapper that exists, is unregistered and has no
   * SRV records left to try; every other case returns false.
   */
  @Override
  public boolean isCarrierBlockingVoIP() {
    boolean isCarrierBlockingVoIP = false;
    if (mNetworkReachability.getNetworkType() == NetworkType.MOBILE) {
      if ((null != this.mSoftphoneWrapper) && (!this.mSoftphoneWrapper.isRegistered())) {
        boolean hasMoreSrvRecordsForRegistration = Softphone.hasMoreSrvRecordsToPerformRegistration();
        if (!hasMoreSrvRecordsForRegistration) {
          isCarrierBlockingVoIP = true;
        }
      }
    }
    return isCarrierBlockingVoIP;
  }

  @Override public void getRegistrationInfo() {

    if (mPTAPISoftphoneDelegate != null && mSoftphoneWrapper != null) {
      RegistrationState registrationState = this.mSoftphoneWrapper.getRegistrationState();

      RegistrationInfo registrationInfo = null;
      // A registration URI and protocol are supplied only for REGISTERED; every other state is
      // reported with null info.
      if (registrationState == RegistrationState.REGISTERED) {
        registrationInfo = new
                RegistrationInfo(this.mSoftphoneWrapper.getRegistrationUri(),
                this.mSoftphoneWrapper.getRegistrationProtocol());
      }
      mLogger.log(Level.FINEST,
              "Delegating Registration State Change, RegistrationState:" + registrationState.toString());
      mPTAPISoftphoneDelegate.onRegistrationStateChanged(registrationState, registrationInfo);

    } else if (mPTAPISoftphoneDelegate != null) {
      RegistrationState registrationState = RegistrationState.NOT_REGISTERED;
      mLogger.log(Level.FINEST,
              "Softphone not available, Delegating Registration State, RegistrationState:" + registrationState.toString());
      mPTAPISoftphoneDelegate.onRegistrationStateChanged(registrationState, null);
    }
  }

  /**
   * Returns false when there is no wrapper.
   */
  @Override public boolean isRegistered() {
    boolean registered = false;
    if (mSoftphoneWrapper != null) {
      registered = mSoftphoneWrapper.isRegistered();
    }
    return registered;
  }

  /**
   * Returns null when there is no wrapper; getRegistrationProtocol below follows the same rule.
   */
  public String getRegistrationUri() {
    String regUri = null;
    if (mSoftphoneWrapper != null) {
      regUri = mSoftphoneWrapper.getRegistrationUri();
    }
    return regUri;
  }

  public String getRegistrationProtocol() {
    String regProtocol = null;
    if (mSoftphoneWrapper != null) {
      regProtocol = mSoftphoneWrapper.getRegistrationProtocol();
    }
    return regProtocol;
  }

  @Override public String getLog() {
    return this.mSoftphoneWrapper.getLog();
  }

  @Override
  public void clearLog() {
    // Any exception is logged at WARNING instead of being thrown; dumpLog below handles errors the
    // same way.
    try {
      mSoftphoneWrapper.clearLog();
    } catch (Exception ex) {
      mLogger.log(Level.WARNING, "Failed to clear log", ex);
    }
  }

  @Override
  public void dumpLog() {
    try {
      mSoftphoneWrapper.dumpLog();
    } catch (Exception ex) {
      mLogger.log(Level.WARNING, "Failed to dump log", ex);
    }
  }

  @Override
  public void triggerNativeCrash() {
    this.mSoftphoneWrapper.triggerNativeCrash();
  }

  public void clearSRVCache() {
    this.mSoftphoneWrapper.clearSRVCache();
  }

  /**
   * With a wrapper and equal account info this is a no-op. Otherwise preferences are reapplied to
   * the shared settings, the wake lock is released and rebuilt, and a new wrapper is created.
   * Every failure is logged at SEVERE and swallowed.
   */
  @Override public void registerWithSIPAccountInfo(SIPAccountInfo sipAccountInfo) {
    try {
      if (mSoftphoneWrapper != null) {
        if (mSipAccountInfo.equals(sipAccountInfo)) {
          mLogger.log(Level.INFO, "registerWithSIPAccountInfo() : Skipping re-registration since SIPAccountInfo has not changed");
          return;
        }
        mLogger.log(Level.INFO, "registerWithSIPAccountInfo() : Re-registering since SIPAccountInfo has changed ...");
      } else {
        mLogger.log(Level.INFO, "registerWithSIPAccountInfo() : Registering...");
      }

      boolean isAppSettingOverrided =
              PTAPIPreferenceManager.getInstance(mContext).shouldOverrideServerSettings(mContext);
      PTAPIPreferenceManager.getInstance(mContext)
              .updateSettingsFromPreferences(mContext, mDeviceSettings, isAppSettingOverrided);
      mWakeLock.release();
      mWakeLock = new WakeLock(mDeviceSettings, mContext);
      // Uses the new account info, so a change of protocol or SRV address points the wrapper at a
      // different cache file.
      String srvCacheFilename = getSRVCacheFilename(sipAccountInfo);

      mSoftphoneWrapper =
              Library.createSoftphone(
                      sipAccountInfo,
                      mContext.getFileStreamPath(srvCacheFilename).getAbsolutePath());
      // Copied only after the wrapper is created; if creation throws, the old info stays, and the
      // next call with the same info is not skipped.
      mSipAccountInfo.copy(sipAccountInfo);
    } catch (Exception ex) {
      mLogger.log(Level.SEVERE, "Failed to initialize registration", ex);
    }
  }

  @Override public void unregister() {
    try {
      // Does nothing without a wrapper; unregister failures are logged, not thrown.
      if (mSoftphoneWrapper != null) {
        mSoftphoneWrapper.unregister();
      }
    } catch (UnregisterException ex) {
      mLogger.log(Level.SEVERE, "Failed to unregister", ex);
    }
  }

  @Override public void hold() {
    try {
      // The hold methods act only on the active call; with none, they do nothing, and hold
      // failures are logged at FINEST.
      PTAPICall activeCall = mCallSet.getActiveCall();
      if (activeCall != null) {
        activeCall.putOnHold(true);
      }
    } catch (HoldCallException ex) {
      mLogger.log(Level.FINEST, "hold : Failed to put active call on hold", ex);
    }
  }

  @Override public void toggleHold() {
    try {
      PTAPICall activeCall = mCallSet.getActiveCall();
      if (activeCall != null) {
        // Puts the call in the opposite of its current hold state.
        activeCall.putOnHold(!activeCall.isOnHold());
      }
    } catch (HoldCallException ex) {
      mLogger.log(Level.FINEST, "toggleHold : Failed to change hold state of active call", ex);
    }
  }

  @Override public void unHold() {
    try {
      PTAPICall activeCall = mCallSet.getActiveCall();
      if (activeCall != null) {
        activeCall.putOnHold(false);
      }
    } catch (HoldCallException ex) {
      mLogger.log(Level.FINEST, "unHold : Failed to take active call off hold", ex);
    }
  }

  @Override
  public void endCalls() {
    // Every call in the set is ended with the TERMINATED_BY_CLIENT disposition.
    mCallSet.endCallsWithDisposition(CallDisposition.TERMINATED_BY_CLIENT);
  }

  @Override public ArrayList<PTAPICallBase> getActiveCallList() {
    // Returns a new list, so the caller can change it without affecting the call set; the call
    // objects inside are shared.
    return new ArrayList<PTAPICallBase>(mCallSet.getActiveCallList());
  }

  @Override
  public void handleLogEvents(LogEvent[] events) {

    // A fixed-size list view backed by the events array.
    List<LogEvent> entries = Arrays.asList(events);

    // Hand the fetched log events to the delegate.
    mPTAPISoftphoneDelegate.onLogEventsFetched(entries);
  }

  /**
   * Allows one call at a time. A PlaceCallFailedException sends the delegate a TERMINATED event
   * with a fresh synthetic id and empty statistics before it is rethrown. Other exceptions are
   * wrapped without notifying the delegate.
   */
  @Override
  public PTAPICall placeCall(PhoneAddress fromAddress, PhoneAddress toAddress,
      boolean enableSrtp, String woopraHeader) throws PlaceCallFailedException {

    try {
      // The carrier check is only logged; it does not stop the call.
      mLogger.log(Level.FINEST, "Does Carrier Allow VOIP:" + !isCarrierBlockingVoIP());

      if (anyCallsInProgress()) {
        throw new PlaceCallFailedException(fromAddress.getNumber(), "Call already in progress");
      }

      Call softphoneCall =
          mSoftphoneWrapper.placeCall(fromAddress.getNumber(), toAddress.getNumber(), enableSrtp);
      PTAPICall ptAPICall = mCallFactory.createOutboundCall(softphoneCall, fromAddress, enableSrtp);
      // The call is added to the set and the wake lock is taken only after the library has
      // returned a call.
      mCallSet.addCall(ptAPICall);
      mWakeLock.acquire();
      return ptAPICall;
    } catch (PlaceCallFailedException ex) {
      mLogger.log(Level.FINEST, "Failed to place a call with an error:" + ex.getMessage());
      mPTAPISoftphoneDelegate.onCallStateChanged(createFailedOutgoingCallId(), CallState.TERMINATED,
          false, new CallStatisticsSnapshot());
      throw ex;
    } catch (Exception ex) {
      mLogger.log(Level.FINEST, "Failed to place a call with an error:" + ex.getMessage());
      throw new PlaceCallFailedException(fromAddress.getNumber(), ex);
    }
  }

  /**
   * Dials each tone, then sleeps remoteNotificationInterval ms on the calling thread; three tones
   * at 100 ms block for about 300 ms. Without a wrapper it still sleeps for each tone. Any
   * failure, including an interruption or a negative interval rejected by Thread.sleep, becomes
   * SendDTMFException carrying the whole vector; tones already dialed stay dialed.
   */
  @Override
  public void sendDTMF(Vector<DTMFTone> dtmfTones, int localNotificationInterval,
      int remoteNotificationInterval) throws SendDTMFException {

    try {

      for (DTMFTone tone : dtmfTones) {

        if (mSoftphoneWrapper != null) {
          this.mSoftphoneWrapper.dialDTMF(tone.getAsciiCode(), true);
        } else {
          mLogger.log(Level.WARNING, " sendDTMF: no Softphone - nothing to do");
        }

        Thread.sleep(remoteNotificationInterval);
      }
    } catch (Exception ex) {
      throw new SendDTMFException(dtmfTones, ex);
    }
  }

  /**
   * Dials one tone with no delay; failures are logged at SEVERE, and a missing wrapper only logs a
   * warning.
   */
  @Override public void dialDTMF(DTMFTone tone) {

    if (mSoftphoneWrapper != null) {

      try {
        this.mSoftphoneWrapper.dialDTMF(tone.getAsciiCode(), true);
      } catch (DialDTMFException ex) {
        mLogger.log(Level.SEVERE, "Failed to dial DTMF on call", ex);
      }
    } else {
      mLogger.log(Level.WARNING, " dialDTMF: no Softphone - nothing to do");
    }
  }

  @Override
  public void sendDTMF(Vector<DTMFTone> dtmfTones) throws SendDTMFException {
    sendDTMF(dtmfTones, DEFAULT_TONE_DURATION_MSECS, DEFAULT_INTERVAL_BETWEEN_TONE_MSECS);
  }

  @Override public void handleForeground() {
    // Lifecycle changes go straight to the library, not through the wrapper; handleBackground does
    // the same.
    Library.handleForeground();
  }

  @Override public void handleBackground() {
    Library.handleBackground();
  }

  @Override public void handleBatteryStateChanged(BatteryInfo batteryInfo) {
    // Battery updates from the monitor set up in the constructor are passed straight to the
    // delegate.
    mPTAPISoftphoneDelegate.onBatteryStateChanged(batteryInfo);
  }

  /**
   * Tears down configuration, then the wrapper (when present), the global logger, the battery
   * monitor and finally the library. The wrapper is nulled so that null-checked methods do nothing
   * afterwards.
   */
  @Override public void destroy() {
    mLogger.log(Level.FINEST, "Destroying PTAPISoftphone...");
    mConfigurationSettings.destroy();
    if (mSoftphoneWrapper != null) {
      mSoftphoneWrapper.destroy();
    }
    mSoftphoneWrapper = null;
    SIPLogger.resetInstance();
    mBatteryMonitor.stop();
    Library.destroy();
  }
}
