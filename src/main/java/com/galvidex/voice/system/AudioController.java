/*
 * Saves the device's audio settings into a private preference store when a call's audio starts. It
 * then sets the mode, speaker, Bluetooth SCO and in-call volume for the call, and puts the saved
 * values back when the call ends. onSetupAudio runs actualSetAudioInCall, which takes a snapshot
 * with saveAudioState before changing anything. onTeardownAudio runs actualUnsetAudioInCall, which
 * writes the call volume into the device settings, restores the snapshot and then forces normal
 * mode. The in-memory mHaveSetAudioMode flag and the stored isSavedAudioState flag together keep
 * setup from running twice and teardown from restoring without a snapshot.
 */
package com.galvidex.voice.system;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.galvidex.voice.client.PTAPILoggerDecorator;
import com.galvidex.voice.client.PTAPIServiceLogger;
import com.galvidex.voice.exceptions.SettingsParseException;

import java.util.logging.Level;

public class AudioController implements AudioControllerInterface {

	private final Context mContext;
	private final PTAPILoggerDecorator mLogger;
	private final AudioManager mAudioManager;
	/**
	 * Holds the pre-call snapshot; its isSavedAudioState flag says whether a snapshot is waiting
	 * to be restored.
	 */
	private final SharedPreferences mAudioPreferences;
	/**
	 * Per-device switches that choose which branch setup and restore take, and that supply the
	 * in-call stream and the starting volume.
	 */
	private final DeviceSettings mAudioSettings;
	
	private static final String TAG = "PJSUAAudioController : ";
	
	private static final String AUDIO_SHARED_PREFERENCE_NAME = "audio";

	private static final String PREFERENCE_KEY_VIBRATE_RING = "savedVibrateRing";
	private static final String PREFERENCE_KEY_VIBRATE_NOTIFICATION = "savedVibrateNotif";
	private static final String PREFERENCE_KEY_VOLUME = "savedVolume";
	private static final String PREFERENCE_KEY_SPEAKER_PHONE = "savedSpeakerPhone";
	private static final String PREFERENCE_KEY_RINGER_MODE = "savedRingerMode";
	private static final String PREFERENCE_KEY_MODE = "savedMode";
	private static final String PREFERENCE_KEY_IS_SAVED_AUDIO_STATE = "isSavedAudioState";

	private static final String PREFERENCE_KEY_SAVED_ROUTE = "savedRoute";
	private static final String EXTRA_VOLUME_STREAM_TYPE = "org.openintents.audio.extra_stream_type";
	private static final String EXTRA_VOLUME_INDEX = "org.openintents.audio.extra_volume_index";
	private static final String EXTRA_RINGER_MODE = "org.openintents.audio.extra_ringer_mode";
	private static final String AUDIO_VOLUME_UPDATE_ACTION = "org.openintents.audio.action_volume_update";
	/**
	 * Placed in the ringer-mode extra of volume broadcasts, which carry no ringer mode of their
	 * own.
	 */
	private static final int EXTRA_VALUE_UNKNOWN = -9999;
	
	
	/**
	 * True between a completed setup and its teardown, so a second setup cannot overwrite the
	 * snapshot with in-call values.
	 */
	private boolean mHaveSetAudioMode = false;
	
