// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.ui.inappmessage.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/** The view of an HTML message: its page in a web view. */
public abstract class InAppMessageHtmlBaseView extends RelativeLayout {
    public InAppMessageHtmlBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract WebView getMessageWebView();
}
