/*
 * Toothpick factory that builds ShouldShowDisclosureAtLogin from a PermissionChecker,
 * PermissionPreferences and an SdkChecker found in the requesting scope.
 */
package com.galvidex.textfree.call.onboarding;

import com.galvidex.base.util.SdkChecker;
import com.galvidex.common.store.preferences.PermissionPreferences;
import com.galvidex.permissions.PermissionChecker;

import toothpick.Factory;
import toothpick.Scope;

public final class ShouldShowDisclosureAtLogin__Factory implements Factory<ShouldShowDisclosureAtLogin> {
  @Override
  public ShouldShowDisclosureAtLogin createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Takes the same three dependencies, in the same order, as the sign-up factory; only the
    // constructed type differs.
    return new ShouldShowDisclosureAtLogin(targetScope.getInstance(PermissionChecker.class), targetScope.getInstance(PermissionPreferences.class), targetScope.getInstance(SdkChecker.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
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
    // Every annotation flag is false, so each request produces a new, unscoped instance.
    return false;
  }
}
