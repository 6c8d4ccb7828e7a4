package com.galvidex.base.permissions;

import com.galvidex.base.util.SdkChecker;

import toothpick.Factory;
import toothpick.Scope;

public final class PingerPermissionGroupProvider__Factory implements Factory<PingerPermissionGroupProvider> {
  @Override public PingerPermissionGroupProvider createInstance(Scope scope) {
    // SdkChecker comes from the root scope, because getTargetScope always returns it.
    SdkChecker sdkChecker = getTargetScope(scope).getInstance(SdkChecker.class);
    return new PingerPermissionGroupProvider(sdkChecker);
  }

  /**
   * Binds to the root scope whatever scope asked, so one provider is shared app-wide.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  /**
   * The scope and singleton flags make Toothpick cache a single instance in the root scope.
   */
  @Override public boolean hasSingletonAnnotation() {
    return true;
  }
}
