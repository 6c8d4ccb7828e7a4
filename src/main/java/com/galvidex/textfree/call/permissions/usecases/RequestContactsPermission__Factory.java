/*
 * Builds a RequestContactsPermission for Toothpick by looking up its five collaborators in the
 * given scope and passing them to its constructor. getTargetScope runs first, so every lookup goes
 * to the same scope. All the annotation flags return false, so the object is neither tied to a
 * scope nor kept as a singleton.
 */
package com.galvidex.textfree.call.permissions.usecases;

import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.permissions.usecases.PermissionGroupProvider;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.PermissionRequester;

import app.ui.StringProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class RequestContactsPermission__Factory implements Factory<com.galvidex.textfree.call.permissions.usecases.RequestContactsPermission> {
  @SuppressWarnings("unchecked")
  @Override
  public com.galvidex.textfree.call.permissions.usecases.RequestContactsPermission createInstance(
      Scope scope) {
    // getTargetScope returns its argument unchanged, so lookups go to the caller's scope, which in
    // Toothpick can also fall back to its parent scopes.
    Scope targetScope = getTargetScope(scope);
    PermissionChecker permissionChecker = targetScope.getInstance(PermissionChecker.class);
    PermissionGroupProvider permissionRequestHandler = targetScope.getInstance(PermissionGroupProvider.class);
    PermissionRequester permissionResultListener = targetScope.getInstance(PermissionRequester.class);
    PermissionHelper permissionHelper = targetScope.getInstance(PermissionHelper.class);
    StringProvider stringProvider = targetScope.getInstance(StringProvider.class);
    // Arguments are passed in constructor order. The locals' names do not match their types (a
    // PermissionGroupProvider is held in permissionRequestHandler), so match by type when editing.
    return new com.galvidex.textfree.call.permissions.usecases.RequestContactsPermission(permissionChecker, permissionRequestHandler, permissionResultListener, permissionHelper, stringProvider);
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
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
