/*
 * Client-side softphone that runs in the integrator's process and drives a separately bound
 * PTAPIService almost entirely through broadcast intents limited to its own package. Construction
 * stores the account and server settings in the default shared preferences. It then creates a call
 * set and a client receiver that share that set and use this object as their delegate, and binds
 * the service with the same settings passed as extras. Commands such as hold, mute, DTMF and
 * registration each build one intent and broadcast it, so they return before the service has
 * acted. Events come back through the delegate methods here, which cache registration state,
 * connection quality and network type and then pass each event on to the integrator's delegate.
 */
package com.galvidex.voice.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.google.gson.GsonBuilder;
import com.galvidex.voice.CallState;
import com.galvidex.voice.CallType;
import com.galvidex.voice.ConnectionQuality;
import com.galvidex.voice.DTMFTone;
import com.galvidex.voice.LogEvent;
import com.galvidex.voice.system.NetworkType;
import com.galvidex.voice.PTAPICallBase;
import com.galvidex.voice.PTAPILogger;
import com.galvidex.voice.PTAPISoftphoneBase;
import com.galvidex.voice.PTAPISoftphoneDelegate;
import com.galvidex.voice.PhoneAddress;
import com.galvidex.voice.R;
import com.galvidex.voice.RegistrationInfo;
import com.galvidex.voice.exceptions.CallNotFoundException;
import com.galvidex.voice.exceptions.PlaceCallFailedException;
import com.galvidex.voice.system.BatteryInfo;
import com.galvidex.voice.system.CallStatisticsSnapshot;
import com.galvidex.voice.system.DeviceSettings;
import com.galvidex.voice.system.DeviceSettingsProvider;
import com.galvidex.voice.system.PTAPIPreferenceManager;
import com.galvidex.voice.system.RegistrationState;
import com.galvidex.voice.system.SIPAccountInfo;
import com.galvidex.voice.system.SIPLogger;
import com.galvidex.voice.system.SIPProtocolType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

public class PTAPISoftphoneAsync extends PTAPISoftphoneBase implements PTAPISoftphoneDelegate {

	private static final String TAG = "PTAPISoftphoneAsync : ";

	/** The client delegate that will receive client callbacks. */
	private PTAPISoftphoneDelegate mSoftphoneDelegate;

	/** The call set. */
	private PTAPICallSetAsync mCallSet;

	/** The client receiver. */
	private PTAPIClientReceiver mClientReceiver;

