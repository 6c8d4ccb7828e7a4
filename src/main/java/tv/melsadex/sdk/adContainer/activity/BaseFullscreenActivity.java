/*
 * Shows an AdContent fullscreen, looked up in AdContentRegistry by the id passed in the intent,
 * and reacts to its ad and player callbacks. onCreate resolves the content, then applies window
 * flags in two passes, one before and one after super.onCreate. If displayMode is still null at
 * that point, the subclass's setupView is called first. Resume and pause are forwarded to the
 * content's playback. Errors, close, collapse and an end mode of "collapse" all finish the
 * activity. onDestroy uses the videoView and playerController that setupView is expected to
 * assign, detaching the activity from both the content and the player before releasing the view.
 */
package tv.melsadex.sdk.adContainer.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import internal.AdContentListener;
import internal.AdContentRegistry;
import internal.CloseClickListener;
import internal.PlayerController;
import internal.PlayerListener;
import internal.ResourceIds;
import internal.SoundClickListener;
import internal.TeadsLogger;

import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.ui.view.AdContentVideoView;
import tv.melsadex.sdk.adContent.ui.view.componentView.SoundButtonView;

public abstract class BaseFullscreenActivity extends Activity implements AdContentListener, PlayerListener {

    public static final String TAG = BaseFullscreenActivity.class.getSimpleName();

    public AdContent adContent;

    public AdContentVideoView videoView;

    /**
     * System UI visibility flags. They go on the decor view on API 16+ after creation in FULL
     * mode, and on every resume in any mode.
     */
    public int uiVisibility;

    protected PlayerController playerController;

    /**
     * Must be assigned by setupView, because applyWindowFlags switches on it right after calling
     * setupView.
     */
    protected DisplayMode displayMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A missing extra falls back to id 0. A null lookup is printed and the activity finishes.
        Integer id = getIntent().getIntExtra("adcontent_id",0);
        adContent = AdContentRegistry.get(id);

        // Android requires every onCreate override to call super.onCreate, so it still runs on
        // this failure path before finish closes the activity.
        if(adContent == null) {
            Exception exception = new NullPointerException("Unable to get AdContent from Registry : null AdContent #" + Integer.toString(id));
            exception.printStackTrace();
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        // First pass runs before super.onCreate, since window features such as FEATURE_NO_TITLE
        // have to be requested before any content is set.
        applyWindowFlags(true);
        if (Build.VERSION.SDK_INT >= 11) {
            // The action bar feature is requested and then hidden, so no bar is shown in
            // fullscreen.
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            if (getActionBar() != null) {
                getActionBar().hide();
            }
        }

        super.onCreate(savedInstanceState);
        // Second pass sets FLAG_FULLSCREEN for STATUS_ONLY or applies uiVisibility for FULL.
        applyWindowFlags(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // adContent stays null when onCreate found no registry entry, so the notice is skipped
        // then.
        if (adContent != null) {
            adContent.onFullscreenCreated();
        }
        super.onPostCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 16) {
            // Reapplied on every resume so the configured system UI state holds again once the
            // activity is back in the foreground.
            getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        }
        // Resumes only when the content is not already playing, so a running playback is not
        // resumed twice.
        if(!adContent.isPlaying()) {
            adContent.resume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(adContent.isPlaying()) {
            adContent.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (adContent == null) {
            super.onDestroy();
            return;
        }
        // Clearing the listener first means that content callbacks raised during exitFullscreen
        // and the later steps no longer reach this activity.
        adContent.setListener((AdContentListener) null);
        adContent.exitFullscreen();
        playerController.removeListener(this);
        // release also removes videoView from its parent.
        videoView.release();
        // Notified last, once the listener, player and view are all detached.
        adContent.onFullscreenDestroyed();
        super.onDestroy();
    }

//------------------------------------------------------------------------------
// USER INTERFACE
//------------------------------------------------------------------------------

    /**
     * Customize and apply View. Callable after AdContent is initialized
     */
    abstract protected void setupView();

    /**
     * Swaps the inline close and sound buttons of videoView for their fullscreen counterparts,
     * found by resource name. If a fullscreen button is missing from the layout it is skipped,
     * while its inline button stays hidden. Runs from onAdReady.
     */
    protected void initFullscreenControls() {

        videoView.getCloseButton().setVisibility(View.GONE);

        ImageButton close = (ImageButton) videoView.findViewById(ResourceIds.getResourceId(this, "id", "melsadex_close_button_fullScreen"));
        if (close != null) {
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new CloseClickListener(this));
        }

        videoView.getSoundButton().setVisibility(View.GONE);

        SoundButtonView button = (SoundButtonView) videoView.findViewById(ResourceIds.getResourceId(this, "id", "melsadex_sound_button_fullScreen"));
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            // Shown at once with a zero-length animation, and its muted state copies the content's
            // current one.
            button.showWithAnimation(0L);

            if (adContent.isMuted()) {
                button.setMuted(true);
            } else {
                button.setMuted(false);
            }

            button.setOnClickListener(new SoundClickListener(this, button));
        }
    }

    /**
     * Apply the window flags of the display mode, therefore it is called in onCreate(),
     * before and after super.onCreate()
     *
     * @param preCreate true before super.onCreate(), false after it
     */
    private void applyWindowFlags(boolean preCreate) {
        // setupView runs here in the first pass, so displayMode is set for both switches.
        if (displayMode == null) {
            setupView();
        }

        if (preCreate) {
            // Only STATUS_ONLY requests a feature before creation; FULL and NONE do nothing in
            // this pass.
            switch (displayMode) {
                case STATUS_ONLY:
                    if (Build.VERSION.SDK_INT >= 11) {
                        requestWindowFeature(Window.FEATURE_NO_TITLE);
                    }
                    break;
            }
        } else {
            switch (displayMode) {
                case STATUS_ONLY:
                    if (Build.VERSION.SDK_INT >= 11) {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    break;
                case FULL:
                    if (Build.VERSION.SDK_INT >= 16) {
                        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
                    }
                    break;
            }
        }
    }

//------------------------------------------------------------------------------
// Callbacks
//------------------------------------------------------------------------------

    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void onVideoPaused() {

    }

    @Override
    public void onVideoError(Exception e) {
        // A player error closes the fullscreen activity rather than leaving a view that cannot
        // play.
        TeadsLogger.error(TAG, "Fullscreen activity finished: unable to play video, player issue: " + e.getMessage());
        this.finish();
    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onMuteChanged(boolean isMuted) {
    }

    @Override
    public void onVideoResumed() {

    }

    @Override
    public void onClose() {
        this.finish();
    }

    @Override
    public void onProgress(long currentPosition) {

    }

    @Override
    public void onSizeChanged(int height, int width, float ratio) {

    }

    @Override
    public void onEnd(String endScreenMode) {

        TeadsLogger.debug(TAG, "doOnEnd : " + endScreenMode);
        // Only the "collapse" end mode finishes the activity; any other mode leaves it open.
        if (endScreenMode.equals("collapse")) {
            this.finish();
        }
    }

    @Override
    public void onCollapsed() {
        // The listener is removed before finish, and onDestroy removes it again.
        playerController.removeListener(this);
        this.finish();
    }

    @Override
    public void onAdReady() {
        // The fullscreen controls are set up only once the ad reports it is ready.
        initFullscreenControls();
    }

    /**
     * FULL applies uiVisibility after creation, STATUS_ONLY drops the title and sets
     * FLAG_FULLSCREEN, and NONE changes no window flags.
     */
    protected enum DisplayMode {
        FULL, STATUS_ONLY, NONE;
    }
}
