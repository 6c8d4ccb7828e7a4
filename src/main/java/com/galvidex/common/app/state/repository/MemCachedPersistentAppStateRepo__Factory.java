/*
 * Supplies MemCachedPersistentAppStateRepo to Toothpick as a singleton that lives in the root
 * scope. createInstance resolves the repo's one dependency from that same root scope, so every
 * caller, whatever its own scope, shares a single cached repo.
 */
package com.galvidex.common.app.state.repository;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

public final class MemCachedPersistentAppStateRepo__Factory implements Factory<MemCachedPersistentAppStateRepo> {
  /**
   * Sending creation to the root scope, together with the true singleton and scope flags below,
   * lets Toothpick keep one instance there for the whole scope tree.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public MemCachedPersistentAppStateRepo createInstance(Scope scope) {
    // The preferences come from a binding named "com.galvidex.common.store.b". Because it is
    // looked up through getTargetScope, that binding must be reachable from the root scope, not
    // only from a child scope.
    SharedPreferencesWrapper sessionPreferences = getTargetScope(scope).getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b");
    return new MemCachedPersistentAppStateRepo(sessionPreferences);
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
    return true;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
