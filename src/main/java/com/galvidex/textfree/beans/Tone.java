/*
 * Tone selects a notification sound by index across the parallel PATHS, ASSET_NAMES and
 * display-name arrays, loads the asset into a MediaPlayer on first play, and can vibrate as well.
 * load(String) maps a stored path to an index, load(int) builds the instance, and play stops any
 * earlier sound before preparing and starting again.
 */
package com.galvidex.textfree.beans;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;

import java.io.IOException;

public class Tone {
	/**
	 * Asset folder holding the tone files.
	 */
	protected static final String ASSET_PATH = "tones/";
	/**
	 * Passed to Vibrator.vibrate, which takes milliseconds, so the default vibration lasts one
	 * second.
	 */
	private static final int DEFAULT_VIBRATION_DURATION = 1000;

	/**
	 * An array of the names to be shown in the UI.
	 * This gets loaded lazily, since it needs the application context.
	 */
	private static String[] displayNames;
	
    /**
     * tone sounds
     */
    public static final String[] PATHS = {
        "pinger_audio", 
        "tone_classic_tone",
        "tone_none",
        "tone_bird_chirp",
        "tone_cow_moo",
        "tone_dog_bark_small",
    };

	/**
	 * A null asset Name means we don't have to load an actual asset for this position.
	 */
    public static final String[] ASSET_NAMES = {
        "tone_pinger.wav", 
        "tone_classic_tone.wav",
        null,
        "tone_bird_chirp.wav",
        "tone_cow_moo.wav",
        "tone_dog_bark_small.wav",
    };
    
    /**
     * Position shared by PATHS, ASSET_NAMES and the display names, so all three must keep the same
     * length and order.
     */
    private int index;
	private String path;
	private String name;
	
	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;
	
	/**
	 * The duration of the vibration if this tone is set to vibrate.
	 */
	private long vibrationDuration;
	
	
	protected Tone(int index, String path, String name) {
		this.index = index;
		this.path = path;
		this.name = name;
		this.vibrationDuration = DEFAULT_VIBRATION_DURATION;
	}
	
	/**
	 * Read once from the text_tones string array and cached; its order must match PATHS.
	 */
	public static String[] getDisplayNames() {
		if (displayNames == null) {
			Resources res = PingerApplication.getInstance().getApplicationContext().getResources();
			displayNames = res.getStringArray(R.array.text_tones);
		}
		return displayNames;
	}
	
	public static Tone load(String path) {

		if (path == null) {
			path = PATHS[0];
		}
		// Scans down from the last entry and stops at 0, so an unknown path falls back to index 0,
		// as null does; "tone_cow_moo" stops at 4.
		int i = PATHS.length - 1;
		for (; i > 0 && !PATHS[i].equals(path); i--) {
			//just loop
		}
		return Tone.load(i);
	}
	
	/**
	 * index must lie within PATHS, or the array lookup throws ArrayIndexOutOfBoundsException.
	 */
	public static Tone load(int index) {
		String path = PATHS[index];
		String name = getDisplayNames()[index];
		return new Tone(index, path, name);
	}

	public int getIndex() {
    	return index;
    }

	public String getPath() {
    	return path;
    }

	public String getName() {
    	return name;
    }

	protected void prepare() throws IOException {
		// Builds the player once per Tone; a null asset name leaves mediaPlayer null, so play only
		// vibrates.
		if (mediaPlayer == null && ASSET_NAMES[index] != null) {
			mediaPlayer = new MediaPlayer();
			AssetFileDescriptor afd = PingerApplication.getInstance().getApplicationContext().getAssets().openFd(ASSET_PATH + ASSET_NAMES[index]);
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
		}
	}
	
	public void setVibrationDuration(long vibrationDuration) {
		this.vibrationDuration = vibrationDuration;
	}
	
	public void play(boolean vibrate) throws IOException {
		// Stopping first ends sound or vibration left from an earlier play of this Tone.
		stop();
		prepare();
		if (mediaPlayer != null) {
			// Called on every play because a stopped MediaPlayer must be prepared again before
			// start.
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
		if (vibrate) {
			vibrator = (Vibrator) PingerApplication.getInstance().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(vibrationDuration);
		}
	}

	public void play() throws IOException {
		AudioManager audioManager = (AudioManager)PingerApplication.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// Vibrates only when the ringer settings ask for vibration.
		boolean vibrate = audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER);
		play(vibrate);
	}
	
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
	
}
