/*
 * Shows one voicemail in a conversation as a row with a play/pause button, seek bar,
 * remaining-time text and speaker toggle, and turns user clicks into calls on a shared
 * VoicemailPlayer. setVoiceMailController must be called before bind, because bind and most click
 * paths use controller directly. bind stores the URL and either copies the controller's state, if
 * it already holds this URL, or attaches the row afresh as STOPPED. The VoicemailPlaybackView
 * callbacks setState and setProgress then update playState and the seek bar, and updateViews
 * redraws everything from playState. When a call is active or another voicemail is busy, playback
 * waits for a RequestService reply handled in onRequestCompleted.
 */
package com.galvidex.textfree.call.ui.conversation;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import compat.ResourceDrawables;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.common.messaging.RequestListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.ui.FontStyle;
import com.galvidex.textfree.call.util.VoicemailController;
import com.galvidex.textfree.call.util.VoicemailPlaybackView;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.date.PingerDateUtils;

import debug.AssertionTag;
import debug.Assertions;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import javax.inject.Inject;

import themes.ThemeAttributes;

import toothpick.Scope;
import toothpick.Toothpick;

public class ConversationVoicemailItem extends LinearLayout implements VoicemailPlaybackView, RequestListener {

    @Inject
    PersistentDevicePreferences persistentDevicePreferences;

    @Inject
    Analytics analytics;

    /**
     * Starts as STOPPED; besides the redraw in updateViews, it decides what a click does, both in
     * onPlayPauseClicked and in the click handler.
     */
    private PlaybackState playState = PlaybackState.STOPPED;
    private PlaybackListener playbackListener;
    private PlaybackCallback playbackCallback;
    private ImageView playPauseButton;
    private ImageView speakerIcon;
    private TextView counterStatusText;
    private TextView durationText;
    private SeekBar seekBar;
    private LinearLayout durationSpeakerLayout;
    private ProgressBar loadingProgressBar;
    private String mediaUrl;
    private VoicemailPlayer controller;
    private VoicemailClickHandler clickHandler;
    private RelativeLayout itemLayout;
    /**
     * Id of the parent view, captured in bind; a click on the parent starts playback only while
     * the row is STOPPED.
     */
    private int parentId;
    /**
     * Set when a speaker toggle is sent and cleared by setSpeakerOn or a STOPPED redraw, so
     * repeated taps before the answer send only one toggle.
     */
    private boolean speakerRequested;
    private PingerDateUtils dateUtils;

    public ConversationVoicemailItem(Context context) {
        this(context, null);
    }

