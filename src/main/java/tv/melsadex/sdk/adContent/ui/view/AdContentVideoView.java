/*
 * Lays out an ad's video area and its overlay controls inside a RelativeLayout. Subclasses call
 * setControlViews to find the controls by resource name and bindAdContent to push the ad's
 * component settings into them. setRatio stores the video's width-to-height ratio, and computeSize
 * derives containerHeight for the video and currentHeight for the video plus label and credits.
 * setHeight then writes those heights into the layout params. Attach and detach update the
 * attached flag and notify the LayoutListener, which gets saveState's bundle on detach. That same
 * bundle carries the heights and the ratio through instance state.
 */
package tv.melsadex.sdk.adContent.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import internal.AdData;
import internal.AdView;
import internal.ResourceIds;
import internal.SdkConfig;
import internal.TeadsLogger;
import internal.VideoMetadata;
import internal.ViewUtils;

import tv.melsadex.sdk.adContent.ui.view.componentView.CallToActionButtonView;
import tv.melsadex.sdk.adContent.ui.view.componentView.CloseButtonView;
import tv.melsadex.sdk.adContent.ui.view.componentView.CreditsView;
import tv.melsadex.sdk.adContent.ui.view.componentView.EndScreenView;
import tv.melsadex.sdk.adContent.ui.view.componentView.LabelView;
import tv.melsadex.sdk.adContent.ui.view.componentView.SoundButtonView;
import tv.melsadex.sdk.adContent.ui.view.componentView.MelsadexProgressBarView;
import tv.melsadex.sdk.adContent.ui.view.componentView.TimerMelsadexView;

/**
 * Base class that extends Android RelativeLayout. It is responsible of handling all necessary
 * controls to display AdContent, like a ClosebuttonView, a SoundButtonView, a TimerView, etc.
 * Here are placed all things in common for every AdView to extends.
 */
public abstract class AdContentVideoView extends RelativeLayout implements AdView {

    /**
     * Display density, read once in init.
     */
    public float density;
    /**
     * Set by setRatio(VideoMetadata) only when the ratio is under 0.95 and the orientation is
     * landscape.
     */
    public boolean portraitVideo;


    /**
     * Cap on currentHeight in computeSize; null means no cap.
     */
    protected Integer maxHeight;
    /**
     * Width seen by the last onWidthChanged, so a repeated width skips recomputing.
     */
    private int lastWidth;
    protected boolean attached;
    protected LayoutListener layoutListener;
    /**
     * Divides the visible height of the outer container in computeSize; 1.0 leaves it unchanged.
     */
    protected double scaleFactor = 1.0d;
    /**
     * Video width over height, null until setRatio runs. computeSize divides by it, so it must be
     * set before that.
     */
    protected Float ratio;
    protected CloseButtonView closeButton;
    protected SoundButtonView soundButton;
    protected LabelView labelView;
    protected MelsadexProgressBarView progressBar;
    protected EndScreenView endScreen;
    protected CallToActionButtonView ctaButton;
    public FrameLayout videoContainer;
    protected ImageButton playButton;
    protected CreditsView creditsView;
    protected TimerMelsadexView timerView;
    /**
     * Height of the whole view: the video area plus label and credits.
     */
    public int currentHeight;
    /**
     * Height of the video area alone.
     */
    protected int containerHeight;

    public AdContentVideoView(Context context) {
        super(context);
        init();
    }

    public AdContentVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public AdContentVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor.
     */
    public void init() {
        this.density = getResources().getDisplayMetrics().density;
        this.setGravity(Gravity.CENTER_HORIZONTAL);

    }

    /**
     * An attached view has already passed onAttachedToWindow, so with willCallOnAttachImmediately
     * the new listener gets onViewAttached here instead of never.
     */
    public void setLayoutListener(LayoutListener layoutListener, boolean willCallOnAttachImmediately) {
        this.layoutListener = layoutListener;
        if (attached && willCallOnAttachImmediately) {
            this.layoutListener.onViewAttached(this);
        }
    }

