// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.ui.inappmessage.listeners;

import android.view.View;
import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.MessageButton;
import com.braze.ui.inappmessage.InAppMessageCloser;
import com.braze.ui.inappmessage.InAppMessageOperation;

/** Hears about in-app messages as they arrive and are shown. */
public interface IInAppMessageManagerListener {
    default InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
        return InAppMessageOperation.DISPLAY_NOW;
    }

    default void beforeInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {
    }

    default void afterInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {
    }

    default void beforeInAppMessageViewClosed(View inAppMessageView, IInAppMessage inAppMessage) {
    }

    default void afterInAppMessageViewClosed(IInAppMessage inAppMessage) {
    }

    default boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser inAppMessageCloser) {
        return false;
    }

    default boolean onInAppMessageButtonClicked(IInAppMessage inAppMessage, MessageButton button, InAppMessageCloser inAppMessageCloser) {
        return false;
    }

    default void onInAppMessageDismissed(IInAppMessage inAppMessage) {
    }
}
