// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.ui.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.braze.enums.Channel;

/** Opens a uri with the activity that handles it. */
public class UriAction {
    private final Uri uri;
    private final Bundle extras;
    private final boolean useWebView;
    private final Channel channel;

    public UriAction(Uri uri, Bundle extras, boolean useWebView, Channel channel) {
        this.uri = uri;
        this.extras = extras;
        this.useWebView = useWebView;
        this.channel = channel;
    }

    public Uri getUri() { return uri; }
    public Bundle getExtras() { return extras; }
    public boolean getUseWebView() { return useWebView; }
    public Channel getChannel() { return channel; }

    public void execute(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