    public LayoutListener getLayoutListener() {
        return layoutListener;
    }

    /**
     * Bind the component settings of the ad to every control view that is present.
     *
     * @param adContent the ad whose component settings are bound, may be null
     */
    public void bindAdContent(AdData adContent) {

        // Hidden before the null check, so even a null ad leaves the end screen hidden.
        if (endScreen != null) {
            endScreen.setVisibility(View.GONE);
        }

        if (adContent == null || adContent.getComponents() == null) {
            return;
        }

        if (ctaButton != null) {
            ctaButton.bind(adContent.getComponents().getCallToActionButton());
        }
        if (endScreen != null) {
            endScreen.bind(adContent.getComponents().getEndScreen());
        }
        if (labelView != null) {
            labelView.bind(adContent.getComponents().getLabel());
        }
        if (soundButton != null) {
            soundButton.bind(adContent.getComponents().getSoundButton());
        }
        if (closeButton != null) {
            closeButton.bind(adContent.getComponents().getCloseButton());
        }
        if (creditsView != null) {
            creditsView.bind(adContent.getComponents().getCredits());
        }
        if (progressBar != null) {
            progressBar.bind(adContent.getComponents().getProgressBar());
        }

        if (timerView != null) {
            timerView.bind(adContent.getComponents().getTimer());
        }

    }

    /**
     * Each lookup gives null when its id is absent from the layout. bindAdContent and
     * getControlsHeight skip null controls, but showControls, hideControls, reset and
     * showEndScreen expect all of them to be present.
     */
    public void setControlViews(ViewGroup AdContentVideoView) {
        TeadsLogger.debug("AdContentVideoView", "setControlViews");
        closeButton = (CloseButtonView) AdContentVideoView.findViewById(
                ResourceIds.getResourceId(getContext(), "id", "melsadex_close_button"));

        soundButton = (SoundButtonView) AdContentVideoView.findViewById(
                ResourceIds.getResourceId(getContext(), "id", "melsadex_sound_button"));

        progressBar = (MelsadexProgressBarView) AdContentVideoView.findViewById(
                ResourceIds.getResourceId(getContext(), "id", "melsadex_progressBar"));

        labelView = (LabelView) AdContentVideoView.findViewById(
                ResourceIds.getResourceId(getContext(), "id", "melsadex_label"));

        endScreen = (EndScreenView) AdContentVideoView.findViewById(
                ResourceIds.getResourceId(getContext(), "id", "melsadex_end_screen"));

        ctaButton = (CallToActionButtonView) AdContentVideoView.findViewById(
                ResourceIds.getResourceId(getContext(), "id", "melsadex_call_to_action_button"));

        timerView = (TimerMelsadexView) AdContentVideoView.findViewById(
                ResourceIds.getResourceId(getContext(), "id", "melsadex_timer"));

        creditsView = (CreditsView) AdContentVideoView.findViewById(
                ResourceIds.getResourceId(getContext(), "id", "melsadex_credits"));

        playButton = (ImageButton) AdContentVideoView.findViewById(
                ResourceIds.getResourceId(getContext(), "id", "melsadex_play_ad_button"));

    }

    public void setControlVisibility(int visibility) {

    }

    /**
     * Showing goes through the close button's own show(false). Hiding sets it GONE, so
     * showControls will not bring it back.
     */
    public void setSkipButtonVisible(boolean visible) {
        if (visible) {
            logEvent("AdContentVideoView", "Show Skip button");
            closeButton.show(false);
        } else {
            logEvent("AdContentVideoView", "Hide Skip button");
            closeButton.setVisibility(GONE);
        }
    }

    public boolean isReady() {
        return true;
    }

