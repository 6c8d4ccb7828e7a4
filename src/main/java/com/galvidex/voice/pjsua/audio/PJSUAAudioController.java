/*
 * Switches Android audio into call mode and back, following the DeviceSettings flags for the
 * device. onSetupAudio saves the current vibrate, ringer, volume, speaker or route, and mode into
 * the "audio" SharedPreferences once, then applies call settings. onTeardownAudio stores the call
 * volume as the next initial level, restores the saved state and forces MODE_NORMAL. The
 * saved-state flag lives in preferences, so init() can restore state left from a run that ended
 * mid-call. mHaveSetAudioMode keeps setup and teardown paired within this instance. Speaker
 * changes are kept in mShouldSetSpeakerOn and reach the device through the Softphone audio device.
 */
package com.galvidex.voice.pjsua.audio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

import com.galvidex.voice.pjsua.DeviceSettings;
import com.galvidex.voice.pjsua.SettingsParseException;
import com.galvidex.voice.pjsua.Softphone;

public class PJSUAAudioController implements AudioController{
    private static final String TAG = "PJSUAAudioController";
    // Constants & Data Structures to deal with volume changes for inCallStream
    private static final String ACTION_AUDIO_VOLUME_UPDATE = "org.openintents.audio.action_volume_update";
    private static final String EXTRA_STREAM_TYPE = "org.openintents.audio.extra_stream_type";
    private static final String EXTRA_VOLUME_INDEX = "org.openintents.audio.extra_volume_index";
    private static final String EXTRA_RINGER_MODE = "org.openintents.audio.extra_ringer_mode";
    /**
     * Sent as the ringer mode extra, since only a stream volume changes.
     */
    private static final int EXTRA_VALUE_UNKNOWN = -9999;

    private final AudioManager mAudioManager;
    private final Context mContext;
    private final DeviceSettings mAudioSettings;
    private final SharedPreferences mAudioPreferences;
    /**
     * True from a completed setup until teardown. While it is set, a repeated setup returns
     * without touching audio; while it is clear, teardown does nothing.
     */
    private boolean mHaveSetAudioMode = false;
    /**
     * The speaker choice. During setup it feeds both mode selection and the speaker or route
     * calls, and isSpeakerphoneOn reports it.
     */
    private boolean mShouldSetSpeakerOn = false;
    private static final String AUDIO_SHARED_PREFERENCE_NAME = "audio";

    /**
     * Marks that the keys below hold a saved state not yet restored. saveAudioState sets it true,
     * and the end of restoreAudioState sets it false.
     */
    private static final String PREFERENCE_KEY_IS_SAVED_AUDIO_STATE = "isSavedAudioState";
    private static final String PREFERENCE_KEY_VIBRATE_RING = "savedVibrateRing";
    private static final String PREFERENCE_KEY_VIBRATE_NOTIFICATION = "savedVibrateNotif";
    private static final String PREFERENCE_KEY_RINGER_MODE = "savedRingerMode";
    private static final String PREFERENCE_KEY_SAVED_VOLUME = "savedVolume";
    private static final String PREFERENCE_KEY_SAVED_ROUTE = "savedRoute";
    private static final String PREFERENCE_KEY_SPEAKER_PHONE = "savedSpeakerPhone";
    private static final String PREFERENCE_KEY_MODE = "savedMode";

    private final Softphone mSoftphone;

    public PJSUAAudioController(final Context context, final DeviceSettings settings, final Softphone softphone) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioSettings = settings;
        mAudioPreferences = mContext.getSharedPreferences(AUDIO_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mSoftphone = softphone;
    }

    /**
     * Restores any audio state still marked as saved, such as one left by a run that ended during
     * a call; does nothing when the flag is clear.
     */
    public void init() throws SettingsParseException {
        restoreAudioState();
    }

    @Override
    public void onSetupAudio(int neededMode) throws SettingsParseException {
        Log.v(TAG, "setAudioInCall");
        actualSetAudioInCall();
    }

