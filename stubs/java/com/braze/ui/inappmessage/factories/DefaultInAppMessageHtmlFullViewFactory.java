// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.ui.inappmessage.factories;

import android.app.Activity;
import android.view.View;
import com.braze.models.inappmessage.IInAppMessage;
import com.braze.ui.inappmessage.listeners.IInAppMessageWebViewClientListener;

/** Would draw an HTML message; the stand-in has no message renderer, so it makes no view (callers fall back). */
public class DefaultInAppMessageHtmlFullViewFactory implements IInAppMessageViewFactory {
    private final IInAppMessageWebViewClientListener webViewClientListener;

    public DefaultInAppMessageHtmlFullViewFactory(IInAppMessageWebViewClientListener webViewClientListener) {
        this.webViewClientListener = webViewClientListener;
    }

    @Override
    public View createInAppMessageView(Activity activity, IInAppMessage inAppMessage) {
        return null;
    }
}