    /**
     * For example, 1280x720 gives about 1.78, and 720x1280 gives 0.5625, which marks portraitVideo
     * in landscape. Without metadata the ratio becomes 16/9 and portraitVideo keeps its previous
     * value.
     */
    public void setRatio(VideoMetadata rawMetadata) {
        if (rawMetadata != null) {
            float ratio = (float) rawMetadata.getWidth() / (float) rawMetadata.getHeight();
            // A ratio of 0 or NaN, as from a zero width, falls back to 16/9.
            setRatio(ratio == 0 || Float.isNaN(ratio) ? 16f / 9f : ratio);
            portraitVideo = false;
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
            if (getOrientation() == 2 && this.ratio < 0.95f) {
                portraitVideo = true;
            }
        } else {
            setRatio(16f / 9f);
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }


    /**
     * Recomputes only when the width really changed and a ratio exists to divide by.
     */
    public void onWidthChanged() {
        if (lastWidth == getWidth()) {
            return;
        }
        lastWidth = getWidth();
        if (ratio != null) {
            this.computeSize((View) null);
        }
    }

    /**
     * Check if the AdView is attached to a Window.
     *
     * @return true when View is attached, false otherwise.
     */
    public boolean isAttached() {
        return attached;
    }

    /**
     * Derives containerHeight and currentHeight from the width and ratio, optionally fitted to the
     * visible part of adContentContainer and capped by maxHeight. It ends by resizing the
     * gradients to the new video height.
     */
    public void computeSize(View adContentContainer) {

        int width = getWidth();


        // For width 1080 at ratio 16/9 the video height is 607.
        currentHeight = containerHeight = (int) (width / this.ratio);
        int controlsHeight = getControlsHeight();

        Rect r = new Rect();

        if (adContentContainer != null) {
            // A zero width, as before the first layout, falls back to the container's width.
            if (currentHeight <= 0) {
                currentHeight = containerHeight = (int) ((adContentContainer.getWidth()) / this.ratio);
            }
            adContentContainer.getGlobalVisibleRect(r);
            // If the video alone is taller than the visible height over scaleFactor, it shrinks so
            // that video plus controls fit. With a visible height of 500 and 100 of controls, the
            // video gets 400, and the total comes back to 500 below.
            if (currentHeight > ((double) r.height() / scaleFactor)) {
                currentHeight = containerHeight = (int) ((double) r.height() / scaleFactor);

                currentHeight -= controlsHeight;
                containerHeight -= controlsHeight;
            }
        }

        // In the uncapped case, a 607 video with 100 of controls gives 707.
        currentHeight += controlsHeight;

        // With maxHeight 600 and 707 computed, currentHeight becomes 600 and the video area 500.
        if (maxHeight != null && currentHeight > maxHeight) {
            containerHeight = maxHeight - controlsHeight;
            currentHeight = maxHeight;
        }

        resizeGradients();

    }

    protected void resizeGradients() {

        View topGradient = findViewById(ResourceIds.getResourceId(getContext(), "id", "melsadex_top_gradient"));
        View bottomGradient = findViewById(ResourceIds.getResourceId(getContext(), "id", "melsadex_bottom_gradient"));

        if (ratio == null || topGradient == null || bottomGradient == null) {
            return;
        }

        // Gradients span the video's width at its current height, for example 1.78 * 500 = 888.
        topGradient.getLayoutParams().width = (int) (ratio * containerHeight);
        bottomGradient.getLayoutParams().width = (int) (ratio * containerHeight);

    }

    public int getControlsHeight() {
        int controlsHeight = 0;

        // INVISIBLE controls still count because they keep their space; only GONE ones are left
        // out.
        if (labelView != null && labelView.getVisibility() != View.GONE) {
            controlsHeight += ViewUtils.getTotalHeight(labelView);
        }

        if (creditsView != null && creditsView.getVisibility() != View.GONE) {
            controlsHeight += ViewUtils.getTotalHeight(creditsView);
        }

        return controlsHeight;
    }

    /**
     * thisHeight sizes this view, and videoViewHeight sizes the video container, end screen and
     * play button. A non-positive thisHeight leaves this view's own height alone.
     */
    public void setHeight(int thisHeight, int videoViewHeight) {

        // Skips the work when both heights already match the laid-out ones.
        if (thisHeight == getHeight()
                && (videoContainer != null && videoViewHeight == videoContainer.getHeight())) {
            return;
        }

        if (thisHeight == 0 && videoViewHeight == 0) {
            TeadsLogger.warning("AdContentVideoView", "setHeight will a 0 height value, you should not do this! Aborting method call.");
            return;
        }

        if (thisHeight > 0) {
            getLayoutParams().height = thisHeight;
            setLayoutParams(getLayoutParams());
        }

        if (videoContainer != null && videoViewHeight > 0) {

            videoContainer.getLayoutParams().height = videoViewHeight;
            if (ratio != null) {
                // Width comes from the containerHeight field, not videoViewHeight, so
                // containerHeight has to be current first, as onRestoreInstanceState ensures.
                videoContainer.getLayoutParams().width = (int) (containerHeight * this.ratio);
            }
            videoContainer.setLayoutParams(videoContainer.getLayoutParams());
        }

        // End screen and play button take videoViewHeight even when it is 0.
        if (endScreen != null) {
            endScreen.getLayoutParams().height = videoViewHeight;
            endScreen.setLayoutParams(endScreen.getLayoutParams());
        }

        if (playButton != null) {
            playButton.getLayoutParams().height = videoViewHeight;
            playButton.setLayoutParams(playButton.getLayoutParams());
        }

        requestLayout();


        String message = "setHeight > thisHeight:" + thisHeight + " videoViewHeight:" + videoViewHeight + " getHeight:" + getHeight();
        if (videoContainer != null) {
            message += " videoContainerHeight:" + videoContainer.getHeight();
        }
        TeadsLogger.debug("AdContentVideoView", message);

    }

    public void setMaxHeight(Integer maxHeight) {
        this.maxHeight = maxHeight;
    }

//------------------------------------------------------------------------------
// Activity Events
//------------------------------------------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logEvent("AdContentVideoView", "onAttachedToWindow");
        attached = true;
        if (layoutListener != null) {
            layoutListener.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        logEvent("AdContentVideoView", "onDetachedFromWindow");
        attached = false;
        if (layoutListener != null) {
            // The listener receives the bundle built by saveState, holding the heights and ratio.
            layoutListener.onViewDetached(this.saveState());
        }
    }

    /**
     * With saveCustomState the parent state is nested inside saveState's bundle.
     * super.onSaveInstanceState is called there, not here, which is why this lint check is
     * suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public Parcelable onSaveInstanceState() {
        logEvent("AdContentVideoView", "onSaveInstanceState");

        if (SdkConfig.saveCustomState) {
            return this.saveState();
        } else {
            return super.onSaveInstanceState();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        logEvent("AdContentVideoView", "onRestoreInstanceState");
        // Only a Bundle is unwrapped; any other state goes straight to the parent.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            int currentState = bundle.getInt("currentHeight");
            int videoContainerHeight = bundle.getInt("videoContainerHeight");
            // Bundle.getFloat yields 0 when no ratio was saved.
            ratio = bundle.getFloat("ratio");
            // Restored before setHeight, which uses it to compute the container width.
            containerHeight = videoContainerHeight;
            setHeight(currentState, videoContainerHeight);
            // The parent gets its own nested state, not the wrapper bundle.
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }


    /**
     * Saves the heights and the ratio of the view along with the parent's state.
     *
     * @return the bundle holding the saved state
     */
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        // Stores the laid-out height, not the computed currentHeight field.
        bundle.putInt("currentHeight", getHeight());
        bundle.putInt("videoContainerHeight", containerHeight);
        if (ratio != null) {
            bundle.putFloat("ratio", ratio);
        }
        return bundle;
    }

//------------------------------------------------------------------------------
// Getter
//------------------------------------------------------------------------------

