package com.galvidex.textfree.call.app;

import android.app.IntentService;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * An intent service whose @Inject fields are set in onCreate, from a scope of its own under the
 * application's scope; the scope closes in onDestroy.
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Subclasses call super.onCreate before reading any injected field.
        Scope scope = Toothpick.openScopes(getApplication(), this);
        Toothpick.inject(this, scope);
    }

    @Override
    public void onDestroy() {
        Toothpick.closeScope(this);
        super.onDestroy();
    }
}
