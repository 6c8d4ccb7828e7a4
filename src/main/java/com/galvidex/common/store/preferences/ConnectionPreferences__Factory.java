/*
 * Produces ConnectionPreferences backed by the SharedPreferencesWrapper bound under
 * com.galvidex.common.store.b. getTargetScope moves resolution to the root scope, and the true
 * singleton and scope flags make Toothpick cache the first instance there and hand the same one to
 * every caller.
 */
package com.galvidex.common.store.preferences;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

public final class ConnectionPreferences__Factory implements Factory<ConnectionPreferences> {
  @Override
  public ConnectionPreferences createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The name must match the wrapper's binding exactly; dropping it would request an unnamed
    // SharedPreferencesWrapper binding instead.
    SharedPreferencesWrapper sharedPreferencesWrapper = targetScope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b");
    ConnectionPreferences connectionPreferences = new ConnectionPreferences(sharedPreferencesWrapper);
    return connectionPreferences;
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
