/*
 * Supplies LoadMessagingSyncStateUseCase to Toothpick, passing in the
 * PersistentCommunicationPreferences found in the requesting scope. Every flag returns false, so
 * nothing is cached and each injection gets a new use case object.
 */
package com.galvidex.common.app.state.domain;

import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;

import toothpick.Factory;
import toothpick.Scope;

public final class LoadMessagingSyncStateUseCase__Factory implements Factory<LoadMessagingSyncStateUseCase> {
  @Override
  public LoadMessagingSyncStateUseCase createInstance(Scope scope) {
    Scope toothpick_injectablescope = getTargetScope(scope);
    // The preferences come from whatever binding the caller's scope or its parents hold, because
    // getTargetScope returns the caller's scope unchanged.
    PersistentCommunicationPreferences persistentCommunicationPreferences = toothpick_injectablescope.getInstance(PersistentCommunicationPreferences.class);
    return new LoadMessagingSyncStateUseCase(persistentCommunicationPreferences);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope parentScope) {
    return parentScope;
  }
}
