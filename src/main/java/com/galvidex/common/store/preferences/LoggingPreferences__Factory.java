/*
 * Lets the injection container build LoggingPreferences: createInstance resolves one named wrapper
 * and passes it to the constructor, while the flag methods tell the container to keep a single
 * instance in the root scope.
 */
package com.galvidex.common.store.preferences;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Creates LoggingPreferences over the wrapper bound as "com.galvidex.common.store.b". Changing that
 * name changes which wrapper instance is injected.
 */
public final class LoggingPreferences__Factory implements Factory<LoggingPreferences> {
    @Override // toothpick.Factory
    public LoggingPreferences createInstance(Scope scope) {
        // The lookup goes through getTargetScope, so the wrapper comes from the root scope even
        // when the request starts in a child scope.
        return new LoggingPreferences(getTargetScope(scope).getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b"));
    }

    @Override // toothpick.Factory
    public boolean hasReleasableAnnotation() {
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

    @Override // toothpick.Factory
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }
}
