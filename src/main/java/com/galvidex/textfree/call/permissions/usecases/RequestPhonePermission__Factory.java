/*
 * Builds a RequestPhonePermission from four collaborators resolved in the scope: the same set the
 * contacts request uses, without the StringProvider. Each createInstance call repeats the lookups
 * and returns a fresh object.
 */
package com.galvidex.textfree.call.permissions.usecases;

import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.permissions.usecases.PermissionGroupProvider;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.PermissionRequester;

import toothpick.Factory;
import toothpick.Scope;

public final class RequestPhonePermission__Factory implements Factory<com.galvidex.textfree.call.permissions.usecases.RequestPhonePermission> {
  @SuppressWarnings("unchecked")
  @Override
  public com.galvidex.textfree.call.permissions.usecases.RequestPhonePermission createInstance(
      Scope scope) {
    // Every lookup below uses the scope passed in, because getTargetScope returns it unchanged.
    Scope targetScope = getTargetScope(scope);
    PermissionChecker permissionChecker = targetScope.getInstance(PermissionChecker.class);
    PermissionGroupProvider permissionRequestHandler = targetScope.getInstance(PermissionGroupProvider.class);
    PermissionRequester permissionResultListener = targetScope.getInstance(PermissionRequester.class);
    PermissionHelper permissionHelper = targetScope.getInstance(PermissionHelper.class);
    // The constructor order is checker, group provider, requester, helper. Swapping two arguments
    // of different types would fail to compile, but any change to the constructor must be mirrored
    // here.
    return new com.galvidex.textfree.call.permissions.usecases.RequestPhonePermission(permissionChecker, permissionRequestHandler, permissionResultListener, permissionHelper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // Returning false means this factory asks Toothpick to keep no single shared instance.
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
