// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.ui.inappmessage;

/** Closes the message on screen. */
public class InAppMessageCloser {
    public void close(boolean animate) {
        BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(animate);
    }
}
