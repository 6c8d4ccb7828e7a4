package com.galvidex.common.store.preferences;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Creates ProgressPreferences over the wrapper bound as "com.galvidex.common.store.b". It shares
 * that wrapper with the other preference classes using the same name.
 */
public final class ProgressPreferences__Factory implements Factory<ProgressPreferences> {
    @Override // toothpick.Factory
    public ProgressPreferences createInstance(Scope scope) {
        return new ProgressPreferences(getTargetScope(scope).getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b"));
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

    /**
     * Resolving in the root scope keeps one instance app-wide and ignores child-scope overrides.
     */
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
