/*
 * Tells Toothpick how to build a ContactPermissionHandler from a permission checker, a permission
 * group provider and a permission requester. It fetches each from the requesting scope and passes
 * them to the constructor. All annotation flags are false, so each injection builds a new handler.
 * Injected dependencies are not cached here, so how long they live depends on their own bindings.
 */
package com.galvidex.textfree.call.contacts.util;

import com.galvidex.permissions.usecases.PermissionGroupProvider;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.PermissionRequester;

import toothpick.Factory;
import toothpick.Scope;

public final class ContactPermissionHandler__Factory implements Factory<ContactPermissionHandler> {
  @Override
  public ContactPermissionHandler createInstance(Scope scope) {
    // The target scope is the caller's own scope, so dependencies are looked up there first and
    // then in its parent scopes.
    Scope targetScope = getTargetScope(scope);
    PermissionChecker permissionChecker = targetScope.getInstance(PermissionChecker.class);
    PermissionGroupProvider permissionRequestHandler = targetScope.getInstance(PermissionGroupProvider.class);
    PermissionRequester permissionResultListener = targetScope.getInstance(PermissionRequester.class);
    // Arguments go by position, so their order must match the constructor's parameter order:
    // checker, group provider, requester.
    return new ContactPermissionHandler(permissionChecker, permissionRequestHandler, permissionResultListener);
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
    return false;
  }
}
