/*
 * Builds AppboyPreferences for Toothpick by fetching a named SharedPreferencesWrapper from the
 * root scope and handing it to the constructor; the flags mark it as a root-scoped singleton.
 */
package com.galvidex.common.store.preferences;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class AppboyPreferences__Factory implements Factory<AppboyPreferences> {
  @Override
  public AppboyPreferences createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Looked up by the name "com.galvidex.common.store.b", not by type alone, so only a
    // SharedPreferencesWrapper bound under that name will satisfy it.
    SharedPreferencesWrapper sharedPreferencesWrapper = (SharedPreferencesWrapper) targetScope.getInstance(com.galvidex.common.store.SharedPreferencesWrapper.class, "com.galvidex.common.store.b");
    return new AppboyPreferences(sharedPreferencesWrapper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the root scope ties both the instance and the lookup above to the application-wide
    // scope, whatever scope asked for it.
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
    // Together with hasScopeAnnotation, this makes the framework keep a single instance.
    return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
