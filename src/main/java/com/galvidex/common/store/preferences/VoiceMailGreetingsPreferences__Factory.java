/*
 * Tells the injection container how to build VoiceMailGreetingsPreferences from two root-scope
 * bindings and to cache one instance there; createInstance resolves the target scope once, then
 * looks up the named wrapper and the Application from it in constructor argument order.
 */
package com.galvidex.common.store.preferences;

import android.app.Application;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds VoiceMailGreetingsPreferences from the wrapper named "com.galvidex.common.store.b" and the
 * Application. Both must be bound in the root scope.
 */
public final class VoiceMailGreetingsPreferences__Factory implements Factory<VoiceMailGreetingsPreferences> {
    @Override // toothpick.Factory
    public VoiceMailGreetingsPreferences createInstance(Scope scope) {
        // Holding the root scope in a local avoids calling getTargetScope once per constructor
        // argument.
        Scope targetScope = getTargetScope(scope);
        return new VoiceMailGreetingsPreferences(targetScope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b"), targetScope.getInstance(Application.class));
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
        // True, combined with the root target scope, means the first request creates the object
        // and every later request gets that same instance.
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
