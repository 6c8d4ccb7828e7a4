/*
 * Creates SidelineAbTestingPreferences for Toothpick. createInstance first moves to the root scope
 * given by getTargetScope, then looks up the SharedPreferencesWrapper bound under the
 * AutoLoginPreferencesQualifier name and passes it to the constructor. The flag methods report a
 * scope annotation and a singleton annotation, and no releasable ones.
 */
package com.galvidex.common.store.preferences.persistent;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory of the nested SidelineAbTestingPreferences.
 */
@SuppressWarnings({"all", "unchecked"})
public final class PersistentSidelinePreferences$SidelineAbTestingPreferences__Factory implements Factory<PersistentSidelinePreferences.SidelineAbTestingPreferences> {
  @Override
  public PersistentSidelinePreferences.SidelineAbTestingPreferences createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // The qualifier is matched by its class name written as a string, so renaming or moving that
    // annotation class means this string must change with it.
    com.galvidex.common.store.SharedPreferencesWrapper param1 = scope.getInstance(com.galvidex.common.store.SharedPreferencesWrapper.class, "com.galvidex.common.store.AutoLoginPreferencesQualifier");
    return new PersistentSidelinePreferences.SidelineAbTestingPreferences(param1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
