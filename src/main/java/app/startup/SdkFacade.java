package app.startup;

import android.content.Context;

public final class SdkFacade {
    /**
     * One static core backs every call, so initialization state is shared process-wide.
     */
    private static SdkCore core = new SdkCore();

    /**
     * Initializes the SDK with the application context of the given context.
     * An Android application context is required in order to initialize.
     *
     * @param context An android context.
     */
    public static void init(Context context){
        // getApplicationContext() is called before SdkCore checks for null, so a null context
        // fails here with a NullPointerException rather than the precondition message.
        core.init(context.getApplicationContext());
    }

    /**
     * Returns the version of the SDK.
     *
     * @return {@link String} instance representing the current version of the SDK. Never {@code null}.
     */
    public static String getVersion(){
        return core.getVersion();
    }
    
    /**
     * Returns whether the SDK has been previously initialized or not.
     *
     * @return {@code true} if the {@link #init(Context)} method has been called
     * with a valid Android application Context; {@code false} otherwise.
     */
    public static boolean isInitialized(){
        return core.isInitialized();
    }
}
