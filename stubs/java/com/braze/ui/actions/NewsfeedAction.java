// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.ui.actions;

import android.os.Bundle;
import com.braze.enums.Channel;

/** Asks for the news feed, which this app doesn't have. */
public class NewsfeedAction {
    private final Bundle extras;
    private final Channel channel;

    public NewsfeedAction(Bundle extras, Channel channel) {
        this.extras = extras;
        this.channel = channel;
    }

    public Bundle getExtras() { return extras; }
    public Channel getChannel() { return channel; }
}
