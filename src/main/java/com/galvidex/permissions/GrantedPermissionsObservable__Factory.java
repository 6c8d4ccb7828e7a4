/*
 * Toothpick factory that builds GrantedPermissionsObservable through its no-argument constructor;
 * the flags tell Toothpick the type is scoped and a singleton, and getTargetScope puts that
 * instance in the root scope, so scopes under one root share it.
 */
package com.galvidex.permissions;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for GrantedPermissionsObservable: resolves its constructor arguments from the target scope, once per root scope.
 */
public final class GrantedPermissionsObservable__Factory implements Factory<com.galvidex.permissions.GrantedPermissionsObservable> {
  @Override
  public com.galvidex.permissions.GrantedPermissionsObservable createInstance(Scope scope) {
    return new com.galvidex.permissions.GrantedPermissionsObservable();
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  /**
   * True binds the instance to the scope that getTargetScope returns.
   */
  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
