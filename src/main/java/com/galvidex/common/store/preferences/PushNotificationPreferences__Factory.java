/*
 * Tells the injection container how to create PushNotificationPreferences and where to keep it: a
 * single instance cached in the root scope, built by resolving one named wrapper binding.
 */
package com.galvidex.common.store.preferences;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Creates PushNotificationPreferences over the wrapper bound as "com.galvidex.common.store.b".
 * Editing that qualifier redirects it to another wrapper binding.
 */
public final class PushNotificationPreferences__Factory implements Factory<PushNotificationPreferences> {
    @Override // toothpick.Factory
    public PushNotificationPreferences createInstance(Scope scope) {
        return new PushNotificationPreferences(getTargetScope(scope).getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b"));
    }

    @Override // toothpick.Factory
    public boolean hasReleasableAnnotation() {
        // False means releasing the scope does not drop the cached instance, so it stays available
        // for later requests.
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasScopeAnnotation() {
        return true;
    }

    @Override // toothpick.Factory
    public boolean hasSingletonAnnotation() {
        return true;
    }

    @Override // toothpick.Factory
    public Scope getTargetScope(Scope scope) {
        return scope.getRootScope();
    }

    /**
     * The provider-level flags are false because this factory constructs the preferences object
     * directly rather than through a provider class.
     */
    @Override // toothpick.Factory
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }
}
