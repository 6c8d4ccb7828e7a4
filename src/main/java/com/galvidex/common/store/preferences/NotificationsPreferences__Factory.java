/*
 * Lets the injection container build NotificationsPreferences and register it once in the root
 * scope; the scope and singleton flags returning true, together with getTargetScope, make later
 * requests from child scopes reuse that one instance.
 */
package com.galvidex.common.store.preferences;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Creates NotificationsPreferences over the wrapper bound as "com.galvidex.common.store.b", the same
 * named binding most preference classes here use.
 */
public final class NotificationsPreferences__Factory implements Factory<NotificationsPreferences> {
    @Override // toothpick.Factory
    public NotificationsPreferences createInstance(Scope scope) {
        return new NotificationsPreferences(getTargetScope(scope).getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b"));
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
        // Returning the root scope means the instance and its wrapper dependency outlive any child
        // scope that first asked for them.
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
