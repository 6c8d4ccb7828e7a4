/*
 * Lets the user record, play back and re-record a voicemail greeting. A host sets callbacks and an
 * audio URL, then calls initialize. That injects the recorder and helpers, reads the maximum
 * recording time, and prepares the existing greeting when the network is up. The recorder reports
 * ticks and its finished file, and the AudioPlayerController reports loading, progress and
 * completion. Each event updates the two seek bars (the background bar for clip length, the
 * foreground bar for position), the play and record buttons, and the host callbacks.
 * Request-completion events registered at construction stop recording or playback, and release
 * closes the injection scope.
 */
package com.galvidex.textfree.call.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.messaging.RequestCompletionListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.textfree.call.support.voicemail.VoicemailSettingsPreferences;
import com.galvidex.textfree.call.util.AudioPlayerController;
import com.galvidex.textfree.call.util.audio.recorder.AudioRecorder;
import com.galvidex.textfree.call.util.file.AudioFileHandler;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.network.NetworkUtils;

import java.io.File;

import javax.inject.Inject;

import toothpick.Toothpick;

public class VoicemailGreetingView extends RelativeLayout implements
        recorder.PlaybackListener, AudioPlayerController.PlaybackListener, RequestCompletionListener {

    /**
     * These injected fields are set only when initialize calls Toothpick.inject; they are null
     * before that.
     */
    @Inject
    AudioFileHandler audioFileHandler;

    @Inject
    FileHandler fileHandler;

    @Inject
    NetworkUtils networkUtils;

    @Inject
    VoicemailSettingsPreferences voicemailSettingsPreferences;

    @Inject
    AudioRecorder recorder;

    private TextView playButton;

    private TextView recordButton;

    private SeekBar backgroundSeekBar;

    private SeekBar foregroundSeekBar;

    private ProgressBar loadingProgressBar;

    /**
     * Created in initialize; every method that touches it assumes initialize has already run.
     */
    private AudioPlayerController audioPlayer;

    private VoicemailGreetingCallbacks callbacks;

    /**
     * Greeting location set by setAudioUrl; it must be set before initialize for it to be
     * prepared.
     */
    private String audioUrl;

    /**
     * Recording limit in milliseconds, read from preferences in initialize; it also scales both
     * seek bars.
     */
    private long durationMillis;

    /**
     * Seek bar scale: progress is a position's share of durationMillis in thousandths.
     */
    private final int maxProgress = 1000;

    /**
     * True once a greeting exists, either from a non-empty URL at initialize or from a finished
     * recording.
     */
    private boolean hasRecording;

    /**
     * Local file of the last finished recording; it is deleted after a 2190 request completes
     * without error.
     */
    private String audioFilePath = null;

    public interface VoicemailGreetingCallbacks {
        void onRecordRequested();

        boolean isRecordingAvailable();

        void onRecordingReadyChanged(boolean recordingAvailable);

        void onRecordingMissing();

        void onStateChanged();

        void onLoadingChanged();
    }

    public VoicemailGreetingView(final Context context) {
        super(context);
        initViews();
    }

    public VoicemailGreetingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VoicemailGreetingView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void updatePlayButton() {
        // Text and enabled state depend on which of the player and recorder is active.
        if (!audioPlayer.isPlaying() && !recorder.isRecording()) {
            playButton.setText(getContext().getString(StringIds.button_play));
            // While the player is still preparing, the button keeps the disabled state set by
            // onLoadStart.
            if (!audioPlayer.isPreparing()) {
                playButton.setEnabled(true);
            }
        } else if (audioPlayer.isPlaying() && !recorder.isRecording()) {
            playButton.setText(getContext().getString(StringIds.stop));
            playButton.setEnabled(true);
        } else if (!audioPlayer.isPlaying() && recorder.isRecording()) {
            // Shows the full limit, e.g. 60000 ms shows 60, until each recording tick replaces it
            // with the seconds remaining.
            playButton.setText(getContext().getString(StringIds.recording_voicemail, durationMillis / 1000));
            playButton.setEnabled(false);
        }
    }

    private void updateRecordButton() {
        // A new recording can't start during playback.
        if (audioPlayer.isPlaying()) {
            recordButton.setEnabled(false);
        } else if (recorder.hasRecordedAudio() && !recorder.isRecording()) {
            recordButton.setText(getContext().getString(StringIds.rerecord_voicemail));
            recordButton.setEnabled(true);
        } else if (!recorder.hasRecordedAudio() && !recorder.isRecording()) {
            // With no new take yet, the label still reflects whether a greeting already exists.
            recordButton.setText(getContext().getString(hasRecordingFlag() ? StringIds.rerecord_voicemail : StringIds.record_voicemail));
            recordButton.setEnabled(true);
        } else if (recorder.isRecording()) {
            recordButton.setText(getContext().getString(StringIds.stop));
            recordButton.setEnabled(true);
        }
    }

    private void updateBackgroundProgress(final long positionMillis) {
        // The long multiply happens before the int cast; e.g. a 60000 ms limit and a 15000 ms clip
        // give 15000*1000/60000 = 250.
        int progress = (int) (positionMillis * maxProgress / durationMillis);
        backgroundSeekBar.setProgress(progress);
    }

    private void registerRequestListeners() {
        // Registers four request codes, each handled in onRequestCompleted; the last two are
        // registered with Integer.MIN_VALUE as an extra argument.
        RequestService.getInstance().addListener(2190, this);
        RequestService.getInstance().addListener(1025, this);
        RequestService.getInstance().addListener(2038, this, Integer.MIN_VALUE);
        RequestService.getInstance().addListener(2068, this, Integer.MIN_VALUE);
    }

    private void onPlayClick(final View v) {
        audioPlayer.togglePlayback();
        refreshButtons();
    }

    /**
     * A click while recording stops it. Otherwise the host is asked, because this view only starts
     * recording in resetRecording.
     */
    private void onRecordClick(final View v) {
        if (recorder.isRecording()) {
            stopAll();
        } else {
            if (callbacks != null) {
                callbacks.onRecordRequested();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(Layouts.voicemail_greeting_view_layout, this);

        playButton = (TextView) findViewById(ResourceIds.play_or_stop);
        recordButton = (TextView) findViewById(ResourceIds.record_or_stop);
        backgroundSeekBar = (SeekBar) findViewById(ResourceIds.sb_voicemail_background);
        foregroundSeekBar = (SeekBar) findViewById(ResourceIds.sb_voicemail_foreground);
        loadingProgressBar = (ProgressBar) findViewById(ResourceIds.loading_media);

        playButton.setOnClickListener(this::onPlayClick);
        recordButton.setOnClickListener(this::onRecordClick);

        backgroundSeekBar.setMax(maxProgress);
        foregroundSeekBar.setMax(maxProgress);

        // Only the background bar gets this listener, so the user can't drag it.
        final OnTouchListener onTouchListener = (v, event) -> consumeTouch(v, event);

        backgroundSeekBar.setOnTouchListener(onTouchListener);

        registerRequestListeners();
    }

    private static boolean consumeTouch(final View v, final MotionEvent event) {
        // Consume raw touch events like MotionEvent.ACTION_MOVE before they are
        // processed by the seekbar and moved
        return true;
    }

    private void updateRecordingProgress(final long positionMillis) {
        int progress = (int) (positionMillis * maxProgress / durationMillis);
        if (recorder.isRecording()) {
            // Seconds remaining, e.g. a 60000 ms limit at position 45000 shows 15.
            playButton.setText(getContext().getString(StringIds.recording_voicemail, (durationMillis - positionMillis) / 1000));
        }
        foregroundSeekBar.setProgress(progress);
    }

    private void setLoadingVisible(boolean loading) {
        loadingProgressBar.setVisibility(loading ? VISIBLE : GONE);

        if (callbacks != null) {
            callbacks.onLoadingChanged();
        }
    }

    @Override
    public void onRecordingTick(long duration) {
        updateRecordingProgress(duration);
    }

    @Override
    public void onRecordingFinished(long duration, String filePath) {
        // Marks a greeting as present, resets the foreground bar and prepares the new file for
        // playback. The host is told the recording is ready if the file exists on disk and missing
        // otherwise. Play enablement then follows this view's own enabled state.
        hasRecording = true;

        refreshButtons();

        foregroundSeekBar.setProgress(0);

        // Reset before prepare so the earlier source, the URL or a previous take, is dropped.
        audioPlayer.resetPlayer();
        audioFilePath = filePath;
        File file = new File(filePath);
        audioPlayer.prepare(filePath);

        if (callbacks != null) {
            if (file.exists()) {
                callbacks.onRecordingReadyChanged(true);
                setAudioPlayerEnabled(isEnabled());
            } else {
                callbacks.onRecordingMissing();
            }
        }
    }

    @Override
    public void onDurationKnown(final long duration) {
        // Ignored during recording, when the bars track the recording instead.
        if (!recorder.isRecording()) {
            updateBackgroundProgress(duration);
        }
    }

    @Override
    public void onLoadStart() {
        // Both buttons are locked while media loads; onReady unlocks them unless a recording is
        // under way.
        setLoadingVisible(true);
        playButton.setEnabled(false);
        recordButton.setEnabled(false);
        foregroundSeekBar.setProgress(0);
    }

    @Override
    public void onReady() {
        setLoadingVisible(false);
        if (!recorder.isRecording()) {
            playButton.setEnabled(true);
            recordButton.setEnabled(true);
        }
    }

    @Override
    public void onProgress(final long positionMillis) {
        // Playback position reuses the recording-progress path; the play button text changes only
        // while recording.
        updateRecordingProgress(positionMillis);
    }

    @Override
    public void onCompletion2() {
        refreshButtons();
        foregroundSeekBar.setProgress(0);
    }

    public void release() {
        audioPlayer.release();
        // Closes the scope opened in initialize.
        Toothpick.closeScope(this);
    }

    public void initialize() {
        // Opens a scope for this view under the application scope. This must run before any method
        // that uses the injected fields or audioPlayer.
        Toothpick.inject(this, Toothpick.openScopes(PingerApplication.getInstance(), this));

        durationMillis = voicemailSettingsPreferences.getMaxRecordingTime();
        recorder.setListener(this);
        // A non-empty URL means a greeting already exists.
        hasRecording = !TextUtils.isEmpty(audioUrl);
        playButton.setVisibility(hasRecording || isRecording() ? VISIBLE : INVISIBLE);

        audioPlayer = new AudioPlayerController();
        audioPlayer.setListener(this);

        recordButton.setText(getContext().getString(hasRecording ? StringIds.rerecord_voicemail : StringIds.record_voicemail));

        // Offline: the saved greeting isn't prepared, play stays disabled, and the host is told
        // the state changed.
        if (!networkUtils.isNetworkConnected()) {
            if (null != callbacks) {
                callbacks.onStateChanged();
            }
            playButton.setEnabled(false);
        } else {
            if (audioUrl != null && !TextUtils.isEmpty(audioUrl)) {
                audioPlayer.prepare(audioUrl);
            }
        }
    }

    public boolean isReadyToRerecord() {
        // True only after a new take has been recorded while a greeting exists.
        return hasRecording && recorder.hasRecordedAudio();
    }

    public boolean hasRecordingFlag() {
        return hasRecording;
    }

    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    @Override
    public void onRequestCompleted(final Request request, final Message message) {
        // 2038 stops recording and playback only while a call is active. 2068 always stops them,
        // and 1025 also refreshes the buttons. 2190 deletes the recorded file unless the message
        // is an error.
        switch (message.what) {
            case 2038:
                if (!VoiceManager.getInstance().isCallActive()) {
                    break;
                }
                stopAll();
                break;
            case 2068:
                stopAll();
                break;
            case 1025:
                stopAll();
                refreshButtons();
                break;
            case 2190:
                if (!MessageHelper.isError(message)) {
                    if (audioFilePath != null) {
                        fileHandler.deleteFileByPath(audioFilePath);
                    }
                }
                break;
        }
    }

    public void unregisterRequestListeners() {
        // Removes this view for every code added in registerRequestListeners.
        RequestService.getInstance().removeListener(this);
    }

    public String getAudioFilePath() {
        // When online, recording and playback stop and the player is released before the path is
        // returned.
        if (networkUtils.isNetworkConnected()) {
            stopAll();
            audioPlayer.release();
            refreshButtons();
        }

        // The path is returned only if the host reports a recording available; otherwise the
        // result is null.
        return callbacks != null && callbacks.isRecordingAvailable() ? audioFilePath : null;
    }

    public void setAudioPlayerEnabled(boolean isEnabled) {
        playButton.setEnabled(isEnabled);
        if (!isEnabled) {
            setLoadingVisible(false);
        }
    }

    public void setAudioUrl(final String url) {
        audioUrl = url;
    }

    public void setVoicemailGreetingViewCallbacks(VoicemailGreetingCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Starts a new recording capped at durationMillis and clears the background bar. It tells the
     * host no recording is ready until onRecordingFinished runs.
     */
    public void resetRecording() {
        recorder.startRecording(durationMillis);
        backgroundSeekBar.setProgress(0);
        setLoadingVisible(false);

        refreshButtons();
        playButton.setVisibility(View.VISIBLE);
        if (null != callbacks) {
            callbacks.onRecordingReadyChanged(false);
        }
    }

    public void stopAll() {
        // Each stop is conditional, so calling this with nothing active does nothing.
        if (recorder.isRecording()) {
            recorder.stopRecording();
            foregroundSeekBar.setProgress(0);
        }
        if (audioPlayer.isPlaying()) {
            // togglePlayback stops here because playback is known to be running.
            audioPlayer.togglePlayback();
        }
    }

    public void stopRecording() {
        // Unlike stopAll, this calls the recorder unconditionally and leaves the bars and player
        // as they are.
        recorder.stopRecording();
    }

    public void refreshButtons() {
        updatePlayButton();
        updateRecordButton();
    }
}
