// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import com.braze.enums.Channel;
import com.braze.ui.actions.NewsfeedAction;
import com.braze.ui.actions.UriAction;

/** Opens the links of messages. */
public class BrazeDeeplinkHandler {
    /** There is no news feed, so this does nothing. */
    public void gotoNewsFeed(Context context, NewsfeedAction newsfeedAction) {
    }

    public void gotoUri(Context context, UriAction uriAction) {
        uriAction.execute(context);
    }

    public UriAction createUriActionFromUrlString(String url, Bundle extras, boolean openInWebView, Channel channel) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        return new UriAction(Uri.parse(url), extras, openInWebView, channel);
    }
}
