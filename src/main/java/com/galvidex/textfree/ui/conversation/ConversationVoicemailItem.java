/*
 * Renders one voicemail row in a conversation and drives its playback through a VoicemailPlayer
 * held by the row. bind ties the row to a voicemail id. If the player already holds that id, the
 * row copies the player's state; otherwise it asks the player to prepare the row. The player
 * reports back through setState, setProgress and setSpeakerOn, and setState redraws the icons,
 * seek bar, duration and status text from the single state field. Taps go through
 * PlayerClickListener, which may first show a confirm dialog asking to end an active call or
 * another voicemail before this one plays.
 */
package com.galvidex.textfree.ui.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.util.VoicemailController;
import com.galvidex.textfree.voice.managers.VoiceManager;
import com.galvidex.voice.exceptions.RejectIncomingCallException;

import java.util.logging.Level;

import common.AlertDialogFragment;
import common.AppLogger2;
import common.AppUtils;
import common.Assert;
import common.BuildFlags;
import common.SeekBarListener;
import common.VoicemailCallback;

public class ConversationVoicemailItem extends AbstractConversationItemAnimatedTimestamp implements VoicemailCallback {

    private TextView durationText;
    private TextView counterStatusText;
    private RelativeLayout layout;
    private ImageView playPauseIcon;
    private ImageView speakerIcon;
    private ProgressBar loadingProgress;

    private SeekBar seekBar;
    private String voicemailId;
    /**
     * The constructor assigns a VoicemailController here, so that type must be assignable to
     * VoicemailPlayer.
     */
    private VoicemailPlayer controller;
    /**
     * Length in milliseconds set by bind; it is formatted into durationText whenever the state
     * becomes STOPPED.
     */
    private long durationMs;

    /**
     * Picks which views updateViews changes and which branch PlayerClickListener takes; it stays
     * STOPPED until bind or the player sets it.
     */
    private PlaybackState state = PlaybackState.STOPPED;

    // Set while a speaker toggle request is pending
    private boolean speakerOn;

    /**
     * Callback controlling the voicemail item.
     */
    public interface VoicemailPlayer {

        /**
         * Sent from bind when the player does not hold this row's voicemail id.
         */
        void prepareItem(VoicemailCallback item);

        /**
         * Plays the item.
         *
         * @param item
         *         the item to be played
         */
        void play(VoicemailCallback item);

        void stop();

        void pause();

        void resume();

        void seekTo(int progressMs);

        /**
         * Sent from bind when the player already holds this row's id, after the row has copied the
         * player's state.
         */
        void detach(VoicemailCallback listener);

        /**
         * The three flags are read together in the STOPPED click branch to decide whether the
         * player is busy with any voicemail.
         */
        boolean isPlaying();
        boolean isDownloading();
        boolean isPaused();

        /**
         * Sent at most once per pending request while speakerOn is false; the result returns
         * through setSpeakerOn.
         */
        void enableSpeaker();

        /**
         * Compared with a row's own id in bind and in the click handler; bind allows it to be
         * null.
         */
        String getVoicemailId();
    }

