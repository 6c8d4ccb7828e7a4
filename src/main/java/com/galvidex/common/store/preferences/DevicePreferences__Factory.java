/*
 * Supplies DevicePreferences wrapping the SharedPreferencesWrapper named
 * com.galvidex.common.store.b, looked up in the root scope. Since the scope and singleton flags
 * are true, one DevicePreferences is built on first request and held in the root scope for reuse.
 */
package com.galvidex.common.store.preferences;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

public final class DevicePreferences__Factory implements Factory<DevicePreferences> {
  @Override
  public DevicePreferences createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // It shares this named wrapper with the addressing, connection and Salesforce preference
    // factories.
    SharedPreferencesWrapper sharedPreferencesWrapper = targetScope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b");
    DevicePreferences devicePreferences = new DevicePreferences(sharedPreferencesWrapper);
    return devicePreferences;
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
