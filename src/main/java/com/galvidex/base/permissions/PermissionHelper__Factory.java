package com.galvidex.base.permissions;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.PermissionRequester;
import com.galvidex.permissions.usecases.PermissionGroupProvider;
import com.galvidex.utilities.navigation.NativeSettingsNavigator;

import toothpick.Factory;
import toothpick.Scope;

/**
 * PermissionHelper is a singleton bound to the root scope, so every scope shares one instance.
 */
public final class PermissionHelper__Factory implements Factory<com.galvidex.base.permissions.PermissionHelper> {
  @Override @SuppressWarnings("unchecked")
  public PermissionHelper createInstance(Scope scope) {
    // Dependencies are taken from the root scope, never from the requesting subscope.
    Scope targetScope = getTargetScope(scope);
    NativeSettingsNavigator param0 = targetScope.getInstance(com.galvidex.utilities.navigation.NativeSettingsNavigator.class);
    PermissionRequester param1 = targetScope.getInstance(com.galvidex.permissions.PermissionRequester.class);
    PermissionChecker param2 = targetScope.getInstance(com.galvidex.permissions.PermissionChecker.class);
    PermissionGroupProvider param3 = targetScope.getInstance(com.galvidex.permissions.usecases.PermissionGroupProvider.class);
    DialogHelper param4 = targetScope.getInstance(com.galvidex.base.ui.dialog.DialogHelper.class);
    return new PermissionHelper(param0, param1, param2, param3, param4);
  }

  @Override public Scope getTargetScope(Scope scope) {
    // Moving to the root keeps the single instance alive across subscopes, whichever one requests
    // it first.
    return scope.getRootScope();
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasSingletonAnnotation() {
    // This tells Toothpick to cache the first instance created in the target scope.
    return true;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
