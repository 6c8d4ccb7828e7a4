/*
 * Supplies PersistentAppStateRepo to Toothpick. It takes the same named SharedPreferencesWrapper
 * binding as the MemCached variant in this package, but is not root-scoped and not a singleton, so
 * nothing here makes separate requests share one repo.
 */
package com.galvidex.common.app.state.repository;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

public final class PersistentAppStateRepo__Factory implements Factory<PersistentAppStateRepo> {
  @Override
  public PersistentAppStateRepo createInstance(Scope scope) {
    // Resolves the "com.galvidex.common.store.b" preferences binding from the requesting scope,
    // because getTargetScope returns that scope unchanged. A child scope can therefore supply its
    // own binding under that name.
    SharedPreferencesWrapper sessionPreferences = getTargetScope(scope).getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b");
    return new PersistentAppStateRepo(sessionPreferences);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
