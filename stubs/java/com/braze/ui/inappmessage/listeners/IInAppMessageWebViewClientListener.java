// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.ui.inappmessage.listeners;

import android.os.Bundle;
import com.braze.models.inappmessage.IInAppMessage;

/** Hears the links that an HTML message's page follows. */
public interface IInAppMessageWebViewClientListener {
    void onCloseAction(IInAppMessage inAppMessage, String url, Bundle queryBundle);

    void onNewsfeedAction(IInAppMessage inAppMessage, String url, Bundle queryBundle);

    void onCustomEventAction(IInAppMessage inAppMessage, String url, Bundle queryBundle);

    void onOtherUrlAction(IInAppMessage inAppMessage, String url, Bundle queryBundle);
}
