/*
 * Builds PersistentNotificationsPreferences around the SharedPreferencesWrapper named
 * com.galvidex.common.store.a, taken from the root scope. Because the scope and singleton flags
 * are true, Toothpick builds it once and returns that same object on every later lookup, even from
 * child scopes.
 */
package com.galvidex.common.store.preferences.persistent;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

public final class PersistentNotificationsPreferences__Factory implements Factory<PersistentNotificationsPreferences> {
  @Override
  public PersistentNotificationsPreferences createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // This uses the same .a wrapper name as PersistentDebugPreferences__Factory; the other
    // preference factories shown use the .b name, so these two classes get a separate binding.
    SharedPreferencesWrapper sharedPreferencesWrapper = targetScope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.a");
    PersistentNotificationsPreferences persistentNotificationsPreferences = new PersistentNotificationsPreferences(sharedPreferencesWrapper);
    return persistentNotificationsPreferences;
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