    public ViewGroup.MarginLayoutParams getContainerLayoutParams() {
        // The cast assumes the parent supplies MarginLayoutParams.
        return (ViewGroup.MarginLayoutParams) getLayoutParams();
    }

    public Float getRatio() {
        return ratio;
    }

    public FrameLayout getVideoContainer() {
        return videoContainer;
    }

    public int getCurrentHeight() {
        return currentHeight;
    }

    public int getContainerHeight() {
        return containerHeight;
    }


//------------------------------------------------------------------------------
// Exposed Controls   Methods
//------------------------------------------------------------------------------

    public void showControls() {
        // Only INVISIBLE controls return to VISIBLE; GONE ones stay gone. This undoes
        // hideControls.
        if (closeButton.getVisibility() == View.INVISIBLE) {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (soundButton.getVisibility() == View.INVISIBLE) {
            soundButton.setVisibility(View.VISIBLE);
        }
        if (progressBar.getVisibility() == View.INVISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (ctaButton.getVisibility() == View.INVISIBLE) {
            ctaButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideControls() {
        // GONE controls are left GONE, so a later showControls will not reveal them.
        if (closeButton.getVisibility() != View.GONE) {
            closeButton.setVisibility(View.INVISIBLE);
        }

        if (soundButton.getVisibility() != View.GONE) {
            soundButton.setVisibility(View.INVISIBLE);
        }

        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        if (ctaButton.getVisibility() != View.GONE) {
            ctaButton.setVisibility(View.INVISIBLE);
        }
    }


//------------------------------------------------------------------------------
// LifeCycle
//------------------------------------------------------------------------------

    public void release() {
        // The listener is cleared before removal, so the detach that follows does not call
        // onViewDetached.
        this.layoutListener = null;
        this.videoContainer = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void reset(boolean keepLayoutListener) {
        // Also hides the close button as GONE.
        this.setSkipButtonVisible(false);

        if (!keepLayoutListener) {
            this.layoutListener = null;
        }
        closeButton.reset();
        soundButton.reset();
        ctaButton.reset();
        // Puts the end screen back into its progress state.
        endScreen.showProgress();
        progressBar.reset();
    }

//------------------------------------------------------------------------------
// Utils
//------------------------------------------------------------------------------

    public int getOrientation() {
        return getContext().getResources().getConfiguration().orientation;
    }

    protected void logEvent(String tag, String text) {
        TeadsLogger.debug(tag, this.getClass().getName() + " " + text);
    }

    public void showEndScreen() {

        // The CTA, sound button and progress bar are hidden so that only the end screen shows over
        // the video.
        ctaButton.setVisibility(View.GONE);
        soundButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        endScreen.setVisibility(View.VISIBLE);

        // The fade-in runs only above API 12; otherwise the end screen appears at once.
        if (android.os.Build.VERSION.SDK_INT > 12) {
            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(EndScreenView.defaultDuration);
            endScreen.startAnimation(fadeIn);

        }


    }

    public boolean isEndScreenVisible() {
        return endScreen.getVisibility() == View.VISIBLE;
    }

    public CloseButtonView getCloseButton() {
        return closeButton;
    }

    public SoundButtonView getSoundButton() {
        return soundButton;
    }

    public EndScreenView getEndScreen() {
        return endScreen;
    }

    public CallToActionButtonView getCtaButton() {
        return ctaButton;
    }

    public CreditsView getCreditsView() {
        return creditsView;
    }

    public LabelView getLabelView() {
        return labelView;
    }

    public MelsadexProgressBarView getProgressBar() {
        return progressBar;
    }

    public ImageButton getPlayButton() {
        return playButton;
    }
}