    @Override
    public void onTeardownAudio() throws SettingsParseException {
        Log.v(TAG, "unsetAudioInCall");
        actualUnsetAudioInCall();

        Log.v(TAG, "onTeardownAudio: mAudioManager.setMode(AudioManager.MODE_NORMAL)");
        // Runs after the restore, so the call ends in MODE_NORMAL even when the saved mode
        // differed.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

    @Override
    public int onGetMicrophoneSource() throws SettingsParseException {
        return mAudioSettings.onGetMicrophoneSource();
    }

    /**
     * When the device settings ask for it, toggles the audio mode to normal
     * and back to the current mode.
     */
    @Override
    public void delayedInitializeAudio() throws SettingsParseException {
        if (mAudioSettings.useLateToggleMode()) {
            Log.v(TAG, "useLateToggleMode.");
            // Reading the mode first lets it be put back after the brief switch to MODE_NORMAL.
            int currentMode = mAudioManager.getMode();
            // norm out mode then reset to previous
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setMode(currentMode);
        }
    }

    @Override
    public void setSpeakerphoneOn(final boolean on) {
        Log.v(TAG, "setSpeakerphoneOn: " + Boolean.toString(on));

        // While the audio device is off, only the flag is stored and is read at the next setup.
        // Otherwise the device is disabled, the flag is changed and the device is enabled again,
        // so it comes back up with the new value already set.
        if (!mSoftphone.isAudioDeviceEnabled()) {
            mShouldSetSpeakerOn = on;
        } else {
            disconnectSoundDevices();
            mShouldSetSpeakerOn = on;
            selectSoundDevice();
        }

    }

    @Override
    public void toggleSpeakerOn() {
        Log.v(TAG, "toggleSpeaker");
        // Flips the stored choice rather than the AudioManager state, so it behaves the same
        // whether or not a call is active.
        setSpeakerphoneOn(!isSpeakerphoneOn());
    }

    @Override
    public boolean isSpeakerphoneOn() {
        Log.v(TAG, "isSpeakerphoneOn " + mShouldSetSpeakerOn);
        return mShouldSetSpeakerOn;
    }

    private void disconnectSoundDevices() {
        Log.v(TAG, "disconnectSoundDevices");
        mSoftphone.audioDeviceEnable(false);
    }

    private void selectSoundDevice() {
        Log.v(TAG, "selectSoundDevice");
        mSoftphone.audioDeviceEnable(true);
    }

    // Broadcasts the upcoming volume change before applying it
    private void setStreamVolume(int stream, int index, int flags) {
        broadcastVolumeWillBeUpdated(stream, index);
        mAudioManager.setStreamVolume(stream, index, flags);
    }

    /**
     * With the mode API, the result depends on generateForSetCall and the speaker flag. Without
     * generateForSetCall, speaker gives MODE_NORMAL and earpiece gives MODE_IN_CALL; with it, the
     * pair is swapped. Otherwise the settings' target mode is returned.
     */
    private int getAudioTargetMode() throws SettingsParseException {
        int mode = mAudioSettings.getTargetMode();
        if (mAudioSettings.useModeApi()) {
            boolean setCall = mAudioSettings.generateForSetCall();
            if (!setCall) {
                return mShouldSetSpeakerOn ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_CALL;
            } else {
                return mShouldSetSpeakerOn ? AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL;
            }
        }
        Log.v(TAG, "getAudioTargetMode returning " + Integer.toString(mode));
        return mode;
    }

    /**
     * This function is the actual call to route audio properly
     */
    private synchronized void actualSetAudioInCall() throws SettingsParseException {
        // Makes a repeated setup a no-op until teardown clears the flag.
        if (mHaveSetAudioMode) {
            return;
        }

        // Saving comes before any change, so the pre-call state is what gets stored.
        saveAudioState();

        // During the call the ringer vibrates and notifications do not; the previous values were
        // saved just above.
        mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                AudioManager.VIBRATE_SETTING_ON);
        mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                AudioManager.VIBRATE_SETTING_OFF);
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        if (mAudioSettings.useWebRTCImpl()) {
            /* WebRTC Impl */
            if (mShouldSetSpeakerOn) {
                if (mAudioSettings.useSetModeSpeakerphoneEnable()) {
                    Log.v(TAG, "mAudioManager.setMode(AudioManager.MODE_IN_CALL)");
                    mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                }
                Log.v(TAG, "mAudioManager.setSpeakerphoneOn() " + Boolean.toString(mShouldSetSpeakerOn));
                mAudioManager.setSpeakerphoneOn(mShouldSetSpeakerOn);
            } else {
                Log.v(TAG, "mAudioManager.setSpeakerphoneOn() " + Boolean.toString(mShouldSetSpeakerOn));
                mAudioManager.setSpeakerphoneOn(mShouldSetSpeakerOn);
                if (mAudioSettings.useSetModeSpeakerphoneEnable()) {
                    Log.v(TAG, "mAudioManager.setMode(AudioManager.MODE_NORMAL)");
                    mAudioManager.setMode(AudioManager.MODE_NORMAL);
                }
            }
        } else {
            int targetMode = getAudioTargetMode();
            // When enabled, a tone is briefly started and stopped on the voice call stream, and
            // the generator is released before the mode changes.
            if (mAudioSettings.generateForSetCall()) {
                Log.v(TAG, "mAudioSettings.generateForSetCall()");
                ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 1);
                toneGenerator.startTone(41);
                toneGenerator.stopTone();
                toneGenerator.release();
            }
            // When the target is not MODE_IN_CALL and the Galaxy fix is on, the mode passes
            // through MODE_IN_CALL before going to the target.
            if (targetMode != AudioManager.MODE_IN_CALL && mAudioSettings.useGalaxyFix()) {
                Log.v(TAG, "useGalaxyFix AudioManager.MODE_IN_CALL");
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            Log.v(TAG, "mAudioManager.setMode() " + Integer.toString(targetMode));
            mAudioManager.setMode(targetMode);
            // The routing API sends all audio to the speaker or earpiece for the target mode;
            // otherwise only the speakerphone switch is used.
            if (mAudioSettings.useRoutingApi()) {
                Log.v(TAG, "mAudioSettings.useRoutingApi()");
                final int device = AudioManager.ROUTE_ALL;
                int outputDevice = mShouldSetSpeakerOn ? AudioManager.ROUTE_SPEAKER
                        : AudioManager.ROUTE_EARPIECE;
                mAudioManager.setRouting(targetMode, outputDevice, device);
            } else {
                Log.v(TAG, "mAudioManager.setSpeakerphoneOn() " + Boolean.toString(mShouldSetSpeakerOn));
                mAudioManager.setSpeakerphoneOn(mShouldSetSpeakerOn);
            }
            Log.v(TAG, "mAudioManager.setMicrophoneMute(false)");
            mAudioManager.setMicrophoneMute(false);
        }

