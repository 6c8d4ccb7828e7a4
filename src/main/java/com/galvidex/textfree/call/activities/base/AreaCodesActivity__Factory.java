/*
 * Toothpick factory for AreaCodesActivity: createInstance makes a new instance with the
 * no-argument constructor on every call and injects it through AreaCodesActivity__MemberInjector
 * in the scope passed in, which getTargetScope returns unchanged. Every annotation check returns
 * false, so no scope, singleton or releasable handling is requested.
 */
package com.galvidex.textfree.call.activities.base;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AreaCodesActivity__Factory implements Factory<AreaCodesActivity> {
  private MemberInjector<AreaCodesActivity> memberInjector = new AreaCodesActivity__MemberInjector();

  @Override
  public AreaCodesActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AreaCodesActivity areaCodesActivity = new AreaCodesActivity();
    memberInjector.inject(areaCodesActivity, targetScope);
    return areaCodesActivity;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
