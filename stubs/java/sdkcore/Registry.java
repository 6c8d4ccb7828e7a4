package sdkcore;

import android.content.Context;

/**
 * Stand-in for the SDK that sdk/bootstrap starts (not part of this project and not served by a
 * registry): it keeps the context it is given and does nothing else.
 * The SDK's registry: the first step of its start-up, it takes the application context. Written from its one caller, SdkInitializerImpl, which calls it once at start-up.
 */
public final class Registry {
    private static final Registry INSTANCE = new Registry();

    private Context context;

    private Registry() {
    }

    public static Registry getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context; a later call replaces it. */
    public synchronized void init(Context appContext) {
        this.context = appContext;
    }
}
