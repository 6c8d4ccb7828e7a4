/*
 * Hosts an ad's media container together with its overlay controls and keeps them sized to the
 * ad's aspect ratio. Subclasses supply mediaContainer and call setControlViews, which finds the
 * close, sound, timer, label and other child views by resource name; bindAdData then fills or
 * hides those views from the ad's components. Sizing runs in steps: setRatio stores the ratio,
 * updateLayout turns width and ratio into optimalHeight and mediaContainerOptimalHeight, and
 * setHeight writes those numbers into layout params. Attach, detach and saved-state callbacks pass
 * a Bundle of heights and ratio to the LayoutListener and back. clearViews and release drop
 * references when the ad ends.
 */
package tv.melsadex.sdk.adContent.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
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

import tv.melsadex.adserver.adData.AdData;
import tv.melsadex.adserver.adData.AdFormat;
import tv.melsadex.adserver.adData.SpecialAdData;
import tv.melsadex.logging.Logger;
import tv.melsadex.sdk.adContent.display.views.DisplayFrameLayout;
import tv.melsadex.sdk.adContent.video.ui.layout.AdContentLayout;
import tv.melsadex.sdk.adContent.video.ui.layout.InstanceStateConfig;
import tv.melsadex.sdk.adContent.views.componentView.BrandLogoView;
import tv.melsadex.sdk.adContent.views.componentView.CallToActionButtonView;
import tv.melsadex.sdk.adContent.views.componentView.CloseButtonView;
import tv.melsadex.sdk.adContent.views.componentView.CreditsView;
import tv.melsadex.sdk.adContent.views.componentView.EndScreenView;
import tv.melsadex.sdk.adContent.views.componentView.LabelView;
import tv.melsadex.sdk.adContent.views.componentView.SoundButtonView;
import tv.melsadex.sdk.adContent.views.componentView.MelsadexProgressBarView;
import tv.melsadex.sdk.adContent.views.componentView.TimerMelsadexView;
import tv.melsadex.sdk.utils.TouchUtils;
import tv.melsadex.utils.DeviceUtils;
import tv.melsadex.utils.ResourceLookup;

public abstract class AdContentView extends RelativeLayout implements AdContentLayout {
    /**
     * Pixels per density-independent pixel, read from the display metrics in initView.
     */
    public float                                density;
    protected boolean                           attached;
    protected FrameLayout                       mediaContainer;
    protected AdContentLayout.LayoutListener    layoutListener;
    protected CloseButtonView                   closeButton;
    protected SoundButtonView                   soundButton;
    protected TimerMelsadexView                    timer;
    protected EndScreenView                     endScreen;
    protected CallToActionButtonView            callToActionButton;
    protected   CreditsView                     credits;
    protected LabelView                         label;
    protected MelsadexProgressBarView              progressBar;
    protected ImageButton                       playButton;
    protected BrandLogoView                     brandLogo;
    protected View                              topGradient;
    protected View                              bottomGradient;
    protected DisplayFrameLayout                displayImageLayout;
    /**
     * Divisor applied to the container's visible height in updateLayout; at 1 the media may fill
     * the whole visible height, at 2 only half of it.
     */
    protected double                            heightFactor = 1;
    int                                visibleTopOffset; // Depends on the content above Melsadex' view
    /**
     * Reused buffer for getLocationOnScreen in updateScreenOffset; index 1 holds the view's top y
     * on screen.
     */
    int[]                              screenLocation = new int[2];
    /**
     * Height of the container last passed to updateLayout; it sizes displayImageLayout in
     * setHeight and feeds the letterbox offset in updateScreenOffset.
     */
    protected int videoHeight;
    /**
     * Whole view height including label and credits, while mediaContainerOptimalHeight below is
     * the media part alone.
     */
    protected int optimalHeight;
    protected int                               mediaContainerOptimalHeight;
    /**
     * Optional cap on the media container height, applied after maxHeight in updateLayout; null
     * means no cap.
     */
    protected Integer                           playerHeight;
    /**
     * Width divided by height of the media; it stays null until a setRatio call, and updateLayout
     * needs it set because it unboxes it.
     */
    protected Float                             ratio;
    /**
     * Optional cap on the whole view height, labels included; null means no cap.
     */
    protected Integer                           maxHeight;
    /**
     * True only after setRatio(AdFormat) ran in landscape with a ratio under 0.95, that is, a
     * format taller than it is wide.
     */
    public boolean                              lowRatio;
    /**
     * Width seen by the last updateLayoutIfWidthChanged call, so the layout is recomputed only
     * when the width changes.
     */
    private int                                 lastWidth;
    /**
     * Bitmap height divided by width, set by setBackgroundImage and read by updateScreenOffset.
     */
    protected           Float                   bitmapRatio;
    /**
     * Half of the amount by which the scaled background image is taller than the video area,
     * clamped so it is never negative.
     */
    int letterboxOffset;

