/*
 * Toothpick factory that creates ShouldShowDisclosureAtSignUp from the permission checker,
 * permission preferences and SdkChecker resolved in the scope given to it.
 */
package com.galvidex.textfree.call.onboarding;

import com.galvidex.base.util.SdkChecker;
import com.galvidex.common.store.preferences.PermissionPreferences;
import com.galvidex.permissions.PermissionChecker;

import toothpick.Factory;
import toothpick.Scope;

public final class ShouldShowDisclosureAtSignUp__Factory implements Factory<ShouldShowDisclosureAtSignUp> {
  @Override
  public ShouldShowDisclosureAtSignUp createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Dependencies go to the constructor in checker, preferences, SdkChecker order, mirroring the
    // login factory.
    return new ShouldShowDisclosureAtSignUp(targetScope.getInstance(PermissionChecker.class), targetScope.getInstance(PermissionPreferences.class), targetScope.getInstance(SdkChecker.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The scope is not changed: the instance is built from whichever scope asked, and no
    // annotation flag marks it for caching.
    return scope;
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
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
