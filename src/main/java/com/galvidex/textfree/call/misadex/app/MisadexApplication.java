package com.galvidex.textfree.call.misadex.app;

import com.galvidex.textfree.call.app.BaseApplication;

public class MisadexApplication extends BaseApplication {

    @Override
    protected void releaseMisadex() {
        MisadexManager.release(this);
    }


    @Override
    public void onCreate() {
        // Base application setup finishes before MisadexManager is initialised.
        super.onCreate();
        MisadexManager.init(this);
    }

    public static MisadexApplication getInstance() {
        // This cast throws ClassCastException if the shared instance is not an MisadexApplication.
        return (MisadexApplication) instance;
    }
}
