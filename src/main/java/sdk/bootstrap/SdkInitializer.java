package sdk.bootstrap;

import android.content.Context;

/**
 * The entry point for any initialization related to the SDK.
 **/
public final class SdkInitializer {
    /**
     * Every static call goes through this one instance, so initialization state is shared.
     */
    private static SdkInitializerImpl instance = new SdkInitializerImpl();

    /**
     * Initialization support. Initializes the SDK with the application context of the given context.
     *
     * @param appContext The application's context (or any other context)
     * @throws NullPointerException If null is passed as argument
     **/
    public static void init(Context appContext) {
        // A null argument throws here; a null application context is rejected by the check in
        // initialize.
        instance.initialize(appContext.getApplicationContext());
    }

    /**
     * Check if the SDK is initialized. Normally, it is done by the init() method.
     * @return True if the SDK is initialized, false otherwise.
     **/
    public static boolean isInitialized() {
        return instance.isInitialized();
    }



}
