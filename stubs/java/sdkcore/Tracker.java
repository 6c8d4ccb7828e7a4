package sdkcore;

import android.content.Context;

/**
 * Stand-in for the SDK that sdk/bootstrap starts (not part of this project and not served by a
 * registry): it keeps the context it is given and does nothing else.
 * The SDK's tracker: started with the application context during the SDK's start-up. Written from its one caller, SdkInitializerImpl, which calls it once at start-up.
 */
public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    private Context context;

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context; a later call replaces it. */
    public synchronized void start(Context appContext) {
        this.context = appContext;
    }
}
