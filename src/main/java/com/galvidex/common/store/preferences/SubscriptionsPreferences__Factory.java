package com.galvidex.common.store.preferences;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Creates SubscriptionsPreferences over the wrapper bound as "com.galvidex.common.store.b". It
 * shares that wrapper with the other preference classes named the same way.
 */
public final class SubscriptionsPreferences__Factory implements Factory<SubscriptionsPreferences> {
    @Override // toothpick.Factory
    public SubscriptionsPreferences createInstance(Scope scope) {
        return new SubscriptionsPreferences(getTargetScope(scope).getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b"));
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
     * The root scope owns this singleton, so releasing a child scope leaves it in place.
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
