/*
 * Builds PingerPermissionGroupProvider for Toothpick, taking its SdkChecker from the root scope.
 * Because getTargetScope returns the root and both the scope and singleton flags report true,
 * Toothpick can keep one provider there and share it with every child scope.
 */
package com.galvidex.common.app.permissions;

import com.galvidex.base.util.SdkChecker;

import toothpick.Factory;
import toothpick.Scope;

public final class PingerPermissionGroupProvider__Factory implements Factory<PingerPermissionGroupProvider> {
  @Override
  public PingerPermissionGroupProvider createInstance(Scope scope) {
    // Lookups start at the root, so a SdkChecker bound only in a child scope is not found here.
    Scope targetScope = getTargetScope(scope);
    SdkChecker sdkChecker = targetScope.getInstance(SdkChecker.class);
    return new PingerPermissionGroupProvider(sdkChecker);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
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
