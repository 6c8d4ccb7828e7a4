/*
 * Runs the SDK's one-time startup with a fixed order of manager and helper initialization, guarded
 * by a single initialized flag.
 */
package app.startup;

import android.content.Context;

import helpers.ContextHelper;
import debug.Preconditions;
import helpers.ReceiverHelper;
import helpers.ResourceHelper;

import managers.ConfigManager;
import managers.EventManager;
import managers.ServiceManager;
import managers.TaskManager;

public class SdkCore {
    private boolean initialized;
    private void checkContext(Context context){
        // A null context fails here, before any manager is touched.
        Preconditions.checkNotNull(context, "Application Context cannot be null");
    }

    String getVersion(){
        return "1.4.12-Example";
    }

    void init(Context context){
        checkContext(context);
        // The flag is set before the managers run, so a second call does nothing, even if a step
        // of the first call threw.
        if(!isInitialized()){
            setInitialized(true);
            ConfigManager.getInstance().init(context);
            EventManager.getInstance().init(context);
            ContextHelper.initContext(context);
            ResourceHelper.loadResources(context);
            ReceiverHelper.registerReceivers(context);
            ServiceManager.getInstance().init(context);
            TaskManager.getInstance().init(context);
        }
    }

    void setInitialized(boolean initialized){
        this.initialized = initialized;
    }

    boolean isInitialized(){
        return initialized;
    }
}
