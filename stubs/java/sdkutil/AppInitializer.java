package sdkutil;

import android.content.Context;

/**
 * Stand-in for the SDK that sdk/bootstrap starts (not part of this project and not served by a
 * registry): it keeps the context it is given and does nothing else.
 * Start-up step of the SDK for the app's side: takes the application context. Written from its one caller, SdkInitializerImpl, which calls it once at start-up.
 */
public final class AppInitializer {
    private static Context context;

    private AppInitializer() {
    }

    /** Keeps the application context; a later call replaces it. */
    public static synchronized void init(Context appContext) {
        context = appContext;
    }
}