        // Applies the configured initial call volume with no flags, broadcasting it first. At
        // teardown this level is replaced by the volume the call ended with.
        setStreamVolume(mAudioSettings.getInCallStream(),
                mAudioSettings.getInitialVolumeLevel(), 0);
        mHaveSetAudioMode = true;
    }

    private synchronized void saveAudioState() throws SettingsParseException {
        Log.v(TAG, "saveAudioState");
        // Keeps the first saved state, since saving again while a save is unrestored would
        // overwrite it with call settings.
        if (mAudioPreferences.getBoolean(PREFERENCE_KEY_IS_SAVED_AUDIO_STATE, false)) {
            return;
        }

        SharedPreferences.Editor e = mAudioPreferences.edit();

        e.putInt(PREFERENCE_KEY_VIBRATE_RING,
                mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
        e.putInt(PREFERENCE_KEY_VIBRATE_NOTIFICATION,
                mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION));

        e.putInt(PREFERENCE_KEY_RINGER_MODE, mAudioManager.getRingerMode());

        final int stream = mAudioSettings.getInCallStream();
        e.putInt(PREFERENCE_KEY_SAVED_VOLUME, mAudioManager.getStreamVolume(stream));
        // The route is saved for the mode the call will use, so restore can set it back for that
        // same mode.
        int mode = getAudioTargetMode();
        if (mAudioSettings.useRoutingApi()) {
            e.putInt(PREFERENCE_KEY_SAVED_ROUTE, mAudioManager.getRouting(mode));
        } else {
            e.putBoolean(PREFERENCE_KEY_SPEAKER_PHONE, mAudioManager.isSpeakerphoneOn());
        }
        e.putInt(PREFERENCE_KEY_MODE, mAudioManager.getMode());

        e.putBoolean(PREFERENCE_KEY_IS_SAVED_AUDIO_STATE, true);

        // commit() writes synchronously, so the saved state is stored before audio is changed.
        e.commit();
    }

    /**
     * This function is the actual call to restore audio
     */
    private final synchronized void restoreAudioState() throws SettingsParseException {
        Log.v(TAG, "==> restoreAudioState");
        // Nothing to restore unless a save is pending.
        if (!mAudioPreferences.getBoolean(PREFERENCE_KEY_IS_SAVED_AUDIO_STATE, false)) {
            return;
        }

        int ringVibrateOption = mAudioPreferences.getInt(PREFERENCE_KEY_VIBRATE_RING,
                AudioManager.VIBRATE_SETTING_ONLY_SILENT);
        Log.v(TAG, "mAudioManager.setVibrateSetting(VIBRATE_TYPE_RINGER) "
                + Integer.toString(ringVibrateOption));
        mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, ringVibrateOption);

        ringVibrateOption = mAudioPreferences.getInt(PREFERENCE_KEY_VIBRATE_NOTIFICATION,
                AudioManager.VIBRATE_SETTING_OFF);
        Log.v(TAG, "mAudioManager.setVibrateSetting(VIBRATE_TYPE_NOTIFICATION) "
                + Integer.toString(ringVibrateOption));
        mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, ringVibrateOption);

        int ringerMode = mAudioPreferences.getInt(PREFERENCE_KEY_RINGER_MODE,
                AudioManager.RINGER_MODE_NORMAL);
        Log.v(TAG, "mAudioManager.setRingerMode() " + Integer.toString(ringerMode));
        mAudioManager.setRingerMode(ringerMode);

        final int stream = mAudioSettings.getInCallStream();
        // Defaults apply only when a key is missing. The volume defaults to 80% of the stream
        // maximum, truncated; for example, a maximum of 7 gives 5.6 and so 5.
        int volume = mAudioPreferences.getInt(PREFERENCE_KEY_SAVED_VOLUME,
                (int) (mAudioManager.getStreamMaxVolume(stream) * 0.8));
        Log.v(TAG, "(ex ptapi) setStreamVolume() inCallStream " + Integer.toString(stream) + " volume "
                + Integer.toString(volume) + " flags 0");
        setStreamVolume(stream, volume, 0);

        int targetMode = getAudioTargetMode();
        if (mAudioSettings.useRoutingApi()) {
            Log.v(TAG, "mAudioManager.useRoutingApi()");
            final int device = AudioManager.ROUTE_ALL;
            // A missing saved route falls back to the speaker.
            int defaultRoute = AudioManager.ROUTE_SPEAKER;
            int savedRoute = mAudioPreferences.getInt(PREFERENCE_KEY_SAVED_ROUTE, defaultRoute);
            mAudioManager.setRouting(targetMode, savedRoute, device);
        } else {
            boolean speakerPhoneOn = mAudioPreferences.getBoolean(PREFERENCE_KEY_SPEAKER_PHONE, false);
            Log.v(TAG, "mAudioManager.setSpeakerphoneOn() " + Boolean.toString(speakerPhoneOn));
            mAudioManager.setSpeakerphoneOn(speakerPhoneOn);
        }

        int mode = mAudioPreferences.getInt(PREFERENCE_KEY_MODE, AudioManager.MODE_NORMAL);
        Log.v(TAG, "mAudioManager.setMode(AudioManager.MODE_NORMAL) " + Integer.toString(mode));
        // The mode is restored last, after volume and routing.
        mAudioManager.setMode(mode);

        SharedPreferences.Editor e = mAudioPreferences.edit();
        // Clearing the flag lets the next setup save a fresh state.
        e.putBoolean(PREFERENCE_KEY_IS_SAVED_AUDIO_STATE, false);
        e.commit();
    }

    private synchronized void actualUnsetAudioInCall() throws SettingsParseException {
        Log.v(TAG, "actualUnsetAudioInCall");
        // Teardown needs both a pending save and a completed setup; otherwise it returns without
        // changes.
        if (!mAudioPreferences.getBoolean(PREFERENCE_KEY_IS_SAVED_AUDIO_STATE, false)
                || !mHaveSetAudioMode) {
            return;
        }

        mAudioManager.setMicrophoneMute(false);

        final int stream = mAudioSettings.getInCallStream();
        // The volume at the end of the call becomes the initial level for the next one, both in
        // settings and in the softphone's per-call preferences.
        int volume = mAudioManager.getStreamVolume(stream);

        Log.v(TAG, "(save for ptapi) getStreamVolume() inCallStream " + Integer.toString(stream)
                + " volume " + Integer.toString(volume));
        mAudioSettings.setParameterByName("getInitialVolumeLevel", volume);
        mSoftphone.updatePerCallPreferencesFromAudioSettings(volume);
        restoreAudioState();
        mHaveSetAudioMode = false;
    }

    // Announces an upcoming volume change for the given stream
    private void broadcastVolumeWillBeUpdated(int streamType, int volumeIndex) {
        Intent intent = new Intent(ACTION_AUDIO_VOLUME_UPDATE);
        intent.putExtra(EXTRA_STREAM_TYPE, streamType);
        intent.putExtra(EXTRA_VOLUME_INDEX, volumeIndex);
        intent.putExtra(EXTRA_RINGER_MODE, EXTRA_VALUE_UNKNOWN);
        // A null permission means any registered receiver can get the broadcast.
        mContext.sendBroadcast(intent, null);
    }
}
