/*
 * Builds OnboardingOptimization instances for the Toothpick injector. createInstance resolves the
 * root scope, fetches the preferences wrapper bound under the given name, and passes it to the
 * constructor.
 */
package com.galvidex.common.store.preferences.persistent;

import toothpick.Factory;
import toothpick.Scope;

public final class PersistentAbTestingPreferences$OnboardingOptimization__Factory implements Factory<PersistentAbTestingPreferences.OnboardingOptimization>
{
  @Override
  @SuppressWarnings("unchecked")
  public com.galvidex.common.store.preferences.persistent.PersistentAbTestingPreferences.OnboardingOptimization createInstance(Scope scope)  {
    Scope targetScope = getTargetScope(scope);
    // The lookup asks for a named binding of SharedPreferencesWrapper, so an unnamed binding of
    // that type does not satisfy it.
    com.galvidex.common.store.SharedPreferencesWrapper persistentPreferences = (com.galvidex.common.store.SharedPreferencesWrapper)targetScope.getInstance(com.galvidex.common.store.SharedPreferencesWrapper.class, "com.galvidex.common.store.a");
    return new PersistentAbTestingPreferences.OnboardingOptimization(persistentPreferences);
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
  public boolean hasScopeAnnotation() {
    return true;
  }
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
