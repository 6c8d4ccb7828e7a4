package com.galvidex.common.store.preferences;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Unlike the other preference factories here, this one uses the wrapper bound as
 * "com.galvidex.common.store.a". Values stored through it therefore go to a separate binding.
 */
public final class UpgradePreferences__Factory implements Factory<UpgradePreferences> {
    @Override // toothpick.Factory
    public UpgradePreferences createInstance(Scope scope) {
        return new UpgradePreferences(getTargetScope(scope).getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.a"));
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
     * Resolved in the root scope, so there is one instance per root scope.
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
