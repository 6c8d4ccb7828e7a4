// Stand-in for the Zendesk messaging SDK (chat with support), which may not reach its service here: nothing is
// sent anywhere. Written from the app's callers. Initialising succeeds without a connection, and the messaging
// screen is not available, so showing it does nothing.
package zendesk.android.messaging;

import android.content.Context;

/** Opens the conversation with support. */
public interface Messaging {
    void showMessaging(Context context);
}
