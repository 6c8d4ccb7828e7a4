package com.galvidex.textfree.call.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galvidex.common.app.startup.AppLifecycleObserver;
import com.galvidex.textfree.call.app.observers.AnalyticsAppLifecycleObserver;
import com.galvidex.textfree.call.app.observers.LibrariesInitializationAppLifecycleObserver;
import com.galvidex.textfree.call.db.DatabaseModule;
import com.galvidex.textfree.call.push.TestPushNotificationAppLifecycleObserver;
import com.galvidex.textfree.call.spam.SpamModule;

import java.util.List;

import app.contacts4.ContactsModule;
import app.setup.PermissionModule;

import toothpick.Scope;
import toothpick.config.Module;

/**
 * Application of the Textfree flavor: adds the flavor's modules to the application scope and
 * registers the process lifecycle observers once the scope is ready.
 */
public abstract class BaseApplication extends TFApplication {

    public static BaseApplication getInstance() {
        // Throws ClassCastException if the shared instance is not a BaseApplication.
        return (BaseApplication) instance;
    }

    /**
     * Stops the ad library that the subclass started.
     */
    protected abstract void releaseMisadex();

    @Override
    protected void addModules(List<Module> modules, Scope scope) {
        modules.add(new TextfreeDependencyModule());
        modules.add(new DatabaseModule(this));
        modules.add(new SpamModule());
        modules.add(new ContactsModule(this));
        modules.add(new PermissionModule());
        super.addModules(modules, scope);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
        Scope scope = getAppScope();
        lifecycle.addObserver(scope.getInstance(AppLifecycleObserver.class));
        lifecycle.addObserver(scope.getInstance(LibrariesInitializationAppLifecycleObserver.class));
        lifecycle.addObserver(scope.getInstance(AnalyticsAppLifecycleObserver.class));
        lifecycle.addObserver(scope.getInstance(TestPushNotificationAppLifecycleObserver.class));
    }

    @Override
    public void onTerminate() {
        releaseMisadex();
        super.onTerminate();
    }
}
