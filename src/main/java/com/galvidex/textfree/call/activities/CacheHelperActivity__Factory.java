/*
 * Toothpick factory that creates a CacheHelperActivity with new and then fills its @Inject field
 * through the member injector. It keeps the requesting scope and reports no scope, singleton or
 * releasable annotation, so each call returns a fresh, unscoped instance.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/** Factory for {@link com.galvidex.textfree.call.activities.CacheHelperActivity}. */
public final class CacheHelperActivity__Factory implements Factory<CacheHelperActivity> {
  private MemberInjector<CacheHelperActivity> memberInjector = new CacheHelperActivity__MemberInjector();

  @Override
  public CacheHelperActivity createInstance(Scope scope) {
    scope = getTargetScope(scope);
    CacheHelperActivity cacheHelperActivity = new CacheHelperActivity();
    // Field injection runs after construction because the activity's constructor takes no
    // arguments.
    memberInjector.inject(cacheHelperActivity, scope);
    return cacheHelperActivity;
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
