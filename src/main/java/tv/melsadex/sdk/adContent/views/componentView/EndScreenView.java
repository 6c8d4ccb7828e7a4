/*
 * Drives an end-of-ad screen with a circular countdown ring, a replay button and an optional
 * call-to-action button over a blur image and a coloured overlay. The child views are looked up by
 * resource name once inflation finishes, so the other methods expect onFinishInflate to have run
 * first. applyEndScreen copies autoclose, the countdown and the button labels from an EndScreen
 * setting, then picks the call button's icon from its type and tints both buttons. setStyleMode
 * re-tints the buttons and the ring for a light or dark theme. Both button listeners are wrapped
 * so that a press first hides the ring, then runs the caller's listener.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.melsadex.adserver.adData.setting.components.EndScreen;
import tv.melsadex.utils.ResourceLookup;

public class EndScreenView extends RelativeLayout {

    /**
     * Countdown length in whole units that setCountDown multiplies by 1000 for the ring's maximum.
     */
    public int countDown;
    /**
     * Taken from the EndScreen setting; this class only stores it and returns it through
     * isAutoclose.
     */
    public boolean autoclose;
    public static int defaultDuration = 500;
    /**
     * Each wrapper is created once and reused, so the button keeps the same listener object while
     * the caller's inner listener can be swapped.
     */
    private final DelegatingClickListener callClickListener = new DelegatingClickListener();
    private final DelegatingClickListener replayClickListener = new DelegatingClickListener();
    private DonutProgress donutProgress;
    private TextView replayButton;
    private TextView callButton;
    private ImageView blurView;
    private View overlayView;

    /**
     * Key that applyButtonStyle uses to pick the call icon; it stays at the watch-more key until
     * applyEndScreen replaces it with the setting's type.
     */
    private String buttonType = "watchMore";

    /**
     * Hides the progress ring on every click, then forwards the click only when an inner listener
     * has been set.
     */
    private class DelegatingClickListener implements View.OnClickListener {
        private View.OnClickListener listener;

        @Override
        public void onClick(View v) {
            hideProgress();
            if (listener != null) {
                listener.onClick(v);
            }
        }

        void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

    public EndScreenView(Context context) {
        super(context);
    }

    public EndScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EndScreenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every view is found by resource name, so layouts must use exactly these ids; a view
        // missing from the layout leaves its field null, which only showProgress and setBlurBitmap
        // check for.
        donutProgress = (DonutProgress) findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_end_screen_donut_progress"));
        replayButton = (TextView) findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_end_screen_replay_btn"));
        callButton = (TextView) findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_end_screen_call_btn"));
        blurView = (ImageView) findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_end_screen_blurring_view"));
        overlayView = findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_end_screen_overlay_view"));
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
        // The ring's maximum is the countdown times 1000, so a countdown of 5 gives a maximum of
        // 5000.
        donutProgress.setMax(this.countDown * 1000);
    }

    /**
     * A null listener detaches the wrapper from the button entirely, so a click then no longer
     * hides the ring either; a non-null one installs the shared wrapper.
     */
    public void setReplayClickListener(OnClickListener listener) {
        replayClickListener.setListener(listener);
        if (listener == null) {
            replayButton.setOnClickListener(null);
        } else {
            replayButton.setOnClickListener(replayClickListener);
        }
    }

    public void setCallClickListener(OnClickListener listener) {
        callClickListener.setListener(listener);
        if (listener == null) {
            callButton.setOnClickListener(null);
        } else {
            callButton.setOnClickListener(callClickListener);
        }
    }

    public void setReplayText(String text) {
        replayButton.setText(text);
    }

    public void setCallButtonText(String text) {
        callButton.setText(text);
    }

    /**
     * Showing the ring also replaces the blur image with a transparent colour, which drops any
     * bitmap given earlier to setBlurBitmap.
     */
    public void showProgress() {
        donutProgress.setVisibility(View.VISIBLE);
        if (blurView != null) {
            blurView.setImageResource(android.R.color.transparent);
        }
    }

    public void setDrawableResCallBtn(Drawable drawable) {
        callButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
                null,
                null,
                null);
    }

    public void setDrawableResReplayBtn(Drawable drawable) {
        replayButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
                null,
                null,
                null);
    }

    public void hideProgress() {
        donutProgress.setVisibility(View.GONE);
    }

    public int getCountDown() {
        return countDown;
    }

    public boolean isAutoclose() {
        return autoclose;
    }

    public void setAutoclose(boolean autoclose) {
        this.autoclose = autoclose;
    }

    public DonutProgress getDonutProgress() {
        return donutProgress;
    }

    /**
     * A null setting leaves the view unchanged. A label is replaced only when the setting supplies
     * text, otherwise the layout's text stays.
     */
    public void applyEndScreen(EndScreen endScreen) {
        if (endScreen != null) {
            setAutoclose(endScreen.getAutoclose());
            setCountDown(endScreen.getCountdown());

            String replayButtonText = endScreen.getReplayButton().mText;
            if (replayButtonText != null) {
                setReplayText(replayButtonText);
            }

            // When the call button is hidden, applyButtonStyle is not called, so the replay button
            // keeps its layout icon and colour.
            if (endScreen.getCallButton().display) {
                String callButtonText = endScreen.getCallButton().mText;

                if (callButtonText != null) {
                    setCallButtonText(callButtonText);
                }
                // The type is stored before styling because applyButtonStyle reads buttonType to
                // choose the icon; style 0 selects the light text colour.
                buttonType = endScreen.getCallButton().mType;

                applyButtonStyle(0);
                callButton.setVisibility(View.VISIBLE);
            } else {
                callButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps buttonType to a call icon, loads it together with the replay icon, and tints both icons
     * and both labels with one colour. Style 1 uses the dark text colour and any other value the
     * light one; watchMore and any unknown type both get the learn-more icon.
     */
    private void applyButtonStyle(int style) {
        int drawableCall;

        switch (buttonType) {
            case "bookNow":
                drawableCall = ResourceLookup.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_book_now");
                break;
            case "contactUs":
                drawableCall = ResourceLookup.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_contact_us");
                break;
            case "download":
                drawableCall = ResourceLookup.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_download");
                break;
            case "learnMore":
                drawableCall = ResourceLookup.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_learn_more");
                break;
            case "shopNow":
                drawableCall = ResourceLookup.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_shop_now");
                break;
            case "subscribe":
                drawableCall = ResourceLookup.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_subscribe");
                break;
            case "watchMore":
                drawableCall = ResourceLookup.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_learn_more");
                break;
            default:
                drawableCall = ResourceLookup.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_learn_more");

        }

        Drawable dCall;
        Drawable dReplay;
        // From API 21 the theme-aware getDrawable overload is used, while older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dCall = getResources().getDrawable(drawableCall, null);
            dReplay = getResources().getDrawable(ResourceLookup.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_replay"), null);
        } else {
            dCall = getResources().getDrawable(drawableCall);
            dReplay = getResources().getDrawable(ResourceLookup.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_replay"));
        }
        int color;
        if (style == 1) {
            // The colour is stored as a string resource and parsed, so it must hold text that
            // Color.parseColor accepts, such as "#FFFFFF".
            color = Color.parseColor(getResources().getString(ResourceLookup.getIdentifier(getContext(), "color", "melsadex_endscreen_text_dark")));
        } else {
            color = Color.parseColor(getResources().getString(ResourceLookup.getIdentifier(getContext(), "color", "melsadex_endscreen_text_light")));
        }
        // Icons are set only when both drawables load, but the text colours below change either
        // way.
        if (dCall != null && dReplay != null) {
            // MULTIPLY scales each icon pixel by the colour, so white parts take the colour
            // exactly and darker parts stay darker.
            dCall.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            dReplay.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            setDrawableResCallBtn(dCall);
            setDrawableResReplayBtn(dReplay);
        }
        replayButton.setTextColor(color);
        callButton.setTextColor(color);
    }

    /**
     * Mode 1 is the light theme, with a light overlay and dark text; any other mode gives a dark
     * overlay with light text. The chosen text colour is applied to the ring's text, its finished
     * stroke and its inner bottom text.
     */
    public void setStyleMode(int mode) {
        applyButtonStyle(mode);

        int color = Color.parseColor(getResources().getString(ResourceLookup.getIdentifier(getContext(), "color", "melsadex_endscreen_text_light")));
        if (mode == 1) {
            overlayView.setBackgroundResource(ResourceLookup.getIdentifier(getContext(), "color", "melsadex_endscreen_background_light"));
            color = Color.parseColor(getResources().getString(ResourceLookup.getIdentifier(getContext(), "color", "melsadex_endscreen_text_dark")));
        } else {
            overlayView.setBackgroundResource(ResourceLookup.getIdentifier(getContext(), "color", "melsadex_endscreen_background_dark"));
        }

        donutProgress.setTextColor(color);
        donutProgress.setFinishedStrokeColor(color);
        donutProgress.setInnerBottomTextColor(color);
        donutProgress.setTextColor(color);

    }

    /**
     * Adds 2 pixels to the height and, when a ratio is given, sets the width to height times ratio
     * plus 2, so height 300 with ratio 1.5 gives 302 by 452. The view must already have layout
     * params.
     */
    public void setHeight(int height, Float ratio) {
        getLayoutParams().height = height + 2;
        if (ratio != null) {
            getLayoutParams().width = (int) (height * ratio) + 2;
        }
        // Setting the same params object again makes the view request a new layout, so the new
        // size takes effect.
        setLayoutParams(getLayoutParams());
    }

    /**
     * A null bitmap is ignored and the current image stays.
     */
    public void setBlurBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (blurView != null) {
                blurView.setImageBitmap(bitmap);
            }
        }
    }
}