	/** Service connection.. for lifecycle. */
	private ServiceConnection mConnection = new ServiceConnection() {
		// The binder is never kept, because all commands go out as broadcasts. The connection
		// exists only to keep the service bound and to log its lifecycle.
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mLogger.log(Level.FINEST,TAG+"onServiceConnected");
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			mLogger.log(Level.FINEST,TAG+"onServiceDisconnected");
		}
	};

	/** The logger. */
	private PTAPILoggerDecorator mLogger;

	/** The last known registration state. Cache the status. */
	private RegistrationState mLastRegistrationState = RegistrationState.NONE;

	/** Flag to prevent multiple destroy calls */
	private boolean mHasBeenDestroyed = false;

	/** The context the service was bound on. */
	private Context mBindContext;

	/**
	 * Public constructor. 
	 * 
	 * @param context the integrator's context. 
	 * @param delegate the client delegate that will receive call backs.
	 * @param accountInfo authenticates the client and allows outgoing calls.
	 * @param logger the kernel logger.
	 * @param userAgentString name of your applications user agent.
	 * @param nameServer the name server address.
	 * @param querySettingsServer the settings server address.
	 */
	public PTAPISoftphoneAsync(
			Context context,
			PTAPISoftphoneDelegate delegate,
			SIPAccountInfo accountInfo,
			PTAPILogger logger,
			String userAgentString,
			String nameServer,
			String querySettingsServer) 
	{
		// mContext and mSipAccountInfo, used below, belong to the base class and must be set by
		// this call before updateSIPAccountInfo and saveToSharedPreferences read them.
		super(context, accountInfo);

		// The integrator's logger is installed on the process-wide logger from
		// PTAPIServiceLogger.get() before it is wrapped, so this object logs through the
		// integrator's logger.
		PTAPIServiceLogger.get().setCustomLogger(logger);
		mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), PTAPISoftphoneAsync.class.getSimpleName() + " : ");
		
		mSoftphoneDelegate = delegate;
		// The receiver built next is handed this same instance, and getActiveCallList, getCall and
		// placeCall read or add to it, so both see the same calls.
		mCallSet = new PTAPICallSetAsync();

		// Passing this object as the receiver's delegate routes its events to the on* methods
		// below rather than straight to the integrator's delegate.
		mClientReceiver = new PTAPIClientReceiver(context, mCallSet, this, logger);

		// This must run before the bind intent is built. The intent carries mSipAccountInfo as
		// JSON, and after this call it may hold values read from preferences instead of those in
		// accountInfo.
		updateSIPAccountInfo(accountInfo);

		// commit writes synchronously, so both server addresses are already in preferences when
		// bindService is called.
		saveToSharedPreferences(nameServer, querySettingsServer);

		Intent bindIntent = new Intent(context, PTAPIService.class);

		// These extra keys are the same ones reset sends with its reset broadcast, so both paths
		// pass the settings in one format.
		bindIntent.putExtra("sip_account_info", mSipAccountInfo.toJSON());
		bindIntent.putExtra("user_agent", userAgentString);
		bindIntent.putExtra("name_server", nameServer);
		bindIntent.putExtra("query_settings_server", querySettingsServer);

		// The bind context is kept apart from mContext because reset can replace mContext, while
		// unbindService must be called on the context that bound the service.
		mBindContext = context;
		// BIND_AUTO_CREATE creates the service if it is not running. The connection callbacks only
		// log, so the constructor does not wait for the service.
		context.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Both server addresses are stored under keys taken from string resources. Passing null to
	 * putString removes that key instead of storing a value.
	 */
	private void saveToSharedPreferences(String nameServer, String querySettingsServer) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putString(mContext.getString(R.string.preference_key_name_server), nameServer);
		editor.putString(mContext.getString(R.string.preference_key_settings_server), querySettingsServer);

		editor.commit();
	}

	/**
	 * The given account is copied into mSipAccountInfo. If the override preference is true (it
	 * defaults to false when absent), readFromSharedPreferences then loads stored values over it.
	 * Either way the result is written back, so preferences hold exactly what will be sent to the
	 * service. For example, with the flag false the caller's account is persisted, and with it
	 * true the stored values win.
	 */
	private void updateSIPAccountInfo(SIPAccountInfo accountInfo) {
		mSipAccountInfo.copy(accountInfo);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean overrideServerSettings = sharedPref.getBoolean(mContext.getString(
				R.string.preference_override_client_settings), false);

		if (overrideServerSettings) {
			mSipAccountInfo.readFromSharedPreferences(mContext);
		}

		mSipAccountInfo.writeToSharedPreferences(mContext);
	}

	/**
	 * @see PTAPISoftphoneBase#anyCallsInProgress()
	 */
	@Override
	public boolean anyCallsInProgress() {	
		// Scans the call set's active list and stops at the first call in progress. An empty list
		// gives false.
		for (PTAPICallBase c : getActiveCallList()) {
			if (c.isInProgress()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see PTAPISoftphoneBase#clearLog()
	 */
	@Override
	public void clearLog() {
		// setPackage limits delivery of the broadcast to receivers in this app's package. Every
		// command method below follows the same pattern.
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_CLEAR_LOG);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * Clears the SRV cache.
	 */
	public void clearSRVCache() {
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_CLEAR_SRV_CACHE);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#destroy()
	 */
	@Override
	public void destroy() {
		// destroy is reached both directly and from finalize. The flag makes every later call
		// return at once, so the receiver is not destroyed twice and the connection is not unbound
		// twice, which Android rejects with IllegalArgumentException.
		if (mHasBeenDestroyed) {
			return;
		}

		mHasBeenDestroyed = true;

		mClientReceiver.destroy();
		mClientReceiver = null;

		mBindContext.unbindService(mConnection);
	}

	/**
	 * @see PTAPISoftphoneBase#dialDTMF(DTMFTone)
	 */
	@Override
	public void dialDTMF(DTMFTone dtmfTone){
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_DIAL_DTMF);
		intent.setPackage(mContext.getPackageName());
		// The tone is sent in its toString form, so the receiving side must parse that text form.
		intent.putExtra("dtmf_tone", dtmfTone.toString());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#dumpLog()
	 */
	@Override
	public void dumpLog() {
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_DUMP_LOG);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#endCalls()
	 */
	@Override
	public void endCalls() {
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_END_CALLS);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * Destroys this softphone when it is garbage collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		// This runs on the finalizer thread during garbage collection. The mHasBeenDestroyed guard
		// makes it do nothing if destroy was already called.
		destroy();
	}

	/**
	 * @see PTAPISoftphoneBase#getActiveCall()
	 */
	@Override
	public PTAPICallAsync getActiveCall() {
		// Returns the first call in progress, or null if there is none. The cast assumes each
		// entry in the set is a PTAPICallAsync, as the ones placeCall adds are.
		for (PTAPICallBase c : getActiveCallList()) {
			if (c.isInProgress()) {
				return (PTAPICallAsync) c;
			}
		}
		return null;
	}

	/**
	 * @see PTAPISoftphoneBase#getActiveCallList()
	 */
	@Override
	public ArrayList<PTAPICallBase> getActiveCallList() {
		return mCallSet.getActiveCallList();
	}

	/**
	 * @see PTAPISoftphoneBase#getCall(java.lang.String)
	 */
	@Override
	public PTAPICallAsync getCall(String callId) {
		// A null from the call set is turned into CallNotFoundException whose message has the id
		// and the set size, for example "abc; PTAPICallSetAsync.size() = 2".
		PTAPICallAsync call = mCallSet.getCall(callId);

		if (call == null) {
			throw new CallNotFoundException(callId + "; PTAPICallSetAsync.size() = " + mCallSet.size());
		}

		return call;
	}

	/**
	 * Gets the in call stream.
	 * 
	 * @return the in call stream
	 */
	@Override
	public int getInCallStream() {
		// Returns 0 when DeviceSettingsProvider.get() gives null, and otherwise the device's
		// in-call stream.
		DeviceSettings deviceSettings = DeviceSettingsProvider.get();
		int stream = 0;
		if (deviceSettings != null) {
			stream = deviceSettings.getInCallStream();
		}
		return stream;
	}

	/**
	 * @see PTAPISoftphoneBase#getLog()
	 */
	@Override
	public String getLog() {
		// Unlike clearLog and dumpLog, which broadcast, this reads the SIPLogger singleton
		// directly in the caller's thread.
		return SIPLogger.getInstance().getLog();
	}

	/**
	 * @see PTAPISoftphoneBase#getNetworkType()
	 */
	@Override
	public NetworkType getNetworkType() {
		// The value is the cached network type that onConnectionQualityChanged updates, so it
		// changes only when that callback runs.
		return getLastNetworkType();
	}

	/**
	 * @see PTAPISoftphoneBase#getRegistrationInfo()
	 */
	@Override
	public void getRegistrationInfo() {
		// Nothing is returned here; the request is only broadcast.
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_REG_INFO);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#handleBackground()
	 */
	@Override
	public void handleBackground() {
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_HANDLE_BACKGROUND);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#handleForeground()
	 */
	@Override
	public void handleForeground() {
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_HANDLE_FOREGROUND);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#hold()
	 */
	@Override
	public void hold() {
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_HOLD);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#isMuted()
	 */
	@Override
	public boolean isMuted() {
		mLogger.log(Level.SEVERE, TAG+"isMuted(): " + Boolean.toString(PTAPIPreferenceManager.getInstance(mContext).getMuteStatus(mContext)));
		// Mute status comes from PTAPIPreferenceManager rather than from a call object, so it
		// reflects whatever status was last stored there.
		return PTAPIPreferenceManager.getInstance(mContext).getMuteStatus(mContext);
	}

	/**
	 * @see PTAPISoftphoneBase#isNetworkConnected()
	 */
	@Override
	public boolean isNetworkConnected() {
		// Any network type other than NOT_CONNECTED and UNKNOWN counts as connected.
		return (getNetworkType() != NetworkType.NOT_CONNECTED && getNetworkType() != NetworkType.UNKNOWN);
	}

	/**
	 * @deprecated Use {@link PTAPISoftphoneDelegate#onRegistrationStateChanged(RegistrationState, RegistrationInfo)}
	 * @see PTAPISoftphoneBase#isRegistered()
	 */
	@Override
	@Deprecated
	public boolean isRegistered() {
		// This uses only the state cached by onRegistrationStateChanged. That state starts as
		// NONE, so the method returns false until the first registration callback arrives.
		return (mLastRegistrationState == RegistrationState.REGISTERED);
	}

	/**
	 * @see PTAPISoftphoneBase#isSpeakerOn()
	 */
	@Override
	public boolean isSpeakerOn() {
		// Speakerphone state is read straight from the platform AudioManager, not from any cached
		// or service-side state.
		AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.isSpeakerphoneOn();
	}

	/**
	 * @see PTAPISoftphoneBase#mute()
	 */
	@Override
	public void mute() {	
		mLogger.log(Level.FINEST,TAG+"mute");
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_SET_MUTE);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneDelegate#onBatteryStateChanged(BatteryInfo)
	 */
	@Override
	public void onBatteryStateChanged(BatteryInfo batteryInfo) {
		mSoftphoneDelegate.onBatteryStateChanged(batteryInfo);	
	}

	/**
	 * @see PTAPISoftphoneDelegate#onCallEstablished(PTAPICallBase)
	 */
	@Override
	public void onCallEstablished(PTAPICallBase call) {
		// NOTE: Unused callback
	}

	/**
	 * @see PTAPISoftphoneDelegate#onCallStateChanged(String, CallState, boolean, CallStatisticsSnapshot)
	 */
	@Override
	public void onCallStateChanged(String CallId, CallState callState, boolean isMuted, CallStatisticsSnapshot stats) {
		mLogger.log(Level.FINEST,"PTAPISoftphoneAsync.onCallStateChanged() : Call id = '" + CallId + "'. Call state = " + callState);
		mSoftphoneDelegate.onCallStateChanged(CallId, callState, isMuted, stats);
	}

	/**
	 * @see PTAPISoftphoneDelegate#onCallStatisticsUpdated(java.lang.String, com.galvidex.voice.system.CallStatisticsSnapshot)
	 */
	@Override
	public void onCallStatisticsUpdated(String CallId, CallStatisticsSnapshot stats) {
		mSoftphoneDelegate.onCallStatisticsUpdated(CallId, stats);
	}

	/**
	 * @see PTAPISoftphoneDelegate#onConnectionQualityChanged(ConnectionQuality, NetworkType)
	 */
	@Override
	public void onConnectionQualityChanged(ConnectionQuality quality, NetworkType type) {
		// Quality and type are cached before forwarding, so getNetworkType and isNetworkConnected
		// already give the new values inside the integrator's callback.
		mLastConnectionQuality = quality;
		mLastNetworkType = type;
		mSoftphoneDelegate.onConnectionQualityChanged(quality, type);
	}

	/**
	 * @see PTAPISoftphoneDelegate#onException(Throwable)
	 */
	@Override
	public void onException(Throwable e) {
		// The exception is logged here before forwarding. placeCall also reports its refusal
		// through this path rather than throwing.
		mLogger.log(Level.SEVERE, "onException", e);
		mSoftphoneDelegate.onException(e);
	}

	/**
	 * @see PTAPISoftphoneDelegate#onHoldStateChanged(java.lang.String)
	 */
	@Override
	public void onHoldStateChanged(String CallId) {
		mSoftphoneDelegate.onHoldStateChanged(CallId);
	}

	/**
	 * @see PTAPISoftphoneDelegate#onIncomingCall(PTAPICallBase)
	 */
	@Override
	public void onIncomingCall(PTAPICallBase call) {
		mSoftphoneDelegate.onIncomingCall(call);
	}

	/**
	 * @see PTAPISoftphoneDelegate#onLogEventsFetched(java.util.List)
	 */
	@Override
	public void onLogEventsFetched(List<LogEvent> logs) {
		mSoftphoneDelegate.onLogEventsFetched(logs);	
	}

	/**
	 * @see PTAPISoftphoneDelegate#onMessagePing(java.lang.String, java.lang.String)
	 */
	@Override
	public void onMessagePing(String callId, String userId) {
		mSoftphoneDelegate.onMessagePing(callId, userId);
	}

	/**
	 * @see PTAPISoftphoneDelegate#onRegistrationStateChanged(RegistrationState, RegistrationInfo)
	 */
	@Override
	public void onRegistrationStateChanged(RegistrationState regState, RegistrationInfo regInfo) {
		// The state is cached before forwarding, so isRegistered already matches regState while
		// the integrator's callback runs.
		mLastRegistrationState = regState;
		mSoftphoneDelegate.onRegistrationStateChanged(regState, regInfo);
	}

	/**
	 * @see PTAPISoftphoneDelegate#onSoundChanged(java.lang.String, boolean, boolean)
	 */
	@Override
	public void onSoundChanged(String callId, boolean callmuted, boolean spkon) {
		mLogger.log(Level.FINEST,"PTAPISoftphoneAsync : onSoundChanged to client isMuted: "+ Boolean.toString(callmuted) +" isSpeakerOn: "+ Boolean.toString(spkon));
		mSoftphoneDelegate.onSoundChanged(callId, callmuted, spkon);
	}

	/**
	 * @see PTAPISoftphoneDelegate#onTyping(java.lang.String, boolean, java.lang.String)
	 */
	@Override
	public void onTyping(String CallId, boolean isTyping, String userId) {
		mSoftphoneDelegate.onTyping(CallId, isTyping, userId);	
	}

	/**
	 * @see PTAPISoftphoneBase#queryLogEvents()
	 */
	@Override
	public void queryLogEvents() {
		Intent intent = new Intent(Event.INTENT_ACTION_QUERY_LOG_EVENTS);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#registerWithSIPAccountInfo(SIPAccountInfo)
	 */
	@Override
	public void registerWithSIPAccountInfo(SIPAccountInfo accountInfo) {
		updateSIPAccountInfo(accountInfo);
		
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_REGISTER);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("sip_account_info", mSipAccountInfo.toJSON());
		mContext.sendBroadcast(intent);
	}

	/**
	 * Resets the softphone with new settings. The SRV cache is reset unless the
	 * protocol and its registration SRV address are unchanged.
	 */
	public void reset(
			Context context,
			PTAPISoftphoneDelegate listener,
			SIPAccountInfo accountInfo,
			PTAPILogger logger,
			String udpGenerationCountUA,
			String nameServer,
			String querySettingsServer)
	{
		// The flag defaults to true, so any change of protocol resets the SRV cache. With the same
		// protocol, UDP and TCP compare their own registration SRV address ignoring case, so an
		// address that differs only in letter case gives false. Any other protocol never resets.
		boolean srvResetFlag = true;
		// This comparison must run before updateSIPAccountInfo below overwrites mSipAccountInfo,
		// or it would compare the new account with itself.
		if (accountInfo.getProtocolType() == mSipAccountInfo.getProtocolType()) {
			switch (accountInfo.getProtocolType()) {
			case UDP: srvResetFlag = !accountInfo.getUdpRegistrationSRVAddress().equalsIgnoreCase(mSipAccountInfo.getUdpRegistrationSRVAddress()); break;
			case TCP: srvResetFlag = !accountInfo.getTcpRegistrationSRVAddress().equalsIgnoreCase(mSipAccountInfo.getTcpRegistrationSRVAddress()); break;
			default:
				srvResetFlag = false;
				break;
			}
		}
		
		// mContext is replaced but mBindContext is not, so destroy still unbinds from the context
		// that originally bound the service.
		mContext = context;
		mSoftphoneDelegate = listener;
		// A new call set replaces the old one. Calls tracked before the reset are no longer found
		// by getCall or getActiveCallList.
		mCallSet = new PTAPICallSetAsync();
		
		// The old receiver is destroyed before its replacement is built, which is handed the new
		// call set and the new context.
		mClientReceiver.destroy();
		mClientReceiver = new PTAPIClientReceiver(mContext, mCallSet, this, logger);

		PTAPIServiceLogger.get().setCustomLogger(logger);
		mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), PTAPISoftphoneAsync.class.getSimpleName() + " : ");

		// As in the constructor, the settings are stored in preferences before the reset intent is
		// built from mSipAccountInfo.
		updateSIPAccountInfo(accountInfo);

		saveToSharedPreferences(nameServer, querySettingsServer);

		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_RESET);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("sip_account_info", mSipAccountInfo.toJSON());
		// The value goes under the same "user_agent" key the constructor uses for the user agent
		// string.
		intent.putExtra("user_agent", udpGenerationCountUA);
		intent.putExtra("name_server", nameServer);
		intent.putExtra("query_settings_server", querySettingsServer);
		// This extra carries the flag worked out above, so the receiving side is told whether to
		// clear its SRV cache.
		intent.putExtra("srv_reset", srvResetFlag);

		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#sendDTMF(java.util.Vector, int, int)
	 */
	@Override
	public void sendDTMF(Vector<DTMFTone> dtmfToneList, int toneDuration, int intervalSeconds) {		
		// The tones are passed to the service as a JSON string.
		String dtmfToneListString = new GsonBuilder().create().toJson(dtmfToneList);

		// The tones are serialized by Gson into a JSON array string. The duration and interval are
		// passed unchanged as separate extras.
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_SEND_DTMF);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("dtmf_string", dtmfToneListString);
		intent.putExtra("tone_duration", toneDuration);
		intent.putExtra("tone_interval_secs", intervalSeconds);
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#toggleHold()
	 */
	@Override
	public void toggleHold() {	
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_TOGGLE_HOLD);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#toggleMute()
	 */
	@Override
	public void toggleMute() {	
		mLogger.log(Level.SEVERE,TAG+"toggleMute() ");
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_TOGGLE_MUTE);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#toggleSpeakerOn()
	 */
	@Override
	public void toggleSpeakerOn() {	
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_TOGGLE_SPEAKER_ON);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);	
	}

	/**
	 * @see PTAPISoftphoneBase#triggerNativeCrash()
	 */
	@Override
	public void triggerNativeCrash() {
		Intent intent = new Intent(Event.INTENT_ACTION_TRIGGER_NATIVE_CRASH);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);		
	}

	/**
	 * @see PTAPISoftphoneBase#unHold()
	 */
	@Override
	public void unHold() {	
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_UNHOLD);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#unMute()
	 */
	@Override
	public void unMute() {	
		mLogger.log(Level.SEVERE,TAG+"unMute() ");
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_UNMUTE);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#unregister()
	 */
	@Override
	public void unregister() {	
		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_UNREGISTER);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * @see PTAPISoftphoneBase#placeCall(com.galvidex.voice.PhoneAddress, com.galvidex.voice.PhoneAddress, boolean, java.lang.String)
	 */
	@Override
	public PTAPICallAsync placeCall(PhoneAddress to, PhoneAddress from, boolean usePstn, String geoLocationStr) {
		// Only one call may be in progress at a time. If one is, the failure is reported through
		// onException as PlaceCallFailedException and null is returned instead of throwing.
		if (anyCallsInProgress()) {
			onException(new PlaceCallFailedException(to.toString(), "Call already in progress"));
			return null;
		}

		// The call is added to the call set before the broadcast, so it is already tracked when
		// the request goes out. The same object is returned to the caller at once.
		PTAPICallAsync outgoingCall = new PTAPICallAsync(mContext, to, CallType.OUTGOING, "", usePstn);
		mCallSet.addOutgoingCall(outgoingCall);

		Intent intent = new Intent(Event.INTENT_ACTION_SOFTPHONE_PLACE_CALL);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("phone_address", to.toString());
		intent.putExtra("caller_id", from.toString());
		intent.putExtra("use_pstn", usePstn);
		intent.putExtra("geo_location_header", geoLocationStr);

		mContext.sendBroadcast(intent);

		return outgoingCall;
	}	
}
