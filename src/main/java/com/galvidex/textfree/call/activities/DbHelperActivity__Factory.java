/*
 * Toothpick factory that creates a DbHelperActivity with its no-argument constructor and fills its
 * fields via DbHelperActivity__MemberInjector, using the caller's scope as the target. Each
 * annotation check returns false, so the binding is unscoped: no singleton caching or releasing,
 * and every createInstance call returns a new object.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DbHelperActivity__Factory implements Factory<com.galvidex.textfree.call.activities.DbHelperActivity> {
  private MemberInjector<com.galvidex.textfree.call.activities.DbHelperActivity> memberInjector = new DbHelperActivity__MemberInjector();

  @Override
  public com.galvidex.textfree.call.activities.DbHelperActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.activities.DbHelperActivity dbHelperActivity = new com.galvidex.textfree.call.activities.DbHelperActivity();
    // Injection follows construction, so the constructor cannot read injected fields.
    memberInjector.inject(dbHelperActivity, targetScope);
    return dbHelperActivity;
  }

  @Override
  public Scope getTargetScope(Scope currentScope) {
    return currentScope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
