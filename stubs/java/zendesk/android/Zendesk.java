// Stand-in for the Zendesk messaging SDK (chat with support), which may not reach its service here: nothing is
// sent anywhere. Written from the app's callers. Initialising succeeds without a connection, and the messaging
// screen is not available, so showing it does nothing.
package zendesk.android;

import android.content.Context;
import android.util.Log;
import zendesk.android.messaging.Messaging;
import zendesk.android.messaging.MessagingFactory;

/** The SDK's entry point. */
public final class Zendesk {
    private static Zendesk instance;

    private final String channelKey;
    private final Messaging messaging;

    private Zendesk(String channelKey, Messaging messaging) {
        this.channelKey = channelKey;
        this.messaging = messaging;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public Messaging getMessaging() {
        return messaging;
    }

    /** Sets the SDK up for [channelKey]; nothing needs a connection, so it succeeds at once. */
    public static synchronized void initialize(Context context, String channelKey, SuccessCallback<Zendesk> successCallback,
            FailureCallback<Throwable> failureCallback, MessagingFactory messagingFactory) {
        instance = new Zendesk(channelKey, messagingFactory.create());
        successCallback.onSuccess(instance);
    }

    /** The SDK set up by initialize; before that, one whose messaging screen is not available either. */
    public static synchronized Zendesk getInstance() {
        if (instance == null) {
            instance = new Zendesk("", context -> Log.w("Zendesk", "Zendesk is not initialized"));
        }
        return instance;
    }
}
