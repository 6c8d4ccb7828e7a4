// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.ui.inappmessage.listeners;

import android.os.Bundle;
import com.braze.models.inappmessage.IInAppMessage;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;

/** Passes each link to the manager's HTML action listener, and closes the message on a close link. */
public class DefaultInAppMessageWebViewClientListener implements IInAppMessageWebViewClientListener {
    @Override
    public void onCloseAction(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
        BrazeInAppMessageManager manager = BrazeInAppMessageManager.getInstance();
        manager.hideCurrentlyDisplayingInAppMessage(true);
        manager.getHtmlInAppMessageActionListener().onCloseClicked(inAppMessage, url, queryBundle);
    }

    @Override
    public void onNewsfeedAction(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
        BrazeInAppMessageManager.getInstance().getHtmlInAppMessageActionListener().onNewsfeedClicked(inAppMessage, url, queryBundle);
    }

    @Override
    public void onCustomEventAction(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
        BrazeInAppMessageManager.getInstance().getHtmlInAppMessageActionListener().onCustomEventFired(inAppMessage, url, queryBundle);
    }

    @Override
    public void onOtherUrlAction(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
        BrazeInAppMessageManager.getInstance().getHtmlInAppMessageActionListener().onOtherUrlAction(inAppMessage, url, queryBundle);
    }
}