	public AudioController(Context context, DeviceSettings deviceSettings)
	{
		mContext = context;
		mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), TAG);
		mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		mAudioSettings = deviceSettings;
		mAudioPreferences = mContext.getSharedPreferences(AUDIO_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Only the flag is cleared and the stored values stay, so a teardown without a fresh setup
	 * restores nothing. commit writes synchronously.
	 */
	public void init() throws SettingsParseException
	{
	    //clear any previously saved audio state.
		SharedPreferences.Editor prefEditor = mAudioPreferences.edit();
		prefEditor.putBoolean(PREFERENCE_KEY_IS_SAVED_AUDIO_STATE, false);
		prefEditor.commit();
	}
	
	@Override
	public void delayedInitializeAudio() throws SettingsParseException {
		if (mAudioSettings.useLateToggleMode()) 
		{
			mLogger.log(Level.FINEST,"useLateToggleMode.");
			// Cycles the mode through normal and back to the mode it had, so the final mode is
			// unchanged.
			int currentAudioMode = mAudioManager.getMode();
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
			mAudioManager.setMode(currentAudioMode);
		}
	}

	public boolean isSpeakerphoneOn()
	{
		mLogger.log(Level.FINEST, "isSpeakerphoneOn " + mAudioManager.isSpeakerphoneOn());
		return mAudioManager.isSpeakerphoneOn();
	}
	
	public void playWAV(String filePath, boolean throughSpeaker)
	{
		// not implemented
	}
	
	public void recordWAV(String filePath)
	{
		// not implemented
	}
	
	@Override
	public void setSpeakerphoneOn(boolean speaker, boolean stopBT)
	{
		mLogger.log(Level.FINEST, "setSpeakerphoneOn: " + Boolean.toString(speaker));
		// With Bluetooth connected and stopBT set, SCO takes the opposite of the speaker state:
		// speaker on stops SCO and speaker off starts it. In every other case SCO is stopped, even
		// when stopBT is false.
		if (isBlueToothConnected() && stopBT)
		{
			setBluetoothOn(!speaker);
		}
		else
		{
			setBluetoothOn(false);
		}
		
		mAudioManager.setSpeakerphoneOn(speaker);
	}
	
	public void toggleSpeakerOn()
	{
		mLogger.log(Level.FINEST, "toggleSpeaker");
		// Passes true, so a connected Bluetooth link is switched the opposite way to the new
		// speaker state.
		setSpeakerphoneOn(!mAudioManager.isSpeakerphoneOn(), true);
	}

	/* (non-Javadoc)
	 * @see com.galvidex.voice.system.AudioControllerInterface#onSetupAudio(int)
	 */
	@Override
	public void onSetupAudio(int microphoneSource) throws SettingsParseException {
		mLogger.log(Level.FINEST, "setAudioInCall");
		// Does nothing if a setup is already in effect.
		actualSetAudioInCall();
	}

	/* (non-Javadoc)
	 * @see com.galvidex.voice.system.AudioControllerInterface#onTeardownAudio()
	 */
	@Override
	public void onTeardownAudio() throws SettingsParseException {
		mLogger.log(Level.FINEST,"unsetAudioInCall");
		actualUnsetAudioInCall();
		// after the call always go back to normal mode.
		mLogger.log(Level.FINEST,"onTeardownAudio: mAudioManager.setMode(AudioManager.MODE_NORMAL)");
		// This runs after the restore, so whatever mode the snapshot held is overridden by normal
		// at the end of every teardown, even when no restore happened.
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
	}

	/* (non-Javadoc)
	 * @see com.galvidex.voice.system.AudioControllerInterface#onGetMicrophoneSource()
	 */
	@Override
	public int onGetMicrophoneSource() throws SettingsParseException
	{
		return mAudioSettings.onGetMicrophoneSource();
	}

	
	/**
	 * Synchronized with unset, save and restore, so setup and teardown on different threads cannot
	 * interleave their device changes. The snapshot is taken before any mode, route or volume
	 * change, so it holds pre-call values.
	 */
	private synchronized void actualSetAudioInCall() throws SettingsParseException
	{
		if (mHaveSetAudioMode)
		{
			return;
		}
		saveAudioState();

		// Without the WebRTC setting, mode, routing, mic mute and Bluetooth are all set here; with
		// it, only the speaker state and an optional mode switch are touched.
		if (!mAudioSettings.useWebRTCImpl()) {
			int targetMode = getAudioTargetMode();
			if(mAudioSettings.generateForSetCall()){
				int sound = 41;
				mLogger.log(Level.FINEST,"mAudioSettings.generateForSetCall()");
				// Plays a tone on the voice-call stream at volume 1, stops it at once and releases
				// the generator to free its native resources.
				ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 1);
				tg.startTone(sound);
				tg.stopTone();
				tg.release();
			}


			// With useGalaxyFix on and a target other than in-call, the mode passes through
			// in-call first; for example, a normal target gives in-call and then normal.
			if (targetMode != AudioManager.MODE_IN_CALL &&
					mAudioSettings.useGalaxyFix())
			{
				mLogger.log(Level.FINEST,"useGalaxyFix AudioManager.MODE_IN_CALL");
				mAudioManager.setMode(AudioManager.MODE_IN_CALL);
			}

			mLogger.log(Level.FINEST,"mAudioManager.setMode() " + Integer.toString(targetMode));
			mAudioManager.setMode(targetMode);

			if (mAudioSettings.useRoutingApi()) {
				mLogger.log(Level.FINEST,"mAudioSettings.useRoutingApi()");
				int intRoute;
				// The route follows the current speaker state, speaker or earpiece, and is applied
				// to all route masks for the target mode.
				if (mAudioManager.isSpeakerphoneOn())
				{
					intRoute = AudioManager.ROUTE_SPEAKER;
				}
				else
				{
					intRoute = AudioManager.ROUTE_EARPIECE;
				}
				mAudioManager.setRouting(targetMode, intRoute, AudioManager.ROUTE_ALL);
			} else {
				mLogger.log(Level.FINEST,"mAudioManager.setSpeakerphoneOn() " + Boolean.toString(mAudioManager.isSpeakerphoneOn()));
				// Re-applies the current speaker state unchanged through the setter.
				mAudioManager.setSpeakerphoneOn(mAudioManager.isSpeakerphoneOn());
			}

			mAudioManager.setMicrophoneMute(false);

			// SCO is started only if an A2DP or SCO link is already on.
			if (isBlueToothConnected())
			{
				setBluetoothOn(true);
			}

		} else {
			// With the speaker on and the mode-switch setting on, the mode goes to in-call before
			// the speaker is re-applied. With the speaker off, the speaker is re-applied first and
			// the mode then goes to normal.
			if (mAudioManager.isSpeakerphoneOn()) {
				if(mAudioSettings.useSetModeSpeakerphoneEnable()){
					mLogger.log(Level.FINEST,"mAudioManager.setMode(AudioManager.MODE_IN_CALL)");
					mAudioManager.setMode(AudioManager.MODE_IN_CALL);
				}
				mLogger.log(Level.FINEST,"mAudioManager.setSpeakerphoneOn() " + Boolean.toString(mAudioManager.isSpeakerphoneOn()));
				mAudioManager.setSpeakerphoneOn(mAudioManager.isSpeakerphoneOn());
			} else {
				mLogger.log(Level.FINEST,"mAudioManager.setSpeakerphoneOn() " + Boolean.toString(mAudioManager.isSpeakerphoneOn()));
				mAudioManager.setSpeakerphoneOn(mAudioManager.isSpeakerphoneOn());
				if(mAudioSettings.useSetModeSpeakerphoneEnable()){
					mLogger.log(Level.FINEST,"mAudioManager.setMode(AudioManager.MODE_NORMAL)");
					mAudioManager.setMode(AudioManager.MODE_NORMAL);
				}
			}
		}

		// Both paths end by setting the configured in-call stream to the configured starting
		// volume, with no flags and with a broadcast first.
		int streamType = mAudioSettings.getInCallStream();
		int volume = mAudioSettings.getInitialVolumeLevel();

		int flags = 0;
		setStreamVolume(streamType, volume, flags);

		// Set last, so a setup that throws part way leaves the flag false and a later call runs
		// again.
		mHaveSetAudioMode = true;
	}
	
	private synchronized void actualUnsetAudioInCall() throws SettingsParseException
	{
		mLogger.log(Level.FINEST,"actualUnsetAudioInCall");
		// Needs both a stored snapshot and a setup completed by this instance; otherwise this
		// method changes nothing.
		if (mAudioPreferences.getBoolean(PREFERENCE_KEY_IS_SAVED_AUDIO_STATE, false) && mHaveSetAudioMode)
		{
			if (isBlueToothConnected())
			{
				setBluetoothOn(false);
		    }

			int streamType = mAudioSettings.getInCallStream();
			// The call volume at teardown may differ from the starting level. It becomes the
			// starting level for the next setup and is also written to the per-call preferences.
			int volume = mAudioManager.getStreamVolume(streamType);
			mLogger.log(Level.FINEST,"(save for ptapi) getStreamVolume() inCallStream " + Integer.toString(streamType) 
					+ " volume " + Integer.toString(volume));
			
			mAudioSettings.setParameterByName("getInitialVolumeLevel", volume);
			PTAPIPreferenceManager.getInstance(mContext).updatePerCallPreferencesFromAudioSettings(mContext, volume);
			restoreAudioState();
			mHaveSetAudioMode = false;
		}
	}

	/**
	 * Broadcast when the volume is about to be changed
	 */
	private void broadcastVolumeWillBeUpdated(int streamType, int index ) {
		// Sends the stream and the new index to receivers of the volume-update action, with no
		// receiver permission.
		Intent intent = new Intent(AUDIO_VOLUME_UPDATE_ACTION);
		intent.putExtra(EXTRA_VOLUME_STREAM_TYPE, streamType);
		intent.putExtra(EXTRA_VOLUME_INDEX, index);
		intent.putExtra(EXTRA_RINGER_MODE, EXTRA_VALUE_UNKNOWN);
		mContext.sendBroadcast(intent, null);

	}
    
	private void setStreamVolume(int streamType, int volume, int flag)
	{
		broadcastVolumeWillBeUpdated(streamType, volume);
		mAudioManager.setStreamVolume(streamType, volume, flag);
	}
	
	private int getAudioTargetMode() throws SettingsParseException
	{
		// With the mode API setting on, the configured mode is ignored. With the tone setting,
		// speaker on gives in-call and speaker off gives normal; without it the mapping is
		// reversed. Only the configured-mode path is logged.
		int targetMode = mAudioSettings.getTargetMode();
		if (mAudioSettings.useModeApi())
		{
			if (mAudioSettings.generateForSetCall())
			{
				return mAudioManager.isSpeakerphoneOn() ?
						AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL;
			}
			else
			{
				return mAudioManager.isSpeakerphoneOn() ?
						AudioManager.MODE_NORMAL : AudioManager.MODE_IN_CALL;
			}
			
		}		
		mLogger.log(Level.FINEST,"getAudioTargetMode returning " + Integer.toString(targetMode));
		return targetMode;
	}
	
	private synchronized void saveAudioState() throws SettingsParseException
	{
		mLogger.log(Level.FINEST,"saveAudioState");
		// Records the vibrate settings for ringer and notification, the ringer mode and the
		// in-call stream volume. It then records either the route for the target mode or the
		// speaker state, matching the branch restore will take, and the current mode, and commits
		// synchronously with the flag set.
		SharedPreferences.Editor prefEditor = mAudioPreferences.edit();
		int saved_state = mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
		prefEditor.putInt(PREFERENCE_KEY_VIBRATE_RING, saved_state);
		mLogger.log(Level.FINEST, "mAudioManager.setVibrateSetting(VIBRATE_TYPE_RINGER) " + Integer.toString(saved_state));
		
		saved_state = mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
		prefEditor.putInt(PREFERENCE_KEY_VIBRATE_NOTIFICATION, saved_state);
		mLogger.log(Level.FINEST,"mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) " + Integer.toString(saved_state));
		
		saved_state = mAudioManager.getRingerMode();
		prefEditor.putInt(PREFERENCE_KEY_RINGER_MODE, saved_state);
		mLogger.log(Level.FINEST,"mAudioManager.getRingerMode() " + Integer.toString(saved_state));
		
		int inCallStream = mAudioSettings.getInCallStream();
		mLogger.log(Level.FINEST,"mAudioSettings.getInCallStream() " + Integer.toString(inCallStream));
		saved_state = mAudioManager.getStreamVolume(inCallStream);
		prefEditor.putInt(PREFERENCE_KEY_VOLUME, saved_state);
		mLogger.log(Level.FINEST,"mAudioManager.getStreamVolume(inCallStream) " + Integer.toString(saved_state));

		int targetMode = getAudioTargetMode();
		mLogger.log(Level.FINEST,"mAudioSettings.getAudioTargetMode() " + Integer.toString(targetMode));
		if (mAudioSettings.useRoutingApi())
		{
			prefEditor.putInt(PREFERENCE_KEY_SAVED_ROUTE, mAudioManager.getRouting(targetMode));
			mLogger.log(Level.FINEST,"mAudioManager.getRouting(targetMode) " + Integer.toString(mAudioManager.getRouting(targetMode)));
		}
		else
		{
			prefEditor.putBoolean(PREFERENCE_KEY_SPEAKER_PHONE, mAudioManager.isSpeakerphoneOn());
			mLogger.log(Level.FINEST,"mAudioManager.isSpeakerphoneOn() " + Boolean.toString(mAudioManager.isSpeakerphoneOn()));
		}
		prefEditor.putInt(PREFERENCE_KEY_MODE,mAudioManager.getMode());
		mLogger.log(Level.FINEST,"mAudioManager.getMode() " + Integer.toString(mAudioManager.getMode()));
		
		prefEditor.putBoolean(PREFERENCE_KEY_IS_SAVED_AUDIO_STATE, true);
		prefEditor.commit();
	}
	

	private final synchronized void restoreAudioState() throws SettingsParseException
	{
		mLogger.log(Level.FINEST,"restoreAudioState");
		if (!mAudioPreferences.getBoolean(PREFERENCE_KEY_IS_SAVED_AUDIO_STATE, false))
		{
			return;
		}

		int inCallStream = mAudioSettings.getInCallStream();
		// Falls back to 80% of the stream maximum when no volume was stored; for example, a
		// maximum of 7 gives 5.6, which truncates to 5.
		int volume = mAudioPreferences.getInt(PREFERENCE_KEY_VOLUME, (int) (mAudioManager.getStreamMaxVolume(inCallStream) * 0.80));
		int flags = 0;
		mLogger.log(Level.FINEST,"(ex ptapi) setStreamVolume() inCallStream " + Integer.toString(inCallStream) 
				+ " volume " + Integer.toString(volume) + " flags " + Integer.toString(flags));
		setStreamVolume(inCallStream, volume, flags);

		// Recomputed now, so it can differ from the mode used when saving if the speaker state
		// changed during the call.
		int targetMode = getAudioTargetMode();
		if (mAudioSettings.useRoutingApi()) 
		{
			mLogger.log(Level.FINEST,"mAudioManager.useRoutingApi()");
			// A missing route defaults to speaker; a missing speaker flag defaults to off.
			int route =  mAudioPreferences.getInt(PREFERENCE_KEY_SAVED_ROUTE, AudioManager.ROUTE_SPEAKER);
			mAudioManager.setRouting(targetMode, route, AudioManager.ROUTE_ALL);	
		}
		else
		{
			boolean isSpeakerphoneOn = mAudioPreferences.getBoolean(PREFERENCE_KEY_SPEAKER_PHONE, false);
			mLogger.log(Level.FINEST,"mAudioManager.setSpeakerphoneOn() " + Boolean.toString(isSpeakerphoneOn));
			mAudioManager.setSpeakerphoneOn(isSpeakerphoneOn);
		}

		int mode = mAudioPreferences.getInt(PREFERENCE_KEY_MODE, AudioManager.MODE_NORMAL);
		mLogger.log(Level.FINEST,"mAudioManager.setMode(AudioManager.MODE_NORMAL) " + Integer.toString(mode));
		mAudioManager.setMode(mode);
		
		// The flag is cleared last, so a restore that throws part way leaves the snapshot marked
		// for another attempt.
		SharedPreferences.Editor prefEditor = mAudioPreferences.edit();
		prefEditor.putBoolean(PREFERENCE_KEY_IS_SAVED_AUDIO_STATE, false);
		prefEditor.commit();
	}
	
	private boolean isBlueToothConnected()
	{
		// True if either A2DP audio or an SCO link is on.
		return (mAudioManager.isBluetoothA2dpOn() || mAudioManager.isBluetoothScoOn());
	}
	
	private void setBluetoothOn(boolean on)
	{
		mLogger.log(Level.FINEST,"setBluetoothOn: " + Boolean.toString(on));

		if (on)
		{
			mAudioManager.setBluetoothScoOn(true);
			mAudioManager.startBluetoothSco();
		}
		else
		{
			mAudioManager.setBluetoothScoOn(false);
			mAudioManager.stopBluetoothSco();
		}
	}
}
