package com.galvidex.common.store.preferences;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Creates PermissionPreferences over the wrapper bound as "com.galvidex.common.store.b". The name
 * must match the binding's name exactly or a different binding is looked up.
 */
public final class PermissionPreferences__Factory implements Factory<PermissionPreferences> {
    @Override // toothpick.Factory
    public PermissionPreferences createInstance(Scope scope) {
        return new PermissionPreferences(getTargetScope(scope).getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b"));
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
     * The instance lives in the root scope, so it outlives any child scope that requested it.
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
