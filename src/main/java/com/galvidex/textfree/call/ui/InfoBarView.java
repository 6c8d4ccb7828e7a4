/*
 * Shows a broadcast bar whose message, action button and close button come from a
 * ClientInfoBarEntity. Construction reads optional XML styling, injects Analytics through
 * Toothpick and inflates the layout. bindInfo then stores the entity and restyles the views by its
 * priority. Clicks go to the registered InfoBarListener together with the bound entity, and an
 * action click whose label matches the app-number copy string is also logged to Braze.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.analytics.braze.provider.Braze;
import com.galvidex.textfree.call.util.providers.SpannableProvider;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import javax.inject.Inject;

import events.AnalyticsEvents;

import bars.ClientInfoBarKind;

import infobar.ClientInfoBarEntity;

import debug.BuildConfigFlags;
import debug.Preconditions;

import res.Colors;
import res.DimenIds;
import res.LayoutIds;
import resources.SettingsFragmentProvider;
import res.StyleableIds;
import res.ViewIds;

import toothpick.Toothpick;

/**
 * Info bar showing a broadcast message with an optional action button and an optional cancel button.
 */
public class InfoBarView extends RelativeLayout {

    public interface InfoBarListener {

        /**
         * {@link InfoBarView} calls this upon Cancel
         */
        void onInfoBarDismissed(ClientInfoBarEntity bsmInfo);

        /**
         * {@link InfoBarView} calls this upon action
         */
        void onInfoBarActionClicked(ClientInfoBarEntity bsmInfo);

    }

    /**
     * InfoBarView__MemberInjector fills this when the constructor opens the application scope, and
     * onActionClick is the only reader.
     */
    @Inject
    Analytics analytics;

    private TextView messageText;
    private Button actionButton;
    private ImageButton cancelButton;
    private View separator;
    /**
     * The constructor reads these three styling values from XML attributes and initViews applies
     * them once. They stay zero when the view is built without attributes, and a zero textSize
     * makes initViews fall back to font_size_normal_dp.
     */
    private int textColor;
    private int backgroundColor;
    private float textSize;

    /**
     * Both may be null. Without a listener, clicks do nothing, and before bindInfo runs the
     * listener receives a null entity.
     */
    private InfoBarListener infoBarListener;
    private ClientInfoBarEntity bsmInfo;

    public InfoBarView(Context context) {
        this(context, null);
    }

    /**
     * Must run after the attribute fields are read, because it applies textSize, textColor and
     * backgroundColor to the freshly inflated children. updateViews replaces the colors set here
     * once bindInfo runs.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.custom_info_bar, this);

        messageText = (TextView) findViewById(ViewIds.info_bar_message);
        actionButton = (Button) findViewById(ViewIds.info_bar_action_button);
        cancelButton = (ImageButton) findViewById(ViewIds.info_bar_cancel_button);
        separator = findViewById(ViewIds.infobar_separator);

        // Bind Click listeners
        cancelButton.setOnClickListener(this::onCancelClick);
        actionButton.setOnClickListener(this::onActionClick);

        // Set UI Properties
        setBackgroundColor(backgroundColor);
        // A textSize of 0 means no size was read, so the normal font dimension is used instead,
        // applied in pixels.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize == 0 ? getResources()
                .getDimension(DimenIds.font_size_normal_dp) : textSize);
        messageText.setTextColor(textColor);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize == 0 ? getResources()
                .getDimension(DimenIds.font_size_normal_dp) : textSize);
        actionButton.setTextColor(textColor);

        // Forces the bold font onto the action button whatever the XML styling says.
        CalligraphyUtils.applyFontToTextView(getContext(), actionButton, FontStyle.FONT_BOLD.getFontPath());
    }

    private void onCancelClick(View v) {
        if (infoBarListener != null) {
            infoBarListener.onInfoBarDismissed(bsmInfo);
        }
    }

    /**
     * With no listener set, the click is ignored entirely, including the analytics event.
     * Otherwise the analytics check runs before the listener is told.
     */
    private void onActionClick(View v) {
        if (infoBarListener != null) {

            // Extra logging for app number copy
            if (v instanceof Button) {
                String actionText = ((Button) v).getText().toString();
                Preconditions.assertTrue(BuildConfigFlags.enabled && !TextUtils.isEmpty(actionText), "action text must not be empty on click");
                if (!TextUtils.isEmpty(actionText)) {
                    String copyAppNumberText = getResources().getString(SettingsFragmentProvider.settings_app_number_copy);
                    // The match is case-insensitive against the localized copy label, so only an
                    // action carrying that label logs APP_NUMBER_COPY to Braze.
                    if (actionText.equalsIgnoreCase(copyAppNumberText)) {
                        analytics.event(AnalyticsEvents.Settings.APP_NUMBER_COPY).into(Braze.INSTANCE).log();
                    }
                }
            }

            infoBarListener.onInfoBarActionClicked(bsmInfo);
        }
    }

