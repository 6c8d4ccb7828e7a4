/*
 * Toothpick factory that builds a PersistentSharedNumbersPreferences around a named
 * SharedPreferencesWrapper. It always resolves from the root scope and reports singleton and scope
 * annotations, so all scopes share one instance.
 */
package com.galvidex.common.store.preferences.persistent;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

public final class PersistentSharedNumbersPreferences__Factory implements Factory<PersistentSharedNumbersPreferences> {
  @Override
  public PersistentSharedNumbersPreferences createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Requests the wrapper bound under this name qualifier rather than the unnamed binding, so the
    // named binding must exist in the root scope.
    SharedPreferencesWrapper sharedPreferencesWrapper =
        targetScope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.a");
    return new PersistentSharedNumbersPreferences(sharedPreferencesWrapper);
  }

  @Override
  public Scope getTargetScope(Scope currentScope) {
    // Always uses the root scope, so the dependency comes from there even when a child scope asks.
    return currentScope.getRootScope();
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // Returning true here lets Toothpick cache the first instance created in the target scope and
    // reuse it afterwards.
    return true;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    // Scope annotation true ties the cached instance to the root scope returned above.
    return true;
  }
}
