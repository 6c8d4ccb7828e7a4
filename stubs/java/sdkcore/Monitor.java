package sdkcore;

import android.content.Context;

/**
 * Stand-in for the SDK that sdk/bootstrap starts (not part of this project and not served by a
 * registry): it keeps the context it is given and does nothing else.
 * The SDK's monitor: the last step of the SDK's start-up, started with the application context. Written from its one caller, SdkInitializerImpl, which calls it once at start-up.
 */
public final class Monitor {
    private static final Monitor INSTANCE = new Monitor();

    private Context context;

    private Monitor() {
    }

    public static Monitor getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context; a later call replaces it. */
    public synchronized void start(Context appContext) {
        this.context = appContext;
    }
}
