/*
 * Builds a LocationPermissionFragment with its no-argument constructor, then fills its fields
 * through LocationPermissionFragment__MemberInjector. No annotation flag is set, so each call
 * produces a fresh fragment injected from the requesting scope.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class LocationPermissionFragment__Factory implements Factory<LocationPermissionFragment> {
  private MemberInjector<LocationPermissionFragment> memberInjector = new LocationPermissionFragment__MemberInjector();

  @Override
  public LocationPermissionFragment createInstance(Scope scope) {
    /* Switch to targetScope in order to create the instance in the correct scope */
    Scope targetScope = getTargetScope(scope);
    LocationPermissionFragment locationPermissionFragment = new LocationPermissionFragment();
    // Injection finishes before the fragment is returned, so callers never receive it with its
    // injected fields unset. If any lookup fails, the exception leaves createInstance uncaught.
    memberInjector.inject(locationPermissionFragment, targetScope);
    return
            locationPermissionFragment;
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

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
