// Stand-in for the Zendesk messaging SDK (chat with support), which may not reach its service here: nothing is
// sent anywhere. Written from the app's callers. Initialising succeeds without a connection, and the messaging
// screen is not available, so showing it does nothing.
package zendesk.messaging.android;

import android.util.Log;
import zendesk.android.messaging.Messaging;
import zendesk.android.messaging.MessagingFactory;

/** The SDK's default messaging factory. Its screen is not available. */
public final class DefaultMessagingFactory implements MessagingFactory {
    @Override
    public Messaging create() {
        return context -> Log.i("Zendesk", "The messaging screen is not available in this build");
    }
}
