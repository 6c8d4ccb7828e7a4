package com.galvidex.common.store.preferences;

import android.content.Context;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds the single LoggerPreferences held by the root scope. Context, the wrapper named
 * "com.galvidex.common.store.b" and PingerLogger must all be bound there.
 */
public final class LoggerPreferences__Factory implements Factory<LoggerPreferences> {
    @Override // toothpick.Factory
    public LoggerPreferences createInstance(Scope scope) {
        // One target scope serves all three lookups, so child-scope bindings are never used here.
        Scope targetScope = getTargetScope(scope);
        return new LoggerPreferences(targetScope.getInstance(Context.class), targetScope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b"), targetScope.getInstance(PingerLogger.class));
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
