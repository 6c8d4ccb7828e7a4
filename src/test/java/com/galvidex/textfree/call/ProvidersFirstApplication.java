package com.galvidex.textfree.call;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.galvidex.textfree.call.misadex.app.MisadexApplication;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The app's Application as Android starts it: Android creates the manifest's content providers
 * (androidx.startup's InitializationProvider, which sets up WorkManager, and the app's own) before
 * Application.onCreate. Robolectric leaves them out, so this creates them first.
 */
public class ProvidersFirstApplication extends MisadexApplication {

    @Override
    public void onCreate() {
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
