/*
 * Plays voicemail audio for one item at a time through a single shared MediaPlayer. If the file is
 * not yet in the request manager's file cache, it is downloaded first. play() reuses or rebuilds
 * the player in prepareItem, then either queues a high-priority download or calls loadMedia, which
 * hands the cached file to the player and prepares it asynchronously. resume() starts playback and
 * schedules progress messages on a main-thread handler every 50 ms until the position reaches the
 * duration. Headset plug broadcasts and enableSpeaker change the audio route through a background
 * task that sets the AudioManager mode and speakerphone, then updates the current item.
 */
package com.galvidex.textfree.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.ui.conversation.ConversationVoicemailItem;
import com.galvidex.textfree.voice.managers.VoiceManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;

import core.AppLogger2;
import core.DownloadErrorListener;
import core.DownloadListener;
import core.EventBus;
import core.NetworkRequest;
import core.PreparedListener;
import core.RefreshRunnable;
import core.RequestCompletedListener;
import core.RequestCompletedRunnable;
import core.RequestManager;
import core.VoicemailDownloadRequest;
import core.VoicemailPlaybackItem;

public class VoicemailController implements
		AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, Handler.Callback, ConversationVoicemailItem.VoicemailPlayer,
		RequestCompletedListener {

	public static enum AudioRoute {

		HEADSET(1), SPEAKER(2) ;

		int id ;

		private AudioRoute(int id) {
			this.id = id;
		}
	}
	private static final int MSG_PROGRESS_UPDATE = 1;

	private final AudioManager audioManager ;

	private MediaPlayer player;
	private int duration ;
	/**
	 * Starts as SPEAKER, so the first enableSpeaker call switches the route to HEADSET.
	 */
	private AudioRoute route = AudioRoute.SPEAKER;
	private String mediaUrl ;

	/**
	 * True only while this controller has toggled other music off, so the next
	 * setMusicPaused(false) toggles it back exactly once.
	 */
	private boolean pausedMusic;
	private String voicemailId;
	/**
	 * Counts repeated play calls for the same item; onError retries only while it is below 3.
	 */
	private int errorCount = 0 ;
	private boolean downloading;
	private Handler handler ;
	private boolean headsetPlugged;
	private VoicemailPlaybackItem currentItem;

	/**
	 * Created eagerly, so PingerApplication.getInstance() must already return the application when
	 * this class is first touched.
	 */
	private final static VoicemailController instance = new VoicemailController() ;

	public static VoicemailController getInstance() {
		return instance;
	}

	private VoicemailController() {
		PingerApplication.getInstance().registerReceiver(new HeadsetReceiver(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		audioManager = (AudioManager) PingerApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// Bound to the main looper, so progress ticks and posted runnables run on the UI thread
		// whichever thread triggered them.
		handler = new Handler(Looper.getMainLooper(), this);
		audioManager.setMode(AudioManager.MODE_NORMAL);

		EventBus.getInstance().register(2038, this, Integer.MIN_VALUE);
		EventBus.getInstance().register(2068, this, Integer.MIN_VALUE);
		EventBus.getInstance().register(2082, this, Integer.MIN_VALUE);
		EventBus.getInstance().register(2154, this, Integer.MIN_VALUE);
	}

	/**
	 * Called by the EventBus instance to notify a request completion.
	 * @param request The Request object that completed
	 * @param message The message encapsulating information about the request completion
	 */
	@Override
	public void onRequestCompleted(NetworkRequest request, Message message) {
		// Code 2038 continues only while a voice call is active and then shares the
		// RequestCompletedRunnable path with 2068 and 2082. Code 2154 posts a RefreshRunnable, and
		// other codes are ignored.
		switch (message.what) {
			case 2038:
				if (!VoiceManager.getInstance().isCallActive())
					return;
				// falls through
			case 2068:
			case 2082:
				handler.post(new RequestCompletedRunnable(this));
				break;
			case 2154:
				handler.post(new RefreshRunnable(this));
		}
	}

	private void resetAudioMode() {
		AppLogger2.getLogger().info("reset playback mode");
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(false);
	}

	private void setItemState(AudioRoute newRoute) {
		// Skipping an unchanged route keeps repeated plug broadcasts from starting redundant mode
		// tasks.
		if (route == newRoute)
			return;
		route = newRoute;
		new PlaybackModeTask(route).execute();
	}

	@Override
	public String getVoicemailId() {
		return voicemailId;
	}

	@Override
	public void detachIfCurrent(VoicemailPlaybackItem item) {
		if (item.equals(currentItem))
			detach((VoicemailPlaybackItem) null);
	}

	@Override
	public void play(VoicemailPlaybackItem item) {
		// Must run first, because it may replace the player and it sets the voicemailId used for
		// the cache lookup below.
		prepareItem(item);

		if (!RequestManager.getInstance().getFileCache().contains(voicemailId)) {
			setPlaybackState(VoicemailPlaybackItem.PlaybackState.DOWNLOADING);
			// isDownloading reports this flag, and isPaused stays false while it is set.
			downloading = true;

			final VoicemailDownloadRequest downloadRequest =
					new VoicemailDownloadRequest(mediaUrl, new DownloadListener(this), new DownloadErrorListener(this));
			downloadRequest.setHighPriority(true);
			RequestManager.getInstance().getRequestQueue().add(downloadRequest);
		} else {
			downloading = false;
			loadMedia();
		}
	}

	private void loadMedia() {
		setMusicPaused(true);
		try {
			// The descriptor is handed to the player, and the stream is closed in finally even if
			// setDataSource throws.
			FileInputStream in = new FileInputStream(RequestManager.getInstance().getFileCache().getFile(voicemailId));
			try {
				player.setDataSource(in.getFD());
			} finally {
				in.close();
			}

			player.setOnErrorListener(this);
			player.setOnCompletionListener(this);
			// Returns at once, and playback is not started here; the PreparedListener attached in
			// prepareItem handles readiness.
			player.prepareAsync();

			Message message = Message.obtain();
			message.what = 2074;
			message.obj = voicemailId;
			EventBus.getInstance().sendMessage(message);
		} catch (IOException e) {
			// stop releases the player, marks the item STOPPED and resumes any music paused above.
			stop();
			AppLogger2.getLogger().log(Level.SEVERE, e);
		}
	}

	private void prepareItem(VoicemailPlaybackItem item) {
		// Example: errorCount starts at 0 for a new item, then rises to 1, 2 and 3 as onError
		// retries by calling play again. At 3, onError gives up, so an item gets at most three
		// retries.
		if (item.equals(currentItem))
			errorCount++;
		else
			errorCount = 0;

		// Switching to a different item stops the old one first, which also clears currentItem.
		if (currentItem != null && !currentItem.equals(item))
			stop();

		// The player is kept only when the URL matches and a player exists. After onError releases
		// the player, the same URL still gets a fresh player here.
		if (!(mediaUrl != null && mediaUrl.equals(item.getUrl()) && player != null)) {
			releasePlayer();

			mediaUrl = item.getUrl();
			voicemailId = item.getUrl();
			currentItem = item;
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(new PreparedListener(this));
		}
	}

	private void toggleMusicPause() {
		Context c = PingerApplication.getInstance().getApplicationContext();
		Intent iPause = new Intent("com.android.music.musicservicecommand");
		iPause.putExtra("command", "togglepause");
		c.sendBroadcast(iPause);
	}

	private void setMusicPaused(boolean requiresPause) {
		if (pausedMusic && !requiresPause) {
			pausedMusic = false;
			toggleMusicPause();
		} else if (audioManager.isMusicActive() && !isPlaying() && requiresPause) {
			pausedMusic = true;
			toggleMusicPause();
		}
	}

	@Override
	public void seekTo(int msec) {
		player.seekTo(msec);
	}

	@Override
	public void resume() {
		setMusicPaused(true);

		player.start();
		// Read after start; handleMessage stops rescheduling once the position reaches this value.
		duration = player.getDuration();
		setPlaybackState(VoicemailPlaybackItem.PlaybackState.PLAYING);

		triggerProgressUpdate();
	}

	@Override
	public void pause() {
		// Pending ticks are dropped first so the progress display freezes at the paused position.
		handler.removeMessages(MSG_PROGRESS_UPDATE);
		setPlaybackState(VoicemailPlaybackItem.PlaybackState.PAUSED);

		setMusicPaused(false);
		player.pause();
	}

	@Override
	public boolean isDownloading() {

		return downloading;
	}

	@Override
	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	@Override
	public boolean isPaused() {
		// The check that the position is above zero separates a paused player from one that was
		// prepared but never started.
		return !downloading && player != null && !player.isPlaying() && player.getCurrentPosition() > 0;
	}

	@Override
	public void detach(VoicemailPlaybackItem item) {
		// A non-null item restarts progress ticks so the newly attached view receives the current
		// position.
		currentItem = item;
		if (item != null)
			triggerProgressUpdate();
	}

	@Override
	public void enableSpeaker() {
		setItemState(route == AudioRoute.HEADSET ? AudioRoute.SPEAKER : AudioRoute.HEADSET);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
		handler.removeMessages(MSG_PROGRESS_UPDATE);
	}

	@Override
	public void stop() {
		// Cancels every queued voicemail download, not only the one for the current item.
		RequestManager.getInstance().getRequestQueue().cancelAll(VoicemailDownloadRequest.class);

		setMusicPaused(false);
		// Must run before currentItem is cleared below, since setPlaybackState does nothing once
		// it is null.
		setPlaybackState(VoicemailPlaybackItem.PlaybackState.STOPPED);

		releasePlayer();
		currentItem = null;
		downloading = false;
	}

	private void releasePlayer() {
		if (player != null) {
			player.setOnCompletionListener(null);
			player.stop();
			player.release();
			player = null;
			// Sent only when a player was actually released.
			EventBus.getInstance().sendEmptyMessage(2075);
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// Returning true marks the error as handled. Returning false lets MediaPlayer go on to
		// call onCompletion, which stops playback and resets the count for the next item.
		if (errorCount < 3 && currentItem != null) {
			releasePlayer();

			play(currentItem);
			return true;
		} else {
			errorCount = 0;
			return false;
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

	}

	private void triggerProgressUpdate() {
		// Removing before sending keeps at most one progress message pending.
		handler.removeMessages(MSG_PROGRESS_UPDATE);

		Message message = handler.obtainMessage(MSG_PROGRESS_UPDATE);
		// Tagging with the id lets handleMessage ignore ticks queued for an earlier voicemail.
		message.obj = voicemailId;
		handler.sendMessageDelayed(message, 50);
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		if (msg.what == MSG_PROGRESS_UPDATE) {
			if (player != null) {
				int position = player.getCurrentPosition();

				// The loop ends when the item is detached, the position reaches the duration, or
				// the voicemail has changed.
				if (currentItem != null && position < duration && voicemailId.equals(msg.obj)) {
					currentItem.setProgress(duration, position);
					triggerProgressUpdate();
				}
			}

			return true;
		}

		return false;
	}

	private void setPlaybackState(VoicemailPlaybackItem.PlaybackState state) {
		if (currentItem != null)
			currentItem.setState(state);
	}

	public class PlaybackModeTask extends AsyncTask<Void, Void, Void> {

		AudioRoute mode ;

		@Override
		protected Void doInBackground(Void... params) {

			AppLogger2.getLogger().info("update playback mode: " + mode);

			// SPEAKER uses in-call mode only while a headset is plugged, and HEADSET uses it only
			// while none is plugged. The speakerphone is on only for SPEAKER.
			switch (mode) {
				case SPEAKER:
					audioManager.setMode(headsetPlugged ? AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL);
					audioManager.setSpeakerphoneOn(true);
					break;
				case HEADSET:
					audioManager.setMode(headsetPlugged ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_CALL);
					audioManager.setSpeakerphoneOn(false);
					break;
			}

			return null;
		}

		private PlaybackModeTask(AudioRoute mode) {
			this.mode = mode;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the mode change, so the item's speaker indicator
			// matches the applied route.
			if (currentItem != null)
				switch (mode) {
					case SPEAKER:
						currentItem.setSpeakerOn(true);
						break;
					case HEADSET:
						currentItem.setSpeakerOn(false);
						break;
				}
		}
	}

	public class HeadsetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				// A missing extra yields -1 and is treated as unplugged, and only state 1 counts
				// as plugged.
				int state = intent.getIntExtra("state", -1);

				if (state == 1) {
					headsetPlugged = true;
					setItemState(AudioRoute.HEADSET);
				} else {
					headsetPlugged = false;
					// Unplugging falls back to the speaker only if the headset route was selected.
					if (route == AudioRoute.HEADSET)
						setItemState(AudioRoute.SPEAKER);
				}
			}
		}
	}
}