    /**
     * initViews must run before bindListeners, because bindListeners dereferences the seek bar and
     * icons it finds.
     */
    public ConversationVoicemailItem(Context context, VoicemailController controller) {
        super(context, null);
        this.controller = controller;
        initViews();
        bindListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.conversation_voicemail_item, this);
        this.timestampView = (TextView) findViewById(R.id.conversation_item_timestamp);
        playPauseIcon = (ImageView) findViewById(R.id.iv_voicemail_play_pause);
        speakerIcon = (ImageView) findViewById(R.id.iv_voicemail_speaker);
        counterStatusText = (TextView) findViewById(R.id.tv_voicemail_counter_status);
        durationText = (TextView) findViewById(R.id.tv_voicemail_duration);
        seekBar = (SeekBar) findViewById(R.id.sb_voicemail);
        // The bar stays disabled except in PLAYING, the only state in which updateViews enables
        // it.
        seekBar.setEnabled(false);
        layout = (RelativeLayout) findViewById(R.id.ll_voicemail_layout);
        loadingProgress = (ProgressBar) findViewById(R.id.pb_voicemail_loading);
    }

    private void bindListeners() {
        PlayerClickListener listener = new PlayerClickListener();
        // Drag events go to a SeekBarListener built around this row, while taps share the same
        // click listener as the icons.
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        seekBar.setOnClickListener(listener);
        seekBar.setOnClickListener(listener);
        playPauseIcon.setOnClickListener(listener);
        speakerIcon.setOnClickListener(listener);
    }


    /**
     * Static accessor for a row's player; item must be non-null.
     */
    public static VoicemailPlayer getController(ConversationVoicemailItem item) {
        return item.controller;
    }

    /**
     * The context must be an Activity. Example: if the player holds id a and is paused, binding id
     * a shows PAUSED; binding id b calls prepareItem and shows STOPPED.
     */
    public void bind(int position, String voicemailId, long durationMs, String timestamp) {
        ((Activity) getContext()).registerForContextMenu(layout);
        this.voicemailId = voicemailId;
        this.durationMs = durationMs;
        // The position tag sits on the same view that was just registered for the context menu.
        layout.setTag(position);
        this.timestampView.setText(timestamp);
        updateTimestamp();
        // Only the player's id is null-checked; this row's voicemailId is dereferenced, so it must
        // be non-null.
        if (controller.getVoicemailId() != null && voicemailId.equals(controller.getVoicemailId())) {
            // PLAYING takes priority over PAUSED. Any other player state, downloading included,
            // maps to STOPPED.
            setState(controller.isPlaying() ? PlaybackState.PLAYING : (controller.isPaused() ? PlaybackState.PAUSED : PlaybackState.STOPPED));
            controller.detach(this);
        } else {
            controller.prepareItem(this);
            setState(PlaybackState.STOPPED);
        }
    }

    @Override
    public String getVoicemailId() {
        return voicemailId;
    }

    @Override
    public void setState(PlaybackState state) {
        this.state = state;
        updateViews();
    }

    private void updateViews() {
        // Each case sets only some views, so the others keep the values from the previous state;
        // DOWNLOADING, for example, leaves the seek bar and duration text unchanged.
        switch (state) {
            case DOWNLOADING:
                loadingProgress.setVisibility(View.VISIBLE);
                playPauseIcon.setVisibility(View.INVISIBLE);
                counterStatusText.setText(getContext().getString(R.string.voicemail));
                break;
            case PLAYING:
                loadingProgress.setVisibility(View.INVISIBLE);
                playPauseIcon.setVisibility(View.VISIBLE);
                playPauseIcon.setImageResource(R.drawable.selector_voicemail_pause);
                seekBar.setEnabled(true);
                durationText.setVisibility(View.GONE);
                speakerIcon.setVisibility(View.VISIBLE);
                break;
            case STOPPED:
                // The reset is needed because setProgress only moves the bar forward.
                seekBar.setProgress(0);
                loadingProgress.setVisibility(View.INVISIBLE);
                playPauseIcon.setVisibility(View.VISIBLE);
                playPauseIcon.setImageResource(R.drawable.selector_voicemail_play);
                durationText.setVisibility(View.VISIBLE);
                durationText.setText(AppUtils.formatDuration(getContext(), durationMs, R.string.duration_format_minutes));
                speakerIcon.setVisibility(View.GONE);
                seekBar.setEnabled(false);
                counterStatusText.setText(getContext().getString(R.string.voicemail));
                // Entering STOPPED clears the pending speaker request, so the next speaker tap
                // sends enableSpeaker again.
                speakerOn = false;
                break;
            case PAUSED:
                loadingProgress.setVisibility(View.INVISIBLE);
                playPauseIcon.setVisibility(View.VISIBLE);
                playPauseIcon.setImageResource(R.drawable.selector_voicemail_play);
                durationText.setVisibility(View.GONE);
                speakerIcon.setVisibility(View.VISIBLE);
                // Paused playback cannot be scrubbed.
                seekBar.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void setProgress(int durationMs, int tickMs) {
        // The max is reset on every tick to the duration the player reports.
        seekBar.setMax(durationMs);
        // Progress only increases here: with the bar at 5000, a tick of 4000 is ignored and a tick
        // of 6000 moves it to 6000.
        if (seekBar.getProgress() < tickMs) seekBar.setProgress(tickMs);
        // The elapsed and total counter is written only in PLAYING or PAUSED. Both values go
        // through integer division by 1000 before formatting.
        if (PlaybackState.STOPPED != state && PlaybackState.DOWNLOADING != state) {
            counterStatusText.setText(getContext().getString(R.string.voicemail_ongoing, AppUtils.formatDuration(getContext(), (long) (tickMs / 1000), R.string.duration_format_minutes),
                    AppUtils.formatDuration(getContext(), (long) (durationMs / 1000), R.string.duration_format_minutes)));
        }
    }

    @Override
    public void setSpeakerOn(boolean value) {
        // The icon follows the reported value, and speakerOn is then cleared so a later tap can
        // send another enableSpeaker.
        speakerIcon.setImageDrawable(value ? getResources().getDrawable(R.drawable.selector_voicemail_speaker_on) : getResources().getDrawable(R.drawable.selector_voicemail_speaker_off));
        speakerOn = false;
    }

    /**
     * Shared by the play/pause icon, the speaker icon and the seek bar; clicks on any other id
     * fall through and do nothing.
     */
    class PlayerClickListener implements View.OnClickListener {

        private PlayerClickListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_voicemail_play_pause:
                    // The action is chosen from this row's state, not from the player's.
                    switch (state) {
                        case DOWNLOADING:
                            // Nothing is sent to the player in this case.
                            Assert.fail(BuildFlags.ASSERTIONS, "Play/pause should not be clicked while downloading");
                            break;
                        case PLAYING:
                            controller.pause();
                            break;
                        case STOPPED:
                            // An active call comes first, so the user must confirm ending it
                            // before playback starts.
                            if (VoiceManager.getInstance().getActiveCall2() != null) {
                                showStopDialog(true);
                            } else if (controller.isPlaying() || controller.isDownloading() || controller.isPaused()) {
                                // not this item playing
                                if (!TextUtils.equals(controller.getVoicemailId(), voicemailId)) {
                                    // The player is busy with a different voicemail, so the user
                                    // is asked before it is stopped.
                                    showStopDialog(false);
                                } else {
                                    // The player is busy with this same id, so play is sent
                                    // without a dialog.
                                    controller.play(ConversationVoicemailItem.this);
                                }
                            } else {
                                controller.play(ConversationVoicemailItem.this);
                            }
                            break;
                        case PAUSED:
                            controller.resume();
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.iv_voicemail_speaker:
                    // Only the first tap sends enableSpeaker. Later taps are dropped until
                    // setSpeakerOn or a STOPPED state clears the flag.
                    if (!speakerOn) {
                        speakerOn = true;
                        controller.enableSpeaker();
                    }
            }
        }
    }

    private void showStopDialog(boolean isCall) {
        // ConfirmDialogFragment reads back the dialog tag, stop_call or stop_voicemail, to choose
        // its action.
        int message = isCall ? R.string.stop_current_call : R.string.stop_current_voicemail;
        // Requires a FragmentActivity context to reach the support fragment manager.
        AlertDialogFragment.showDialog(((FragmentActivity) getContext()).getSupportFragmentManager(), createConfirmDialog(getContext().getString(message), null,
                getContext().getString(R.string.button_play), getContext().getString(R.string.cancel)), isCall ? "stop_call" : "stop_voicemail");
    }

    /**
     * Arguments are stored under string keys; iconId is set to -1, and title may be null, as
     * showStopDialog passes it.
     */
    public DialogFragment createConfirmDialog(CharSequence message, CharSequence title, CharSequence positiveButton, CharSequence negativeButton) {
        Bundle args = new Bundle();
        args.putCharSequence("message", message);
        args.putCharSequence("title", title);
        args.putInt("iconId", -1);
        args.putCharSequence("positiveButtonText", positiveButton);
        args.putCharSequence("negativeButtonText", negativeButton);

        // An inner-class instance, so it keeps a reference to this row and uses its player.
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("ValidFragment")
    class ConfirmDialogFragment extends AlertDialogFragment.DialogButtonListener {

        private ConfirmDialogFragment() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            // The tag must be non-null; tags other than the two set by showStopDialog lead to no
            // action.
            String tag = getTag();
            dismiss();
            if (tag.equals("stop_call")) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // If ending the call throws RejectIncomingCallException, it is logged and
                    // playback is still started.
                    try {
                        VoiceManager.getInstance().getActiveCall2().endCall();
                    } catch (RejectIncomingCallException e) {
                        AppLogger2.getInstance().log(Level.WARNING, e);
                    }
                    controller.play(ConversationVoicemailItem.this);
                }
            } else if (tag.equals("stop_voicemail")) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // stop comes before play, so the player is asked to release the other
                    // voicemail first.
                    controller.stop();
                    controller.play(ConversationVoicemailItem.this);
                }
            }
        }
    }


}