    /**
     * Helper to set up the InfoBar UI based on {@link ClientInfoBarEntity}
     */
    private void updateViews(Spanned message, String action, ClientInfoBarKind priority, boolean isCancellable) {
        // Set action text
        setActionText(action);

        // Set Message text
        setMessageText(message);

        // An empty or null action hides the button. setActionText then leaves the old label in
        // place, which is not shown.
        int actionVisibility = View.GONE;
        if (!TextUtils.isEmpty(action)) {
            actionVisibility = View.VISIBLE;
        }
        actionButton.setVisibility(actionVisibility);

        // Hiding the cancel button also hides the separator, through setCancelButtonVisibility.
        int cancelVisibility = View.VISIBLE;
        if (!isCancellable) {
            cancelVisibility = View.GONE;
        }
        setCancelButtonVisibility(cancelVisibility);

        // The starting values are the LOW palette. MEDIUM overrides all four, while any other kind
        // (the default branch) changes only the background and reuses gray_11 for both message and
        // action text.
        int colorBgColor = Colors.info_bar_low_priority_color;
        int colorMsgColor = Colors.gray_11;
        int colorSeparator = Colors.info_bar_divider_color;
        int colorCloseIcon = Colors.info_bar_close_icon_color;
        int colorActionColor;

        // priority must be non-null, because a switch on a null enum throws NullPointerException.
        switch (priority) {
            case LOW:
                colorActionColor = Colors.info_bar_low_priority_action_color;
                break;
            case MEDIUM:
                colorBgColor = Colors.info_bar_medium_priority_color;
                colorMsgColor = Colors.info_bar_medium_priority_text_color;
                colorSeparator = Colors.info_bar_divider_medium_priority_color;
                colorCloseIcon = Colors.info_bar_close_icon_medium_priority_color;
                colorActionColor = colorMsgColor;
                break;
            default:
                colorBgColor = Colors.info_bar_high_priority_color;
                colorActionColor = colorMsgColor;
                break;
        }

        // Set background color
        setBackgroundColor(ContextCompat.getColor(getContext(), colorBgColor));

        // Set message text color
        messageText.setTextColor(ContextCompat.getColor(getContext(), colorMsgColor));

        // Set action button color
        actionButton.setTextColor(ContextCompat.getColor(getContext(), colorActionColor));

        // Set separator color
        separator.setBackgroundColor(ContextCompat.getColor(getContext(), colorSeparator));

        // Set cancel button color
        cancelButton.setColorFilter(ContextCompat.getColor(getContext(), colorCloseIcon));
    }

    /**
     * Empty text is ignored, so the button keeps its previous label.
     */
    private void setActionText(String text) {
        if (!TextUtils.isEmpty(text)) {
            actionButton.setText(text);
        }
    }

    private void setCancelButtonVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
        separator.setVisibility(visibility);
    }

    /**
     * An empty message leaves the previous message text on screen.
     */
    private void setMessageText(Spanned message) {
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
    }

    /**
     * Util method to handle {@link ClientInfoBarEntity}
     */
    public void bindInfo(ClientInfoBarEntity theBsmInfo, SpannableProvider provider) {
        // Stored first so that later click callbacks report this entity. The provider turns the
        // raw message into styled text before any view changes.
        this.bsmInfo = theBsmInfo;

        Spanned message = provider.getSpanned(theBsmInfo.getMessage());
        String action = theBsmInfo.getActionText();
        ClientInfoBarKind priority = theBsmInfo.getPriority();
        boolean isCancellable = theBsmInfo.isCancellable();

        updateViews(message, action, priority, isCancellable);
    }

    public InfoBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Injection happens before initViews, so analytics is set before any click can reach
        // onActionClick. It uses the application-level scope rather than one tied to this view's
        // context.
        Toothpick.openScope(context.getApplicationContext()).inject(this);

        // Without attributes, the three styling fields keep their zero defaults.
        if (attrs != null) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.InfoBarView, 0, 0);
            textSize = ta.getDimension(StyleableIds.InfoBarView_text_size, getResources().getDimension(DimenIds.font_size_normal_dp));
            //                                          Default of white
            textColor = ta.getColor(StyleableIds.InfoBarView_text_color, -1);
            backgroundColor = ta.getColor(StyleableIds.InfoBarView_background_color, getResources()
                    .getColor(Colors.primary_light_seekbar_background));
            // Recycled once all three values are read, so the TypedArray must not be touched
            // afterwards.
            ta.recycle();
        }

        initViews(context);
    }

    public ClientInfoBarEntity getBsmInfo() {
        return bsmInfo;
    }

    public void setInfoBarListener(InfoBarListener infoBarListener) {
        this.infoBarListener = infoBarListener;
    }

}
