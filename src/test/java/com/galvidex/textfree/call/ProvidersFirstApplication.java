package com.galvidex.textfree.call;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.galvidex.textfree.call.misadex.app.MisadexApplication;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The app's Application as Android starts it: Android creates the manifest's content providers
 * (androidx.startup's InitializationProvider, which sets up WorkManager, and the app's own) before
 * Application.onCreate. Robolectric leaves them out, so this creates them first. It also names the
 * process and gives the application a WorkManager of its own, as a new process on Android has.
 */
public class ProvidersFirstApplication extends MisadexApplication {

    @Override
    public void onCreate() {
        // Android runs the app in its default process, named after the package; WorkManager runs
        // work only there.
        getApplicationInfo().processName = getPackageName();
        ShadowApplication.setProcessName(getPackageName());
        // A new process starts with a new WorkManager; Robolectric keeps the one an earlier test's
        // application made, so this application gets its own (with the default configuration, as
        // androidx.startup gives it).
        Configuration work = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, work, new WorkManagerTaskExecutor(work.getTaskExecutor())));
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(this, info);
                ShadowContentResolver.registerProviderInternal(info.authority, provider);
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
