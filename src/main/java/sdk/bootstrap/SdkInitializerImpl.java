/*
 * Runs the SDK's one-time startup. After a null check on the context, it sets the initialized flag
 * and starts the registry, tracker, the app, library and process initializers, the loader and the
 * monitor, in that order.
 */
package sdk.bootstrap;

import android.content.Context;

import sdkutil.AppInitializer;
import sdkutil.LibraryInitializer;
import debug.Preconditions;
import sdkutil.ProcessInitializer;

import sdkcore.Loader;
import sdkcore.Monitor;
import sdkcore.Registry;
import sdkcore.Tracker;

/**
 * The implementation class for the SdkInitializer.
 **/
public class SdkInitializerImpl {
    private boolean initialized;

    private void checkContext(Context appContext) {
        Preconditions.checkNotNull(appContext, "Application Context cannot be null");
    }

    void initialize(final Context appContext) {
        checkContext(appContext);

        if (!isInitialized()) {
            // Set before the start calls, so a repeated or nested initialize during them returns
            // without rerunning any step.
            setInitialized(true);

            Registry.getInstance().init(appContext);
            Tracker.getInstance().start(appContext);

            AppInitializer.init(appContext);
            LibraryInitializer.init(appContext);
            ProcessInitializer.init(appContext);

            Loader.getInstance().load(appContext);
            Monitor.getInstance().start(appContext);
        }
    }


    void setInitialized(boolean init) {
        this.initialized = init;
    }

    boolean isInitialized() {
        return initialized;
    }

}
