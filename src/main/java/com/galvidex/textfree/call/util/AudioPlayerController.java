/*
 * Plays one audio source through a single MediaPlayer held in a static field, so every instance of
 * this class drives and replaces the same player. A caller calls prepare with a source, waits for
 * onReady from the PlaybackListener, and then calls play. While playing, a handler loop reports
 * the position through onProgress every 16 ms until playing goes false. The constructor puts
 * system audio into communication mode, and setSpeakerMode switches between that mode and normal
 * mode with the speakerphone.
 */
package com.galvidex.textfree.call.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.galvidex.common.app.PingerApplication;

import java.io.IOException;

import config.BuildConfig;
import debug.Preconditions;

public class AudioPlayerController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Static, so a prepare, reset or release on any instance replaces or drops the player the
     * others are using.
     */
    private static MediaPlayer activePlayer;

    private final Handler handler = new Handler();

    private boolean playing;
    private boolean preparing;
    private int audioMode;

    private PlaybackListener listener;
    /**
     * Checks playing again when it runs, so a tick that was posted before playback stopped does
     * nothing.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                updateProgress();
            }
        }
    };
    private AudioManager audioManager;
    private String dataSource;

    public AudioPlayerController() {
        audioManager = (AudioManager) PingerApplication.getPingerApplication().getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);

        // Saved so setSpeakerMode can return to communication mode after speaker output has
        // switched to MODE_NORMAL.
        audioMode = AudioManager.MODE_IN_COMMUNICATION;

        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Reads the position once per call and reposts itself every 16 ms while playing, about 60
     * updates a second. The loop ends once playing is false or no player exists.
     */
    private void updateProgress() {

        if (activePlayer != null) {

            long currentPosition = activePlayer.getCurrentPosition();

            if (listener != null && playing) {
                listener.onProgress(currentPosition);
            }

            if (playing) {
                handler.postDelayed(progressRunnable, 16);
            }
        }
    }

    /**
     * Stops and frees the shared player without detaching its callbacks. The playing and preparing
     * flags are not changed.
     */
    public void release() {

        if (activePlayer != null) {
            activePlayer.stop();
            activePlayer.release();
            activePlayer = null;
        }
    }

    public boolean isPlaying() {
        return playing;
    }


    public boolean isPreparing() {
        return preparing;
    }

    /**
     * Callbacks are detached first so the dropped player cannot send prepared, completion or error
     * events to this controller. The player is then stopped, reset and freed.
     */
    public void resetPlayer() {
        if (activePlayer != null) {
            activePlayer.setOnCompletionListener(null);
            activePlayer.setOnPreparedListener(null);
            activePlayer.setOnErrorListener(null);
            activePlayer.stop();
            activePlayer.reset();
            activePlayer.release();
            activePlayer = null;
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void prepare(String dataSource) {
        Preconditions.checkArgument(BuildConfig.DEBUG && !TextUtils.isEmpty(dataSource), "data source can not be empty");

        // Kept so togglePlayback can load the same source again after stopping.
        this.dataSource = dataSource;

        preparing = true;

        if (listener != null) {
            listener.onLoadStart();
        }

        // Only one player is kept, so any earlier one is freed before the new one replaces it.
        if (activePlayer != null) {
            activePlayer.release();
        }
        activePlayer = new MediaPlayer();

        activePlayer.setOnCompletionListener(this);
        activePlayer.setOnPreparedListener(this);
        // Returning false lets MediaPlayer follow an error with an onCompletion call, so the
        // listener gets onCompletion2 and playing is cleared.
        activePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        int streamType = AudioManager.STREAM_MUSIC;

        activePlayer.setAudioStreamType(streamType);

        // An IOException is printed, preparing is cleared and the listener gets onCompletion2
        // instead of onReady.
        try {
            activePlayer.setDataSource(dataSource);
            // Preparation is asynchronous: onPrepared later clears preparing and reports readiness
            // and duration.
            activePlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
            preparing = false;
            onCompletion(activePlayer);
        }
    }

    public void setSpeakerMode(boolean speaker) {

        // Speaker output uses MODE_NORMAL. Earpiece output returns to the mode saved in the
        // constructor.
        audioManager.setMode(speaker ? AudioManager.MODE_NORMAL : audioMode);
        audioManager.setSpeakerphoneOn(speaker);
    }

    public void togglePlayback() {

        // Stopping rewinds by discarding the player and preparing the same source again, so the
        // next toggle plays from the start. The listener sees onLoadStart, and later onReady,
        // again.
        if (playing) {
            activePlayer.stop();
            resetPlayer();

            if (!TextUtils.isEmpty(dataSource)) {
                prepare(dataSource);
            }

            playing = false;

        } else {
            play();
        }
    }

    public void play() {
        playing = true;
        // playing is set before updateProgress so the progress loop starts. start is skipped when
        // no player exists.
        updateProgress();

        if (activePlayer != null) {
            activePlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        if (listener != null) {
            listener.onCompletion2();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The listener callbacks are skipped when there is no listener or no player, but preparing
        // is cleared in either case.
        if (listener != null && activePlayer != null) {
            listener.onReady();
            listener.onDurationKnown(activePlayer.getDuration());
        }

        preparing = false;
    }

    public interface PlaybackListener {
        void onLoadStart();

        void onReady();

        void onProgress(long msec);

        void onCompletion2();

        void onDurationKnown(long msec);
    }
}
