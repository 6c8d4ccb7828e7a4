// Stand-in for the older names of the Braze Android SDK (com.appboy), which the app may not reach here: it sends
// nothing anywhere. Written from the app's callers, over the com.braze stand-in beside it. No in-app message
// ever arrives.
package com.appboy.ui.inappmessage;

/** What to do with a message about to be shown. */
public enum InAppMessageOperation {
    DISPLAY_NOW,
    DISPLAY_LATER,
    DISCARD
}
