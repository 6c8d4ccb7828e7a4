/*
 * Builds AddressingPreferences on the SharedPreferencesWrapper named com.galvidex.common.store.b,
 * resolved from the root scope. With the scope and singleton flags true, Toothpick creates it once
 * and reuses that instance for all later requests, whichever scope they start from.
 */
package com.galvidex.common.store.preferences;

import com.galvidex.common.store.SharedPreferencesWrapper;

import toothpick.Factory;
import toothpick.Scope;

public final class AddressingPreferences__Factory implements Factory<AddressingPreferences> {
  @Override
  public AddressingPreferences createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // This is the same named wrapper used by the Salesforce, connection and device preference
    // factories, so these classes share one backing wrapper binding.
    SharedPreferencesWrapper sharedPreferencesWrapper = targetScope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b");
    AddressingPreferences addressingPreferences = new AddressingPreferences(sharedPreferencesWrapper);
    return addressingPreferences;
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
