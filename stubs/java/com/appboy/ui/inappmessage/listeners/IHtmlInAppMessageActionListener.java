// Stand-in for the older names of the Braze Android SDK (com.appboy), which the app may not reach here: it sends
// nothing anywhere. Written from the app's callers, over the com.braze stand-in beside it. No in-app message
// ever arrives.
package com.appboy.ui.inappmessage.listeners;

import android.os.Bundle;
import com.appboy.models.IInAppMessage;

/** Handles the links of an HTML message; each answers whether it handled the link. */
public interface IHtmlInAppMessageActionListener {
    void onCloseClicked(IInAppMessage inAppMessage, String url, Bundle queryBundle);

    boolean onNewsfeedClicked(IInAppMessage inAppMessage, String url, Bundle queryBundle);

    boolean onCustomEventFired(IInAppMessage inAppMessage, String url, Bundle queryBundle);

    boolean onOtherUrlAction(IInAppMessage inAppMessage, String url, Bundle queryBundle);
}
