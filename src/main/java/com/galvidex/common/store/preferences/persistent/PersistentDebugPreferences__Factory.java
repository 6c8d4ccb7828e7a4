/*
 * Creates PersistentDebugPreferences on the SharedPreferencesWrapper bound under
 * com.galvidex.common.store.a, a different name from the .b wrapper used by the non-persistent
 * preference factories. Resolution happens in the root scope, and the singleton and scope flags
 * make the single instance built there shared by every scope.
 */
package com.galvidex.common.store.preferences.persistent;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

public final class PersistentDebugPreferences__Factory implements Factory<PersistentDebugPreferences> {
  @Override
  public PersistentDebugPreferences createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The .a name is shared only with PersistentNotificationsPreferences__Factory.
    SharedPreferencesWrapper sharedPreferencesWrapper = targetScope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.a");
    PersistentDebugPreferences persistentDebugPreferences = new PersistentDebugPreferences(sharedPreferencesWrapper);
    return persistentDebugPreferences;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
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
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
