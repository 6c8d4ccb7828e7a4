/*
 * Provides DestructiveMigrationCallbacksImpl to Toothpick with two preference stores resolved from
 * the requesting scope, PersistentCommunicationPreferences and CommunicationPreferences. No
 * caching flag is set, so each request constructs a new callbacks object.
 */
package com.galvidex.common.db;

import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;

import toothpick.Factory;
import toothpick.Scope;

public final class DestructiveMigrationCallbacksImpl__Factory implements Factory<DestructiveMigrationCallbacksImpl> {
  @Override
  public DestructiveMigrationCallbacksImpl createInstance(Scope scope) {
    Scope toothpick_injectablescope = getTargetScope(scope);
    // The variable named communicationPreferences holds the persistent store, while commPrefs
    // below holds the plain CommunicationPreferences.
    PersistentCommunicationPreferences communicationPreferences = toothpick_injectablescope.getInstance(PersistentCommunicationPreferences.class);
    CommunicationPreferences commPrefs = toothpick_injectablescope.getInstance(CommunicationPreferences.class);
    // The persistent store goes first and the plain store second, and since their types differ, a
    // mismatch with the constructor is caught at compile time.
    return new DestructiveMigrationCallbacksImpl(communicationPreferences, commPrefs);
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