    public ConversationVoicemailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection uses the application-level scope, so both injected fields and dateUtils come
        // from there, whatever Activity hosts the view.
        Scope appScope = Toothpick.openScope(context.getApplicationContext());
        appScope.inject(this);
        dateUtils = appScope.getInstance(PingerDateUtils.class);
        initViews();
        initListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.conversation_voicemail_item, this);
        playPauseButton = findViewById(R.id.iv_voicemail_play_pause);
        speakerIcon = findViewById(R.id.iv_voicemail_speaker);
        counterStatusText = findViewById(R.id.tv_voicemail_counter_status);
        durationText = findViewById(R.id.tv_voicemail_duration);
        seekBar = findViewById(R.id.sb_voicemail);
        durationSpeakerLayout = findViewById(R.id.ll_voicemail_duration_speaker);

        // The seek bar starts hidden and disabled; only the PLAYING and PAUSED states enable it.
        seekBar.setEnabled(false);
        seekBar.setVisibility(View.GONE);
        itemLayout = findViewById(R.id.ll_voicemail_layout);
        loadingProgressBar = findViewById(R.id.pb_voicemail_loading);
    }

    private void initListeners() {
        clickHandler = new VoicemailClickHandler();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only drags by the user seek; moves made by setProgress also reach this listener,
                // but with fromUser false, so they are not sent back to the controller.
                if (fromUser) {
                    controller.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBar.setOnClickListener(clickHandler);
        seekBar.setOnClickListener(clickHandler);
        playPauseButton.setOnClickListener(clickHandler);
        durationSpeakerLayout.setOnClickListener(clickHandler);
        itemLayout.setOnClickListener(clickHandler);
    }

    // Sends message 4053 and waits for the replies 4034 / 4035 in onRequestCompleted
    private void requestVoicemailPlayback(boolean currentCall) {
        Message message = Message.obtain();
        message.what = 4053;
        // The boolean is boxed into obj so the receiver can tell the active-call case from the
        // busy-player case.
        message.obj = currentCall;
        RequestService requestService = RequestService.getInstance();
        requestService.send(message);
        // Only the reply id that matches currentCall is registered, and onRequestCompleted
        // unregisters it after the first reply.
        requestService.register(currentCall ? 4034 : 4035, this);
    }

    private void updateViews() {
        switch (playState) {
            case DOWNLOADING:
                seekBar.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                setSpeakerVisibility(true);
                counterStatusText.setVisibility(View.GONE);
                break;
            case PLAYING:
                seekBar.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageResource(R.drawable.ic_voicemail_pause);
                durationText.setTextColor(getResources().getColor(R.color.gray_11));
                seekBar.setEnabled(true);
                setSpeakerVisibility(true);
                counterStatusText.setVisibility(View.GONE);
                break;
            case PAUSED:
                seekBar.setEnabled(true);
                seekBar.setVisibility(View.VISIBLE);
                setSpeakerVisibility(true);
                counterStatusText.setVisibility(View.GONE);
                loadingProgressBar.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageResource(R.drawable.ic_voicemail_play);
                break;
            case STOPPED:
                // After a stop, the seek bar and speaker stay shown if the listener still reports
                // this URL as the one playing; otherwise they hide and the counter/status text
                // takes their place.
                boolean isPlayingUrl = playbackListener != null
                        && playbackListener.isPlayingUrl(mediaUrl);
                seekBar.setVisibility(isPlayingUrl ? View.VISIBLE : View.INVISIBLE);
                setSpeakerVisibility(isPlayingUrl);
                seekBar.setProgress(0);
                // The counter text is shown exactly when the seek bar is not visible, so the two
                // never appear together.
                counterStatusText.setVisibility(seekBar.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                // The seek bar max holds the duration in milliseconds (setProgress sets it), so
                // dividing by 1000 gives seconds, e.g. 65000 becomes 65; bind later overwrites
                // this text with its own duration, which it does not scale.
                durationText.setText(dateUtils.formatDuration(
                        seekBar.getMax() / 1000, R.string.duration_format_minutes));
                loadingProgressBar.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageResource(R.drawable.ic_voicemail_play);
                seekBar.setEnabled(false);
                speakerRequested = false;
                durationText.setTextColor(getResources().getColor(R.color.gray_88));
                break;

        }
    }

    private void setSpeakerVisibility(boolean isVisible) {
        speakerIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getMediaUrl() {
        return mediaUrl;
    }

    public void attachToController() {
        controller.registerItem(this);
    }

    public void onPlayPauseClicked() {
        // The counter is hidden at once; a -2 reply in onRequestCompleted shows it again if the
        // seek bar is still hidden.
        counterStatusText.setVisibility(View.INVISIBLE);

        if (playbackCallback != null) {
            playbackCallback.onItemClicked();
        }
        switch (playState) {
            case PLAYING:
                controller.pausePlayback();
                break;
            case PAUSED:
                controller.resumePlayback();
                break;
            case STOPPED:
                if (playbackListener != null) {
                    playbackListener.onMediaSelected(mediaUrl);
                }

                analytics.event("voicemail_clicked")
                        .into(Firebase.INSTANCE)
                        .log();

                // During an active call, playback is not started here: a confirmation is requested
                // with currentCall true, and the 4034 reply decides whether the call is hung up
                // and playback starts.
                if (VoiceManager.getInstance().getActiveCall() != null) {
                    requestVoicemailPlayback(true);  // if current call
                    analytics.event("voicemail_error")
                            .into(Firebase.INSTANCE)
                            .param("type", "call in progress")
                            .log();
                } else if (controller.isPlaying() || controller.isLoading()) {
                    // If the player is busy with another URL, the 4035 reply decides; if it is
                    // busy with this same URL, playback is requested again through the callback or
                    // by registering with the controller.
                    if (!TextUtils.equals(controller.getCurrentUrl(), mediaUrl)) { // different voicemail
                        requestVoicemailPlayback(false);  // not current call
                    } else if (playbackCallback != null) {
                        playbackCallback.onPlaybackRequested();

                    } else {
                        attachToController();
                    }
                } else if (playbackCallback != null) {
                    playbackCallback.onPlaybackRequested();
                } else {
                    attachToController();
                }
                break;
            case DOWNLOADING:
                // updateViews hides the button while DOWNLOADING, so this branch is only reached
                // through another clickable view.
                Assertions.fail(AssertionTag.DEFAULT, "Play/pause should not be clicked while downloading");
        }
    }

    public void setDurationVisible(boolean visible) {
        durationText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The host context must be an Activity and the view must already have a parent, because both
     * are cast here without checks.
     */
    public void bind(int id, String mediaUrl, long duration, boolean isPlayed, PlaybackListener listener,
                     PlaybackCallback callback) {
        Activity activity = (Activity) getContext();
        activity.registerForContextMenu(itemLayout);
        this.mediaUrl = mediaUrl;
        playbackCallback = callback;
        playbackListener = listener;
        itemLayout.setTag(id);

        // When the controller already holds this URL, the row takes on the controller's state,
        // e.g. PAUSED if the controller is paused. While the controller is loading, the current
        // state is left as it is. The row is then reattached rather than attached.
        if (mediaUrl != null && controller.getCurrentUrl() != null && mediaUrl.equals(controller.getCurrentUrl())) {
            if (!controller.isLoading()) {
                setState(controller.isPlaying() ? PlaybackState.PLAYING : controller.isPaused() ? PlaybackState.PAUSED : PlaybackState.STOPPED);
            }
            controller.reattachItem(this);
        } else {
            controller.attachItem(this);
            setState(PlaybackState.STOPPED);
        }
        // While playing or paused, setProgress keeps the remaining time in this text, so the full
        // duration is written only in the other states.
        if (playState != PlaybackState.PAUSED && playState != PlaybackState.PLAYING) {
            durationText.setText(dateUtils.formatDuration(duration, R.string.duration_format_minutes));
        }
        View parent = (View) getParent();
        parent.setOnClickListener(clickHandler);
        parentId = parent.getId();
        // An unplayed voicemail gets its play icon tinted with the theme's primary color, but only
        // while the controller is idle.
        if (!isPlayed && !controller.isLoading() && !controller.isPlaying() && !controller.isPaused()) {
            playPauseButton.setImageResource(R.drawable.ic_voicemail_play);
            playPauseButton.getDrawable().setColorFilter(ThemeAttributes.resolveColor(getContext(), R.attr.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
        setSpeakerOn(persistentDevicePreferences.isSpeakerOn());
    }

    @Override
    protected void onAttachedToWindow() {
        // While attached, the row listens for message 4006 and refreshes the speaker icon from the
        // stored preference.
        RequestService.getInstance().register(4006, this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes every registration, including a pending 4034 or 4035, so a reply that arrives
        // after detach is not handled by this row.
        RequestService.getInstance().unregisterAll(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onRequestCompleted(Request request, Message message) {
        switch (message.what) {
            case 4006:
                setSpeakerOn(persistentDevicePreferences.isSpeakerOn());
                break;

            case 4034:
                // arg1 -1 hangs up the call and then starts playback; -2 brings back the counter
                // hidden at click time; any other value only unregisters.
                if (message.arg1 == -1) {
                    VoiceManager.getInstance().hangUpActiveCall();
                    if (playbackCallback != null) {
                        playbackCallback.onPlaybackRequested();
                    } else {
                        attachToController();
                    }
                } else if (message.arg1 == -2 && seekBar.getVisibility() != View.VISIBLE) {
                    counterStatusText.setVisibility(View.VISIBLE);
                }
                RequestService.getInstance().unregister(4034, this);
                break;
            case 4035:
                if (message.arg1 == -1) {
                    // The same flow as the active-call reply, except that the other voicemail's
                    // playback is stopped instead of hanging up a call.
                    controller.stopPlayback();
                    if (playbackCallback != null) {
                        playbackCallback.onPlaybackRequested();
                    } else {
                        attachToController();
                    }
                } else if (message.arg1 == -2 && seekBar.getVisibility() != View.VISIBLE) {
                    counterStatusText.setVisibility(View.VISIBLE);
                }
                RequestService.getInstance().unregister(4035, this);
                break;
        }
    }

    public void setPlayedStatus(boolean isPlayed) {
        if (isPlayed) {
            counterStatusText.setText(getResources().getString(R.string.voicemail));
            CalligraphyUtils.applyFontToTextView(getContext(), counterStatusText, FontStyle.FONT_REGULAR.getFontPath());
        } else {
            counterStatusText.setText(getResources().getString(R.string.new_voicemail_label));
            CalligraphyUtils.applyFontToTextView(getContext(), counterStatusText, FontStyle.FONT_BOLD.getFontPath());
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        seekBar.setMax(duration);
        // Progress only moves forward here, so a late position lower than the current one does not
        // pull the thumb back; a STOPPED redraw resets it to 0.
        if (seekBar.getProgress() < position) {
            seekBar.setProgress(position);
        }
        if (PlaybackState.STOPPED != playState && PlaybackState.DOWNLOADING != playState) {
            // Remaining seconds, e.g. duration 90000 and position 30000 give 60; this is not shown
            // while STOPPED or DOWNLOADING.
            long dur = (duration - position) / 1000;
            durationText.setText(dateUtils.formatDuration(dur, R.string.duration_format_minutes));
        }
    }

    public void setSpeakerOn(boolean isOn) {
        speakerIcon.setImageDrawable(ResourceDrawables
                .getDrawable(getResources(), isOn ? R.drawable.ic_speaker_on : R.drawable.ic_speaker_off, null));
        // Clears the guard so the next tap on the speaker area can toggle again.
        speakerRequested = false;
    }

    @Override
    public void setState(PlaybackState state) {
        playState = state;
        updateViews();
    }

    /**
     * Must be called before bind, since bind and the click paths use controller without a null
     * check.
     */
    public void setVoiceMailController(VoicemailController controller) {
        this.controller = controller;
    }

    private class VoicemailClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // ignore clicks until the item has been laid out
            if(counterStatusText.getWidth() > 0) {
                // The play/pause button always toggles, but a click on the parent starts playback
                // only while STOPPED.
                if ((parentId == v.getId() && playState == PlaybackState.STOPPED) ||
                        v.getId() == R.id.iv_voicemail_play_pause)  {
                    onPlayPauseClicked();
                } else if (v.getId() == R.id.ll_voicemail_duration_speaker) {
                    if (!speakerRequested) {
                        speakerRequested = true;
                        controller.toggleSpeaker();
                    }
                }
                else if (playState == PlaybackState.STOPPED && v.getId() == R.id.ll_voicemail_layout) {
                    onPlayPauseClicked();
                }
            }
        }
    }

    /**
     * Lets the owner track which URL is selected and report whether a given URL is still playing.
     */
    public interface PlaybackListener {
        void onMediaSelected(String url);

        boolean isPlayingUrl(String mediaUrl);
    }

    /**
     * When set, onPlaybackRequested replaces registering with the controller, so the owner is the
     * one that starts playback.
     */
    public interface PlaybackCallback {
        void onPlaybackRequested();

        void onItemClicked();
    }

    /**
     * Player operations this row uses: attachItem for a new URL, reattachItem when the player
     * already holds the row's URL, and registerItem to start playback.
     */
    public interface VoicemailPlayer {
        void attachItem(VoicemailPlaybackView item);

        void stopPlayback();

        void pausePlayback();

        void resumePlayback();

        boolean isLoading();

        boolean isPlaying();

        boolean isPaused();

        void seekTo(int progress);

        void toggleSpeaker();

        String getCurrentUrl();

        void reattachItem(VoicemailPlaybackView item);

        void registerItem(VoicemailPlaybackView item);
    }
}
