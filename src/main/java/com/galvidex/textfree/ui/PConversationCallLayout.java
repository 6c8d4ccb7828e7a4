/*
 * Renders one voicemail or call entry of a conversation and drives voicemail playback for it
 * through a single static VoicemailPlayer that every instance shares. A tap on the icon goes to
 * CallIconClickListener, which decides whether to start, pause or resume, or to show a confirm
 * dialog. startPlayback streams through MediaPlayer, onPrepared starts it and marks the item read,
 * and stopPlayback or completion restores the audio settings and drops the bound layout and item.
 * Only the layout whose item is the same object as the player's item shows live progress.
 * Event-bus replies reach VoicemailRequestListener, which can restart playback from a local file
 * or post a display refresh to the bound layout's handler.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.voice.managers.VoiceManager;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import core.AppActions;
import core.AppLogger;
import core.BusEventListener;
import core.ConfirmStopListener;
import core.ConversationItem;
import core.ConversationStore;
import core.DateFormatter;
import core.DeleteFileTask;
import core.DialogHelper;
import core.DisplayUpdateRunnable;
import core.DownloadRequest;
import core.EventBus;
import core.RequestSource;
import core.ResponseUtils;
import core.UnreadCountNotifier;

public class PConversationCallLayout extends RelativeLayout {
    /**
     * Static listener shared by all layouts, registered by the VoicemailPlayer constructor for
     * codes 1026, 2038, 2068 and 2082 at priority Integer.MIN_VALUE.
     */
    private static final class VoicemailRequestListener implements BusEventListener {
        private VoicemailRequestListener() {
        }

        @Override
        public void onRequestCompleted(RequestSource poster, Message message) {
            // Set only when a refresh is wanted, and nothing is posted unless a layout is still
            // bound at the end.
            boolean updateUi = false;
            switch (message.what) {
                case 1026:
                    // A non-error 1026 reply restarts playback from the local path built from the
                    // bound item's media id instead of the remote URL.
                    if (!ResponseUtils.isError(message)) {
                        PConversationCallLayout.getVoicemailPlayer().startPlayback(PConversationCallLayout.getVoicemailPlayer().buildFilePath(PConversationCallLayout.getVoicemailPlayer().item));
                        break;
                    }
                    // An error reply empties the set of played message ids and asks for a refresh.
                    updateUi = true;
                    PConversationCallLayout.getVoicemailPlayer().clearPlayedKeys();
                    break;
                case 2038:
                    // Code 2038 refreshes only while VoiceManager reports idle.
                    if (VoiceManager.getInstance().isIdle()) {
                        updateUi = true;
                    }
                    break;
                case 2068:
                    updateUi = true;
                    break;
                case 2082:
                    updateUi = true;
                    PConversationCallLayout.getVoicemailPlayer().clearPlayedKeys();
                    break;
                default:
                    break;
            }
            // Posting to the layout's own Handler runs the refresh on that handler's thread rather
            // than on the thread delivering the bus event.
            if (updateUi && PConversationCallLayout.getVoicemailPlayer().layout != null) {
                PConversationCallLayout.getVoicemailPlayer().layout.handler.post(new DisplayUpdateRunnable(this));
            }
        }
    }

    /**
     * Holds the one MediaPlayer and the layout and item it currently serves, and acts as the seek
     * bar's controller and listener so progress reads and seeks go straight to the MediaPlayer.
     */
    public static class VoicemailPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, PSeekBar.SeekController, PSeekBar.SeekListener {
        /**
         * Shared across the process and fetched on the first bindVoicemail; updateSpeaker and
         * startPlayback rely on it already being set.
         */
        private static AudioManager audioManager;
        /**
         * Message ids whose playback has stopped; the field is static but is reassigned to a new
         * empty set whenever a VoicemailPlayer is constructed.
         */
        private static Set<String> playedKeys;
        /**
         * Set after the first error recovery attempt so that a second error gives up instead of
         * looping.
         */
        private boolean retried;
        /**
         * True from showLoading until onPrepared consumes it or releaseState clears it.
         */
        private boolean loading;
        private MediaPlayer mediaPlayer;
        /**
         * Set by pausePlayback and cleared by resumePlayback and stopPlayback, separate from the
         * MediaPlayer's own state.
         */
        private boolean paused;
        private PConversationCallLayout layout;
        private ConversationItem item;
        /**
         * Records that startPlayback paused another app's music, so stopPlayback sends the toggle
         * a second time to resume it.
         */
        private boolean musicPausedByUs = false;

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Completion runs the same teardown as an explicit stop, so the item joins the played
            // set and the layout is unbound.
            stopPlayback();
        }

        public void clearPlayedKeys() {
            playedKeys.clear();
        }

        public boolean isPlayed(String key) {
            return playedKeys.contains(key);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The loading guard ignores prepare callbacks that arrive after releaseState has
            // cleared the flag.
            if (this.loading) {
                this.loading = false;
                this.mediaPlayer.start();
                this.layout.seekBar.start();
                AppLogger.getInstance().info("onPrepared Set progress gone !!");
                // 8 is View.GONE and 0 is View.VISIBLE, so the spinner hides and the pause icon
                // appears.
                this.layout.bufferingBar.setVisibility(8);
                this.layout.iconView.setImageResource(R.drawable.btn_pause);
                this.layout.iconView.setVisibility(0);
                updateDisplay(true);
                // Read status 1 becomes 2 with sync status 1; the change is stored, the unread
                // count is refreshed and both separator lines turn gray.
                if (this.item.getReadStatus() == 1) {
                    this.layout.findViewById(R.id.top_line).setBackgroundResource(R.color.gray_conversation_separator);
                    this.layout.findViewById(R.id.bottom_line).setBackgroundResource(R.color.gray_conversation_separator);
                    this.item.setReadStatus((byte) 2);
                    this.item.setSyncStatus((byte) 1);
                    ConversationStore.getInstance().updateItem(this.item);
                    UnreadCountNotifier.getInstance().notifyChanged();
                }
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }

        public VoicemailPlayer() {
            // These calls read the static requestListener, so it must be initialised before
            // voicemailPlayer in the outer class; with the order swapped a null listener would be
            // registered.
            EventBus.getInstance().register(2038, PConversationCallLayout.requestListener, Integer.MIN_VALUE);
            EventBus.getInstance().register(2068, PConversationCallLayout.requestListener, Integer.MIN_VALUE);
            EventBus.getInstance().register(1026, PConversationCallLayout.requestListener, Integer.MIN_VALUE);
            EventBus.getInstance().register(2082, PConversationCallLayout.requestListener, Integer.MIN_VALUE);
            playedKeys = new HashSet<>();
        }

        /**
         * Attaches the player to a layout and restores that layout's controls from the current
         * state: playing shows pause with live progress, paused shows play with progress, and
         * loading shows the spinner.
         */
        public void bindVoicemail(ConversationItem item, PConversationCallLayout callLayout) {
            this.layout = callLayout;
            if (null == audioManager) {
                audioManager = (AudioManager) callLayout.getContext().getSystemService("audio");
            }
            updateSpeaker(false);
            if (isPlaying()) {
                updateDisplay(true);
                callLayout.seekBar.start();
                callLayout.bufferingBar.setVisibility(8);
                AppLogger.getInstance().info("init Set progress gone !!");
                callLayout.iconView.setImageResource(R.drawable.btn_pause);
                callLayout.iconView.setVisibility(0);
            } else if (isPaused()) {
                callLayout.iconView.setImageResource(R.drawable.btn_play);
                callLayout.iconView.setVisibility(0);
                callLayout.seekBar.start();
                updateDisplay(true);
            } else if (this.loading) {
                showLoading();
            }
            // item is assigned after the display branches, so their updateDisplay calls compare
            // the layout against the previously bound item.
            bindController();
            this.item = item;
        }

        private void bindController() {
            // The shared static instance is passed; with a single player it is the same object as
            // this.
            this.layout.seekBar.setController(PConversationCallLayout.getVoicemailPlayer());
            this.layout.seekBar.setListener(PConversationCallLayout.getVoicemailPlayer());
        }

        /**
         * 4 is View.INVISIBLE, so the icon keeps its space while the spinner shows.
         */
        private void showLoading() {
            this.loading = true;
            this.layout.bufferingBar.setVisibility(0);
            this.layout.iconView.setVisibility(4);
        }

        /**
         * Needs layout and audioManager from bindVoicemail. An existing MediaPlayer is reset and
         * reused, otherwise a new one is made; preparation is asynchronous and ends in onPrepared
         * or onError.
         */
        public void startPlayback(String filePath) {
            AppLogger.getInstance().info("start Set progress VISIBLE !!");
            showLoading();
            if (this.mediaPlayer != null) {
                this.mediaPlayer.reset();
            } else {
                this.mediaPlayer = new MediaPlayer();
            }
            this.mediaPlayer.setOnCompletionListener(PConversationCallLayout.getVoicemailPlayer());
            this.mediaPlayer.setOnErrorListener(PConversationCallLayout.getVoicemailPlayer());
            this.mediaPlayer.setOnBufferingUpdateListener(PConversationCallLayout.getVoicemailPlayer());
            this.mediaPlayer.setOnPreparedListener(PConversationCallLayout.getVoicemailPlayer());
            try {
                this.mediaPlayer.setDataSource(this.layout.getContext(), Uri.parse(filePath));
                // Stream type 0 is AudioManager.STREAM_VOICE_CALL.
                this.mediaPlayer.setAudioStreamType(0);
                // If music is active it is paused by broadcast, otherwise the mode becomes
                // MODE_IN_CALL (2); each start makes only one of the two changes.
                if (audioManager.isMusicActive()) {
                    this.musicPausedByUs = true;
                    toggleMusicPause(this.layout.getContext());
                } else {
                    audioManager.setMode(2);
                }
                this.mediaPlayer.prepareAsync();
            } catch (IOException e) {
                AppLogger.getInstance().info("Could not play voicemail due to connection issues.");
                updateDisplay(false);
                resetUi();
                this.mediaPlayer.release();
                releaseState();
            }
            // Event 2074 is posted even after the catch block has run.
            EventBus.getInstance().post(2074);
        }

        /**
         * The music service treats this one command as a toggle, which is why musicPausedByUs
         * tracks whether a second send is needed.
         */
        private void toggleMusicPause(Context context) {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "togglepause");
            context.sendBroadcast(i);
        }

        /**
         * Teardown order matters: resetUi and updateDisplay still need layout and item, so
         * releaseState runs last, and adding the message id first lets resetUi hide this item's
         * seek bar.
         */
        public void stopPlayback() {
            if (this.mediaPlayer != null || isLoading()) {
                EventBus.getInstance().post(2075);
                playedKeys.add(this.item.getMessageId());
                if (null != audioManager && audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
                if (null != audioManager) {
                    // MODE_NORMAL is restored whether or not the speakerphone was on.
                    audioManager.setMode(0);
                }
                if (this.musicPausedByUs) {
                    toggleMusicPause(this.layout.getContext());
                    this.musicPausedByUs = false;
                }
                if (this.item != null) {
                    this.item.setPlaying(false);
                }
                this.mediaPlayer.stop();
                this.layout.seekBar.reset();
                this.mediaPlayer.release();
                this.paused = false;
                resetUi();
                updateDisplay(false);
                releaseState();
            }
        }

        /**
         * Clearing item makes isCurrentItem false for every layout until the next bind.
         */
        private void releaseState() {
            this.mediaPlayer = null;
            this.layout = null;
            this.item = null;
            this.loading = false;
        }

        private void resetUi() {
            AppLogger.getInstance().info("resetUI Set progress gone !!");
            this.layout.bufferingBar.setVisibility(8);
            this.layout.iconView.setImageResource(R.drawable.btn_play);
            this.layout.iconView.setVisibility(0);
            // Checks the layout's own item, not the player's, to decide whether the seek bar is
            // hidden.
            if (isPlayed(PConversationCallLayout.getConversationItem(this.layout).getMessageId())) {
                this.layout.seekBar.setVisibility(8);
            }
        }

        public boolean isLoading() {
            return this.loading;
        }

        /**
         * Does nothing unless the bound layout still shows the player's item. When touched or
         * paused it shows the expanded view with elapsed and total time, otherwise only the date
         * and the total duration. The expanded branch reads the MediaPlayer, so a player must
         * exist then.
         */
        public void updateDisplay(boolean touched) {
            if (this.layout != null && this.layout.isCurrentItem()) {
                Context context = this.layout.getContext();
                this.layout.dateText.setText(DateFormatter.formatDate(this.item.getTimestamp()));
                if (touched || isPaused()) {
                    this.layout.seekBar.setVisibility(0);
                    this.layout.speakerButton.setVisibility(0);
                    this.layout.dateText.setVisibility(8);
                    // Integer division turns milliseconds into whole seconds, so a position of
                    // 75500 ms gives 75 before formatting.
                    String duration = AppActions.formatDuration(context, (long) (this.mediaPlayer.getCurrentPosition() / 1000), R.string.duration_format_minutes);
                    this.layout.durationText.setText(String.format(context.getString(R.string.voicemail_duration_active), duration + "/" + AppActions.formatDuration(context, this.item.getDuration(), R.string.duration_format_minutes)));
                    return;
                }
                this.layout.speakerButton.setVisibility(8);
                this.layout.dateText.setVisibility(0);
                this.layout.durationText.setText(String.format(context.getString(R.string.voicemail_duration), AppActions.formatDuration(context, this.item.getDuration(), R.string.duration_format_minutes)));
            }
        }

        @Override
        public void onSeekTo(int msec) {
            // A seek while paused refreshes the elapsed time right away.
            if (null != this.mediaPlayer) {
                this.mediaPlayer.seekTo(msec);
                if (isPaused()) {
                    updateDisplay(true);
                }
            }
        }

        @Override
        public void onReached() {
            // The expanded view stays only while the player is still playing.
            updateDisplay(isPlaying());
        }

        @Override
        public boolean isReady() {
            // Playing, loading and paused each count as ready.
            return isPlaying() || isLoading() || isPaused();
        }

        public boolean isPaused() {
            return this.paused;
        }

        public boolean isPlaying() {
            return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
        }

        @Override
        public int getDuration() {
            // With no player, both the duration and the position read as 0.
            if (this.mediaPlayer != null) {
                return this.mediaPlayer.getDuration();
            }
            return 0;
        }

        @Override
        public int getPosition() {
            if (this.mediaPlayer != null) {
                return this.mediaPlayer.getCurrentPosition();
            }
            return 0;
        }

        // Downloads the voicemail on the first failure, retries from the local file, and gives up after a second failure.
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            String path = buildFilePath(this.item);
            File f = new File(path);
            // Example: a first error with no local file queues a background download to the .wav
            // path and sets retried; if the file exists and retried is false, playback restarts
            // from it; any error with retried set deletes the file.
            if (!f.exists() && !this.retried) {
                DownloadRequest background = new DownloadRequest(this.item.getMediaUrl(), path);
                background.setBackground(true);
                EventBus.getInstance().enqueue(background);
                this.retried = true;
            } else {
                if (this.retried) {
                    this.retried = false;
                    // On the main thread the delete goes to DeleteFileTask; off the main thread
                    // the file is deleted directly.
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        new DeleteFileTask(this, f);
                    } else {
                        f.delete();
                    }
                    // Returning false makes MediaPlayer call onCompletion next, which stops
                    // playback.
                    return false;
                }
                startPlayback(path);
                this.retried = true;
            }
            return true;
        }

        private String buildFilePath(ConversationItem item) {
            // For example, mediaId 42 gives "<external
            // storage>/Android/data/com.galvidex.textfree/42.wav".
            return Environment.getExternalStorageDirectory() + "/Android/data/com.galvidex.textfree/" + item.getMediaId() + ".wav";
        }

        /**
         * With toggle the speakerphone flips; without it only the button image is synced to the
         * current route. Needs audioManager and layout set.
         */
        public void updateSpeaker(boolean toggle) {
            if (toggle) {
                audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
            }
            if (audioManager.isSpeakerphoneOn()) {
                this.layout.speakerButton.setImageResource(R.drawable.btn_speaker_voicemail_active);
            } else {
                this.layout.speakerButton.setImageResource(R.drawable.btn_speaker_voicemail);
            }
        }

        public void pausePlayback() {
            // Does nothing while loading, since isPlaying stays false until the MediaPlayer
            // starts.
            if (isPlaying()) {
                this.paused = true;
                this.mediaPlayer.pause();
                this.layout.seekBar.pause();
                this.layout.iconView.setImageResource(R.drawable.btn_play);
            }
        }

        public void resumePlayback() {
            // Resumes any existing player whatever the paused flag says, so callers check isPaused
            // first, as the click listener does.
            if (this.mediaPlayer != null) {
                this.paused = false;
                this.mediaPlayer.start();
                this.layout.seekBar.start();
                this.layout.iconView.setImageResource(R.drawable.btn_pause);
            }
        }
    }

    /**
     * Handles taps on the play icon and the speaker button of one layout, always acting through
     * the shared player.
     */
    class CallIconClickListener implements OnClickListener {
        private CallIconClickListener() {
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_call_icon:
                    // An idle player with a media URL starts or resumes; a playing or loading one
                    // goes to the branches below, which pause if this layout is current and
                    // otherwise ask to stop the other voicemail.
                    if (!PConversationCallLayout.getVoicemailPlayer().isPlaying() && !PConversationCallLayout.getVoicemailPlayer().isLoading()) {
                        if (PConversationCallLayout.this.conversationItem != null && !TextUtils.isEmpty(PConversationCallLayout.this.conversationItem.getMediaUrl())) {
                            // An active call takes precedence over the paused state.
                            if (VoiceManager.getInstance().getActiveCall() != null) {
                                PConversationCallLayout.this.showStopDialog(true);
                                return;
                            } else if (PConversationCallLayout.getVoicemailPlayer().isPaused()) {
                                if (PConversationCallLayout.this.isCurrentItem()) {
                                    PConversationCallLayout.getVoicemailPlayer().resumePlayback();
                                    return;
                                } else {
                                    PConversationCallLayout.this.showStopDialog(false);
                                    return;
                                }
                            } else {
                                // A fresh start binds first so that startPlayback has a layout,
                                // and it streams the remote media URL; the local file is used only
                                // after an error or a bus reply.
                                PConversationCallLayout.getVoicemailPlayer().bindVoicemail(PConversationCallLayout.this.conversationItem, PConversationCallLayout.this);
                                PConversationCallLayout.getVoicemailPlayer().startPlayback(PConversationCallLayout.this.conversationItem.getMediaUrl());
                                PConversationCallLayout.this.conversationItem.setPlaying(true);
                                return;
                            }
                        } else {
                            return;
                        }
                    } else if (PConversationCallLayout.this.isCurrentItem()) {
                        PConversationCallLayout.getVoicemailPlayer().pausePlayback();
                        return;
                    } else {
                        PConversationCallLayout.this.showStopDialog(false);
                        return;
                    }
                case R.id.iv_speaker_voicemail:
                    PConversationCallLayout.getVoicemailPlayer().updateSpeaker(true);
                    return;
                default:
                    return;
            }
        }
    }

    private static VoicemailRequestListener requestListener = new VoicemailRequestListener();
    private static VoicemailPlayer voicemailPlayer = new VoicemailPlayer();
    private ConversationItem conversationItem;
    private TextView dateText;
    private TextView durationText;
    /**
     * Bound to the Looper of the thread that builds the view; used for display refreshes and the
     * confirm dialog.
     */
    private Handler handler = new Handler();
    private ProgressBar bufferingBar;
    private ImageView iconView;
    private PSeekBar seekBar;
    private ImageView speakerButton;
    private OnClickListener clickListener = new CallIconClickListener();

    /**
     * Static accessor through which VoicemailPlayer reads a layout's item.
     */
    public static ConversationItem getConversationItem(PConversationCallLayout callLayout) {
        return callLayout.conversationItem;
    }

    public PConversationCallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.conversation_call_controller, this);
        this.dateText = (TextView) findViewById(R.id.tv_call_date);
        this.durationText = (TextView) findViewById(R.id.tv_call_text);
        this.iconView = (ImageView) findViewById(R.id.iv_call_icon);
        this.seekBar = (PSeekBar) findViewById(R.id.ppl_seek_bar);
        this.speakerButton = (ImageView) findViewById(R.id.iv_speaker_voicemail);
        this.bufferingBar = (ProgressBar) findViewById(R.id.pb_buffering);
        this.speakerButton.setImageResource(R.drawable.btn_speaker_voicemail);
    }

    /**
     * Resets every control to the collapsed idle look, then either rebinds the shared player when
     * this item is the one bound to it or sets up the idle icon according to the item type.
     */
    public void setConversationItem(ConversationItem item) {
        this.conversationItem = item;
        this.durationText.setText(String.format(getContext().getString(R.string.voicemail_duration), AppActions.formatDuration(getContext(), item.getDuration(), R.string.duration_format_minutes)));
        this.dateText.setText(DateFormatter.formatDate(item.getTimestamp()));
        this.durationText.setVisibility(0);
        this.dateText.setVisibility(0);
        this.bufferingBar.setVisibility(8);
        this.iconView.setVisibility(0);
        this.speakerButton.setVisibility(8);
        this.seekBar.setVisibility(8);
        // Rebinding restores live progress on this layout for the item already bound.
        if (isCurrentItem()) {
            setClickListenersEnabled(false);
            voicemailPlayer.bindVoicemail(item, this);
        } else {
            this.iconView.setImageResource(R.drawable.btn_play);
            switch (item.getType()) {
                // A type 4 item that has already been played gets a seek bar marked consumed,
                // hidden and detached from the player.
                case 4:
                    setClickListenersEnabled(false);
                    if (voicemailPlayer.isPlayed(item.getMessageId())) {
                        this.seekBar.setConsumed();
                        this.seekBar.setVisibility(8);
                        this.seekBar.setController(null);
                        this.seekBar.setListener(null);
                        break;
                    }
                    break;
                default:
                    setClickListenersEnabled(true);
                    break;
            }
        }
        // The flag is cleared before the simulated click, so autoplay fires once per item.
        if (item.isAutoPlay()) {
            item.setAutoPlay(false);
            clickIcon();
        }
    }

    /**
     * true removes both click listeners; false attaches the shared listener to the icon and the
     * speaker button.
     */
    private void setClickListenersEnabled(boolean enabled) {
        if (enabled) {
            this.iconView.setOnClickListener(null);
            this.speakerButton.setOnClickListener(null);
            return;
        }
        this.iconView.setOnClickListener(this.clickListener);
        this.speakerButton.setOnClickListener(this.clickListener);
    }

    public boolean isCurrentItem() {
        // Compares by identity, so an equal but distinct item object does not count.
        return null != voicemailPlayer.item && voicemailPlayer.item == this.conversationItem;
    }

    private void clickIcon() {
        this.iconView.performClick();
    }

    private void showStopDialog(boolean isCall) {
        // The message depends on whether an active call or another voicemail is in the way, and
        // ConfirmStopListener gets this layout and the same flag.
        DialogHelper.showConfirmDialog(getContext(), this.handler, isCall ? R.string.stop_current_call : R.string.stop_current_voicemail, -1, R.string.button_play, R.string.button_cancel, new ConfirmStopListener(this, isCall));
    }

    public static VoicemailPlayer getVoicemailPlayer() {
        return voicemailPlayer;
    }
}
