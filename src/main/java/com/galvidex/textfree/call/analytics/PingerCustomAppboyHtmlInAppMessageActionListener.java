/*
 * Handles clicks inside Braze (Appboy) HTML in-app messages. Close, URL and custom-event actions
 * all pass their identifier and extras to one helper, which logs the value and forwards an
 * optional Adjust token. A close then records an analytics event, while URL and custom-event
 * actions hide the displayed message; newsfeed clicks are not acted on.
 */
package com.galvidex.textfree.call.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.appboy.ui.inappmessage.listeners.IHtmlInAppMessageActionListener;
import com.galvidex.analytics.AnalyticsEvent;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.analytics.constants.AnalyticsConstants;
import com.galvidex.textfree.call.logging.PingerAdjustLogger;

import java.util.logging.Level;

import javax.inject.Inject;

public class PingerCustomAppboyHtmlInAppMessageActionListener implements IHtmlInAppMessageActionListener {
    /**
     * Set once by the injector through the constructor and used only when extras carry a tracking
     * token.
     */
    private PingerAdjustLogger adjustLogger;

    @Inject
    public PingerCustomAppboyHtmlInAppMessageActionListener(PingerAdjustLogger adjustLogger) {
        this.adjustLogger = adjustLogger;
    }

    /**
     * Returns true without doing anything, so the click is reported to the SDK as handled.
     */
    @Override
    public boolean onNewsfeedClicked(IInAppMessage inAppMessage, String newsfeedUri, Bundle newsfeedExtras) {
        // no-op
        return true;
    }

    @Override
    public void onCloseClicked(IInAppMessage inAppMessage, String buttonId, Bundle clickedButtonExtras) {
        // The token is tracked before the close event is logged; the button id is logged in the
        // url slot.
        logUrlAndTrackAdjust(buttonId, clickedButtonExtras);
        // Log a dismiss event when an HTML in-app message is closed.
        AnalyticsEvent.create(AnalyticsConstants.Type.IN_APP_MESSAGE_CLOSED)
                .withCategory(AnalyticsEvent.AnalyticsCategory.APPBOY)
                .log();
    }

    @Override
    public boolean onOtherUrlAction(IInAppMessage inAppMessage, String otherUrl, Bundle otherExtras) {
        logUrlAndTrackAdjust(otherUrl, otherExtras);

        // Hide the message whenever a url is clicked.
        AppboyInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(false);

        // False leaves the URL to the SDK's own handling after the message has been hidden.
        return false;
    }

    @Override
    public boolean onCustomEventFired(IInAppMessage inAppMessage, String customEventName, Bundle customEventProperties) {
        logUrlAndTrackAdjust(customEventName, customEventProperties);

        // Hide the message whenever a custom event is fired.
        AppboyInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(false);

        return false;
    }

    /**
     * Logs url at INFO, then calls trackEvent only if data is non-null and its "adjustTrackToken"
     * string is non-empty. For example, {adjustTrackToken: "abc"} tracks "abc", while a missing
     * key or "" tracks nothing.
     */
    private void logUrlAndTrackAdjust(String url, Bundle data) {
        PingerLogger.getInstance().log(Level.INFO, "PingerCustomAppboyHtmlIAMActionListener url = " + url);

        if (data != null) {
            String adjustToken = data.getString("adjustTrackToken");

            if (!TextUtils.isEmpty(adjustToken)) {
                adjustLogger.trackEvent(adjustToken);
            }
        }
    }
}
