/*
 * Supplies PermissionHelper to Toothpick. createInstance moves to the root scope, fetches a
 * NativeSettingsNavigator, a PermissionRequester, a PermissionChecker and a
 * PingerPermissionGroupProvider, and passes them to the constructor in that order. The flags
 * declare a scoped singleton that Toothpick never releases.
 */
package com.galvidex.textfree.call.util.helpers;

import com.galvidex.common.app.permissions.PingerPermissionGroupProvider;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.PermissionRequester;
import com.galvidex.utilities.navigation.NativeSettingsNavigator;

import toothpick.Factory;
import toothpick.Scope;

public final class PermissionHelper__Factory implements Factory<PermissionHelper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public PermissionHelper createInstance(Scope scope) {
    // All four lookups below run against the root scope, so bindings made only in a child scope
    // are not seen here.
    scope = getTargetScope(scope);
    NativeSettingsNavigator argNativeSettingsNavigator2 = scope.getInstance(NativeSettingsNavigator.class);
    // The PermissionRequester fetched here fills the constructor's second slot.
    PermissionRequester argPermissionStatusProvider3 = scope.getInstance(PermissionRequester.class);
    PermissionChecker argPermissionChecker4 = scope.getInstance(PermissionChecker.class);
    PingerPermissionGroupProvider argPingerPermissionGroupProvider5 = scope.getInstance(PingerPermissionGroupProvider.class);
    PermissionHelper permissionHelper = new PermissionHelper(argNativeSettingsNavigator2, argPermissionStatusProvider3, argPermissionChecker4, argPingerPermissionGroupProvider5);
    return permissionHelper;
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
    // With the scope flag also true, the root scope keeps a single PermissionHelper for every
    // caller.
    return true;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