    /**
     * Initiates a new AdContentView with default layout parameters and no attributes.
     * @param context The context.
     */
    public AdContentView(final Context context) {
        super(context);
        initView();
    }

    /**
     * Initiates a new AdContentView with default layout parameters and some attributes.
     * @param context The context.
     * @param attrs The attribute set.
     */
    public AdContentView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Initiates a new AdContentView with default layout parameters and some attributes.
     * @param context The context.
     * @param attrs The attribute set.
     * @param defStyle The style definition id. Requires API level 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AdContentView(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Shared by every constructor; a subclass may call it again after inflation.
     */
    public void initView() {
        density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * onAttachedToWindow only notifies the listener present at that moment, so a reusable view
     * that is already attached replays onLayoutAttached to the new listener here; otherwise the
     * listener waits for the next attach.
     */
    public void setLayoutListener(final LayoutListener layoutListener, final boolean isReusable) {
        this.layoutListener = layoutListener;

        if (this.attached && isReusable) {
            this.layoutListener.onLayoutAttached(this);
        }
    }

    public AdContentLayout.LayoutListener getLayoutListener() { return layoutListener; }

    /**
     * Fills views with data from the given ad.
     */
    public void bindAdData(final AdData adData) {
        // Special ads get only a label and a close button; every other component, the gradients
        // included, is hidden.
        if (adData instanceof SpecialAdData) {
            if (endScreen != null) {
                endScreen.setVisibility(View.GONE);
            }
            if (callToActionButton != null) {
                callToActionButton.setVisibility(View.GONE);
            }
            if (endScreen != null) {
                endScreen.setVisibility(View.GONE);
            }
            if (label != null) {
                label.bindLabel(adData.getComponents().getLabel());
            }
            if (soundButton != null) {
                soundButton.setVisibility(View.GONE);
            }
            if (closeButton != null) {
                closeButton.bindCloseButton(adData.getComponents().getCloseButton());
            }
            if (credits != null) {
                credits.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (timer != null) {
                timer.setVisibility(View.GONE);
            }
            if (bottomGradient != null) {
                bottomGradient.setVisibility(View.GONE);
            }
            if (topGradient != null) {
                topGradient.setVisibility(View.GONE);
            }
            if (brandLogo != null) {
                brandLogo.setVisibility(View.GONE);
            }
        } else {
            // For other ads the end screen always starts hidden, and the remaining components are
            // bound only when adData and its components exist; with null data nothing else
            // changes.
            if (endScreen != null) {
                endScreen.setVisibility(View.GONE);
            }
            if (adData != null && adData.getComponents() != null) {
                if (callToActionButton != null) {
                    callToActionButton.bindCallToAction(adData.getComponents().getCallToAction());
                }

                if (endScreen != null) {
                    endScreen.applyEndScreen(adData.getComponents().getEndScreen());
                }

                if (label != null) {
                    label.bindLabel(adData.getComponents().getLabel());
                }

                if (soundButton != null) {
                    soundButton.applyButton(adData.getComponents().getSoundButton());
                }

                if (closeButton != null) {
                    closeButton.bindCloseButton(adData.getComponents().getCloseButton());
                }

                if (credits != null) {
                    credits.bindCredits(adData.getComponents().getCredits());
                }

                if (progressBar != null) {
                    progressBar.applyProgressBarSettings(adData.getComponents().getProgressBar());
                }

                if (timer != null) {
                    timer.bindTimer(adData.getComponents().getTimer());
                }

                // Both gradients are hidden when the media file declares the VPAID API framework,
                // and they are shown for every other ad, including one with no media file.
                if (bottomGradient != null
                        && adData.getMediaFile() != null && adData.getMediaFile().apiFramework != null
                        && adData.getMediaFile().apiFramework.equals("VPAID")) {
                    bottomGradient.setVisibility(View.GONE);
                } else if (bottomGradient != null) {
                    bottomGradient.setVisibility(View.VISIBLE);
                }
                if (topGradient != null
                        && adData.getMediaFile() != null && adData.getMediaFile().apiFramework != null
                        && adData.getMediaFile().apiFramework.equals("VPAID")) {
                    topGradient.setVisibility(View.GONE);
                } else if (topGradient != null) {
                    topGradient.setVisibility(View.VISIBLE);
                }

                if (brandLogo != null) {
                    brandLogo.bindLogo(adData.getComponents().getBrandLogo());
                }
            }
        }

    }

    /**
     * Register the top layout control buttons.
     * @param controlView The control view with at least close, sound, learn more buttons etc.
     */
    public void setControlViews(final ViewGroup controlView) {
        Logger.debug("AdContentView", "setControlViews");
        // findViewById returns null for an id not found under controlView, which is why later
        // methods check each field for null; a view of another class under that id throws
        // ClassCastException here.
        this.closeButton = (CloseButtonView)controlView.findViewById(
                ResourceLookup.getIdentifier(getContext(), "id", "melsadex_close_button")
        );

        this.soundButton = (SoundButtonView)controlView.findViewById(
                ResourceLookup.getIdentifier(getContext(), "id", "melsadex_sound_button")
        );
        this.progressBar = (MelsadexProgressBarView) controlView.findViewById(
                ResourceLookup.getIdentifier(getContext(), "id", "melsadex_progressBar")
        );
        this.label = (LabelView)controlView.findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_label"));

        this.endScreen = (EndScreenView)controlView.findViewById(
                ResourceLookup.getIdentifier(getContext(), "id", "melsadex_end_screen")
        );

        this.callToActionButton = (CallToActionButtonView)controlView.findViewById(
                ResourceLookup.getIdentifier(getContext(), "id", "melsadex_call_to_action_button")
        );
        this.timer = (TimerMelsadexView) controlView.findViewById(
                ResourceLookup.getIdentifier(getContext(), "id", "melsadex_timer")
        );

        this.credits = (CreditsView) controlView.findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_credits"));
        this.playButton = (ImageButton) controlView.findViewById(
                ResourceLookup.getIdentifier(getContext(), "id", "melsadex_play_ad_button")
        );
        this.brandLogo = (BrandLogoView) controlView.findViewById(
                ResourceLookup.getIdentifier(getContext(), "id", "melsadex_brand_logo_button")
        );
        // The gradients are looked up under this view itself, not under controlView.
        this.topGradient = findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_top_gradient"));
        this.bottomGradient = findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_bottom_gradient"));
    }

    public void setControlVisibility(final int visibility) {

    }

    /**
     * Toggles on/off the skip button.
     * @param visible Whether or not the Skip button must be visible.
     */
    public void setSkipVisible(final boolean visible) {
        // Hiding sets GONE, so showControls will not bring the button back; only
        // setSkipVisible(true) shows it again.
        if (this.closeButton != null) {
            if (visible) {
                log("AdContentView", "Show Skip button");
                this.closeButton.show(false);
            } else {
                log("AdContentView", "Hide Skip button");
                this.closeButton.setVisibility(View.GONE);
            }
        }
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Apply ratio.
     *
     * @param adFormat The format providing the ratio, may be null
     *
     */
    public void setRatio(final AdFormat adFormat) {
       // With 16/9 (about 1.778), a 1080 px wide view gets a 607 px media height in updateLayout.
       float defaultRatio = 16f / 9f;

        if (adFormat == null) {
            this.setRatio(defaultRatio);
        } else {
            float ratio = adFormat.getRatio();
            // A ratio of 0 means the format gave none, so 16/9 is used instead.
            if (ratio == 0) { // No ratio provided, use the default one
                ratio = defaultRatio;
            }
            // Parallax formats ignore their own ratio: tablets get 7/3 (about 2.333) and other
            // devices get 16/9.
            if (adFormat.type != null && adFormat.type.equals("parallax")) {
                ratio = DeviceUtils.getDeviceType(getContext()).equals("tablet")
                        ? 7 / 3f
                        : defaultRatio;
            }
            this.setRatio(ratio);
            // lowRatio is reset on each non-null format and becomes true only in landscape with a
            // portrait-like ratio, for example 9/16 = 0.5625; a null format leaves it unchanged.
            this.lowRatio = false;
            if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE
                && this.ratio != null
                && this.ratio < 0.95f) {
                this.lowRatio = true;
            }
        }
    }

    public void setRatio(final float ratio) {
        this.ratio = ratio;
    }

    public void updateLayoutIfWidthChanged() {
        // Work happens only when the width changed and a ratio exists, because updateLayout
        // divides by it; passing null skips the visible-area clamp unless a subclass substitutes
        // its own container.
        if (lastWidth != getWidth()) {
            lastWidth = getWidth();
            if (ratio != null) {
                this.updateLayout(null);
            }
        }
    }

    public boolean isAttached() {
        return this.attached;
    }

    public void updateLayout(View containerView) {
        // Computes the heights without touching layout params, which setHeight applies later. It
        // starts from width / ratio, for example 1080 / 1.778 = 607.
        optimalHeight = mediaContainerOptimalHeight = (int)(getWidth() / ratio);
        int headerFooterHeight = getHeaderFooterHeight();

        Rect r = new Rect();
        // With a container, its height becomes videoHeight, its width stands in when this view has
        // no width yet, and the media height is clamped to the container's visible area.
        if (containerView != null) {
            videoHeight = containerView.getHeight();
            if (optimalHeight <= 0) {
                optimalHeight = mediaContainerOptimalHeight = (int) (containerView.getWidth() / ratio);
            }
            containerView.getGlobalVisibleRect(r);
            // Example: visible rect 500 px high, heightFactor 1, label and credits 100 px; 607 >
            // 500, so both heights become 500 - 100 = 400.
            if (optimalHeight > r.height() / heightFactor) {
                optimalHeight = mediaContainerOptimalHeight = (int) (r.height() / heightFactor);
                optimalHeight = optimalHeight - headerFooterHeight;
                mediaContainerOptimalHeight = mediaContainerOptimalHeight - headerFooterHeight;
            }
        }
        // The total always adds label and credits back: 400 + 100 = 500 in the clamped case, or
        // 607 + 100 = 707 when no clamp applied.
        optimalHeight = optimalHeight + headerFooterHeight;

        // maxHeight caps the total and keeps label and credits inside it: with maxHeight 450 the
        // media becomes 450 - 100 = 350 and the total 450.
        if (maxHeight != null && optimalHeight > maxHeight) {
            mediaContainerOptimalHeight = maxHeight - headerFooterHeight;
            optimalHeight = maxHeight;
        }
        // playerHeight caps only the media part and shrinks the total by the same amount: with
        // playerHeight 300, a media height of 350 loses 50, leaving media 300 and total 400.
        if (playerHeight != null && mediaContainerOptimalHeight > playerHeight) {
            int difference = mediaContainerOptimalHeight - playerHeight;
            mediaContainerOptimalHeight = mediaContainerOptimalHeight  - difference;
            optimalHeight = optimalHeight - difference;
        }
        // Gradients and brand logo follow the final media height, so they are updated only after
        // every cap has been applied.
        updateGradientWidths();
        if (brandLogo  != null) {
            brandLogo.setBaseWidth(mediaContainerOptimalHeight);
        }
    }

    protected void updateGradientWidths() {
        if (ratio != null && topGradient != null && bottomGradient != null) {
            // Width is ratio times media height, the same width setHeight gives the media
            // container: 300 × 1.778 gives 533.
            topGradient.getLayoutParams().width = (int) (ratio * mediaContainerOptimalHeight);
            bottomGradient.getLayoutParams().width = (int) (ratio * mediaContainerOptimalHeight);
        }
    }

    protected int getHeaderFooterHeight() {
        int headerFooterHeight = 0;
        // INVISIBLE views still take space and are counted; only GONE ones are left out.
        if (label != null && label.getVisibility() != View.GONE) {
            headerFooterHeight += TouchUtils.getFullHeight(label);
        }
        if (credits != null && credits.getVisibility() != View.GONE) {
            headerFooterHeight += TouchUtils.getFullHeight(credits);
        }
        return headerFooterHeight;
    }

    /**
     * Sets the height of the view and of its media container.
     * @param height The height of the view, containing all labels and image+control ones.
     * @param videoViewHeight The height of the media container.
     */
    public void setHeight(final int height, final int videoViewHeight) {
        // Layout params are updated only when a size differs by more than 3 px, when the view
        // first gets a positive height, or when no container or ratio exists yet. Because || stops
        // at the first true clause, the null tests run before the clauses that read mediaContainer
        // or unbox ratio.
        if ((height > 0 && this.getHeight() == 0)
                || Math.abs(height - getHeight()) > 3
                || mediaContainer == null
                || Math.abs(videoViewHeight - mediaContainer.getHeight()) > 3
                || ratio == null
                || Math.abs(mediaContainer.getWidth() - (int) (mediaContainerOptimalHeight * ratio)) > 3) {
            // A call with both values zero is refused outright; a single zero value only leaves
            // that part unchanged below.
            if (height == 0 && videoViewHeight == 0) {
                Logger.warn("AdContentView",
                        "setHeight will a 0 height value, you should not do this! Aborting method call."
                );
            } else {
                // The background image layout takes the container height recorded by updateLayout.
                if (displayImageLayout != null && videoHeight > 0)
                    displayImageLayout.getLayoutParams().height = this.videoHeight;
                if (height > 0) {
                    getLayoutParams().height = height;
                    this.setLayoutParams(getLayoutParams());
                }
                if (mediaContainer != null && videoViewHeight > 0) {
                    mediaContainer.getLayoutParams().height = videoViewHeight;
                    if (ratio != null) {
                        // Width follows the ratio so the media keeps its aspect: 300 px high at
                        // 16/9 gives 533 px wide.
                        mediaContainer.getLayoutParams().width =
                                (int) (mediaContainerOptimalHeight * ratio);
                    }
                    mediaContainer.setLayoutParams(mediaContainer.getLayoutParams());
                }
                if (endScreen != null) {
                    this.endScreen.setHeight(videoViewHeight, ratio);
                }
                if (playButton != null) {
                    playButton.getLayoutParams().height = videoViewHeight;
                    playButton.setLayoutParams(playButton.getLayoutParams());
                }
                this.requestLayout();
                String logStr = "setHeight > thisHeight:" + height + " videoViewHeight:" + videoViewHeight + " getHeight:" + this.getHeight();
                if (mediaContainer != null) {
                    logStr += " videoContainerHeight:" + mediaContainer.getHeight();
                }
                Logger.debug("AdContentView", logStr);
            }
        }

    }

    public void setMaxHeight(Integer maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        log("AdContentView", "onAttachedToWindow");
        // attached is set before the listener is notified, since setLayoutListener reads it to
        // decide whether to replay the attach.
        this.attached = true;

        if (layoutListener != null) {
            layoutListener.onLayoutAttached(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log("AdContentView", "onDetachedFromWindow");
        attached = false;

        if (layoutListener != null) {
            // The listener receives the same Bundle that onSaveInstanceState builds, holding the
            // sizes and the ratio.
            layoutListener.onLayoutDetached(getSaveInstanteStateBundle());
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public Parcelable onSaveInstanceState() {
        log("AdContentView", "onSaveInstanceState");
        // When InstanceStateConfig.enabled is set, the framework's own state is wrapped in a
        // Bundle together with the sizes and ratio, and onRestoreInstanceState unwraps it.
        if (InstanceStateConfig.enabled) {
            return getSaveInstanteStateBundle();
        } else {
            return super.onSaveInstanceState();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        log("AdContentView", "onRestoreInstanceState");
        Parcelable superState = state;

        // Only a Bundle is unpacked; any other Parcelable goes straight to the superclass. A
        // missing ratio key reads as 0, the Bundle default.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            int currentHeight = bundle.getInt("currentHeight");
            int videoContainerHeight = bundle.getInt("videoContainerHeight");
            ratio = bundle.getFloat("ratio");
            // This is set before setHeight because setHeight computes the container width as
            // mediaContainerOptimalHeight × ratio.
            mediaContainerOptimalHeight = videoContainerHeight;
            this.setHeight(currentHeight, videoContainerHeight);
            // super receives the wrapped state it produced itself, not the outer Bundle.
            superState = bundle.getParcelable("instanceState");
        }

        super.onRestoreInstanceState(superState);
    }

    protected Bundle getSaveInstanteStateBundle() {
        final Bundle state = new Bundle();
        state.putParcelable("instanceState", super.onSaveInstanceState());
        // Stores the actual current height but the computed media height; restore feeds both back
        // into setHeight.
        state.putInt("currentHeight", getHeight());
        state.putInt("videoContainerHeight", this.mediaContainerOptimalHeight);
        // The ratio key is left out while no ratio is set.
        if (ratio != null)
            state.putFloat("ratio", ratio);

        return state;
    }

    /**
     * @return The margin layout parameters for this component.
     */
    public ViewGroup.MarginLayoutParams getMarginLayoutParams() {
        // Throws ClassCastException if the parent's layout params are not MarginLayoutParams.
        return (MarginLayoutParams) this.getLayoutParams();
    }

    public Float getRatio() {
        return ratio;
    }

    /**
     * Returns the container with the video/image.
     * @return The main video/image container.
     */
    public FrameLayout getMediaContainer() {
        return mediaContainer;
    }

    /**
     * Sets the layout displaying the background image.
     * @param layout The background image layout.
     */
    public void setDisplayImageLayout(final DisplayFrameLayout layout) {
        this.displayImageLayout = layout;
    }

    /**
     * Returns background image.
     * @return background image layout to add.
     */
    public DisplayFrameLayout getDisplayImageLayout() {
        return displayImageLayout;
    }

    /**
     * Returns max size.
     * @return max size allowed for melsadex view (controls included).
     */
    public int getOptimalHeight() {
        return optimalHeight;
    }

    public int getMediaContainerOptimalHeight() {
        return mediaContainerOptimalHeight;
    }

    /**
     * Displays the control views.
     */
    public void showControls() {
        // Only INVISIBLE views come back, so a component set to GONE by bindAdData or
        // setSkipVisible stays hidden.
        if (this.closeButton != null &&
                this.closeButton.getVisibility() == View.INVISIBLE) {
            this.closeButton.setVisibility(VISIBLE);
        }
        if (this.soundButton != null &&
                this.soundButton.getVisibility() == View.INVISIBLE) {
            this.soundButton.setVisibility(VISIBLE);
        }

        if (this.progressBar != null &&
                this.progressBar.getVisibility() == View.INVISIBLE) {
            this.progressBar.setVisibility(VISIBLE);
        }

        if (this.callToActionButton != null &&
                this.callToActionButton.getVisibility() == View.INVISIBLE) {
            this.callToActionButton.setVisibility(VISIBLE);
        }

        if (this.brandLogo != null &&
                this.brandLogo.getVisibility() == View.INVISIBLE) {
            this.brandLogo.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the control views.
     */
    public void hideControls() {
        // INVISIBLE rather than GONE lets showControls tell hidden-for-now apart from disabled;
        // all five fields must be non-null here, which holds after setControlViews found them and
        // before clearViews.
        if (this.closeButton.getVisibility() != View.GONE) {
            this.closeButton.setVisibility(INVISIBLE);
        }
        if (this.soundButton.getVisibility() != View.GONE) {
            this.soundButton.setVisibility(INVISIBLE);
        }
        if (this.progressBar.getVisibility() != View.GONE) {
            this.progressBar.setVisibility(INVISIBLE);
        }
        if (this.callToActionButton.getVisibility() != View.GONE) {
            this.callToActionButton.setVisibility(INVISIBLE);
        }
        if (this.brandLogo.getVisibility() != View.GONE) {
            this.brandLogo.setVisibility(INVISIBLE);
        }
    }

    /**
     * Removes all references to activity objects via listeners to prevent memory leaks.
     */
    public void clearViews() {
        // Listeners are removed first, while the fields still point at the views.
        if (this.soundButton != null) {
            this.soundButton.setOnClickListener(null);
        }

        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(null);
        }

        if (this.callToActionButton != null) {
            this.callToActionButton.setOnClickListener(null);
        }

        if (this.credits != null) {
            this.credits.setOnClickListener(null);
        }

        if (this.endScreen != null) {
            this.endScreen.setReplayClickListener(null);
            this.endScreen.setCallClickListener(null);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(null);
        }
        if (this.brandLogo != null) {
            this.brandLogo.setOnClickListener(null);
        }
        // After this every component getter returns null, so release and the methods without null
        // checks must not run afterwards.
        closeButton = null;
        soundButton = null;
        timer = null;
        endScreen = null;
        callToActionButton = null;
        credits = null;
        label = null;
        progressBar = null;
        playButton = null;
        brandLogo = null;
        this.layoutListener = null;

        if (displayImageLayout != null) {
            displayImageLayout.release();
        }
        displayImageLayout = null;

        // The animation's listener is detached before the animation is cleared.
        if (this.getAnimation() != null) {
            this.getAnimation().setAnimationListener(null);
            this.clearAnimation();
        }

        if (mediaContainer != null) {
            try {
                this.mediaContainer.removeAllViews();
            } catch (UnsupportedOperationException e) {

            }
            this.mediaContainer = null;
        }
        // An AdapterView parent throws UnsupportedOperationException from removeView; that
        // exception is swallowed, so cleanup still finishes and the view simply stays in its
        // parent.
        try {
            if (this.getParent() != null) {
                ((ViewGroup) this.getParent()).removeView(this);
            }
        } catch (UnsupportedOperationException e) {

        }
    }

    /**
     * Cleans the callbacks so as to not have leaks.
     */
    public void release(boolean fromDetached) {
        // Hides the close button with GONE.
        setSkipVisible(false);

        if (this.displayImageLayout != null) {
            this.displayImageLayout.release();
        }
        this.displayImageLayout = null;

        // On a release caused by detaching, the listener and the media container's children are
        // kept; otherwise both are dropped.
        if (!fromDetached) {
            this.layoutListener = null;
            if (this.mediaContainer != null) {
                this.mediaContainer.removeAllViews();
            }
        }
        // These calls need every component field non-null, so release must run before clearViews.
        this.closeButton.release();
        this.soundButton.release();
        this.callToActionButton.release();
        this.endScreen.showProgress();
        this.progressBar.release();
        // fromDetached is passed on to the brand logo.
        this.brandLogo.clearImage(fromDetached);
    }

    public int getOrientation() {
        // Returns a Configuration.ORIENTATION_* constant, such as ORIENTATION_LANDSCAPE.
        return getContext().getResources().getConfiguration().orientation;
    }

    protected void log(final String tag, final String message) { // NOSONAR
        // Prefixes the runtime class name, so each message shows which subclass logged it.
        Logger.debug(tag, this.getClass().getName() + " " + message);
    }

    /**
     * Shows the end screen with a fade-in and hides the playback controls.
     * @param numButton The style mode of the end screen.
     */
    public void showEndScreen(int numButton) {
        // Requires endScreen, callToActionButton, soundButton, brandLogo and progressBar to be
        // non-null.
        this.endScreen.setStyleMode(numButton);
        this.callToActionButton.setVisibility(GONE);
        this.soundButton.setVisibility(GONE);
        this.brandLogo.setVisibility(GONE);
        this.progressBar.setVisibility(GONE);
        this.endScreen.setVisibility(VISIBLE);
        // On SDK 12 and below the fade is skipped and the end screen appears at once.
        if (Build.VERSION.SDK_INT > 12) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1f);
            alphaAnimation.setDuration(EndScreenView.defaultDuration);
            this.endScreen.startAnimation(alphaAnimation);
        }
    }

    /**
     * @return whether the end screen is visible
     */
    public boolean isEndScreenVisible() {
        return this.endScreen.getVisibility() == VISIBLE;
    }

    /**
     * @return the closeButton
     */
    public CloseButtonView getCloseButton() {
        return closeButton;
    }

    /**
     * @return the soundButton
     */
    public SoundButtonView getSoundButton() {
        return soundButton;
    }

    /**
     * @return the timer
     */
    public TimerMelsadexView getTimer() {
        return timer;
    }

    /**
     * @return the endScreen
     */
    public EndScreenView getEndScreen() {
        return endScreen;
    }

    /**
     * @return the callToActionButton
     */
    public CallToActionButtonView getCallToActionButton() {
        return callToActionButton;
    }

    /**
     * @return the credits
     */
    public CreditsView getCredits() {
        return credits;
    }

    /**
     * @return the label
     */
    public LabelView getLabel() {
        return label;
    }

    /**
     * @return the progressBar
     */
    public MelsadexProgressBarView getProgressBar() {
        return progressBar;
    }

    /**
     * @return the playButton
     */
    public ImageButton getPlaybutton() {
        return this.playButton;
    }

    public BrandLogoView getBrandLogo() {
        return brandLogo;
    }

    public String getSizeValues() {
        // Debug summary of the computed heights next to the actual width and height.
        return AdContentView.class.getSimpleName() + " mOptimalHeight:" + optimalHeight +
                " mMediaContainerOptimalHeight:" + mediaContainerOptimalHeight +
                " getWidth:" + getWidth() +
                " getHeight : " + getHeight();
    }

    public void setPlayerHeight(final Integer playerHeight) {
        this.playerHeight = playerHeight;
    }

    public void updateScreenOffset(int closeButtonHeight) {
        // Subtracting the close button height from the view's screen y, then adding a visible
        // label's height, gives visibleTopOffset.
        getLocationOnScreen(screenLocation);
        visibleTopOffset = screenLocation[1] - closeButtonHeight;
        if (label != null && label.getVisibility() == View.VISIBLE) {
            visibleTopOffset += label.getHeight();
        }
        // Needs bitmapRatio from setBackgroundImage, since it is unboxed here.
        if (displayImageLayout != null && this.videoHeight > 0
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Example: an image 1000 wide and 2000 high gives bitmapRatio 2; at width 1080 the
            // image is 2160 high, and with videoHeight 600 the offset is (2160 - 600) / 2 = 780.
            letterboxOffset = (int) (getWidth() * bitmapRatio - this.videoHeight) / 2;
            if (letterboxOffset < 0) {
                letterboxOffset = 0;
            }
            // A negative top shifts the background up by the screen offset plus the letterbox
            // offset.
            displayImageLayout.setTop(
                    - (visibleTopOffset + letterboxOffset)
            );
        }
    }

    public void setBackgroundImage(Bitmap bitmap) {
        // Height over width, so a portrait image gives a value above 1; both bitmap and
        // displayImageLayout must be non-null.
        this.bitmapRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        displayImageLayout.setBackground(bitmap);
    }
}
