/*
 * Supplies Toothpick with AdsAfterCallPreferences built on a SharedPreferencesWrapper. The
 * instance is created in the root scope and, flagged as scoped and singleton, is kept there and
 * reused for later requests.
 */
package com.galvidex.common.store.preferences;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

public final class AdsAfterCallPreferences__Factory implements Factory<AdsAfterCallPreferences> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public AdsAfterCallPreferences createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The second argument names the binding, so only a wrapper bound under exactly this name is
    // used, not an unnamed one.
    SharedPreferencesWrapper param1 = targetScope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b");
    return new AdsAfterCallPreferences(param1);
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
}
