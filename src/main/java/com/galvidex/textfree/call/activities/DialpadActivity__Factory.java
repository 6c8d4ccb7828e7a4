/*
 * Toothpick factory that constructs a DialpadActivity with no arguments and injects it through
 * DialpadActivity__MemberInjector, in the scope passed to createInstance. Every annotation query
 * returns false, so the binding carries no scope, singleton or release behaviour, and each call
 * returns a new activity.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DialpadActivity__Factory implements Factory<com.galvidex.textfree.call.activities.DialpadActivity> {
  private MemberInjector<com.galvidex.textfree.call.activities.DialpadActivity> memberInjector = new DialpadActivity__MemberInjector();

  @Override
  public com.galvidex.textfree.call.activities.DialpadActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.activities.DialpadActivity dialpadActivity = new com.galvidex.textfree.call.activities.DialpadActivity();
    // Injection runs after the constructor, so injected fields are unset during construction.
    memberInjector.inject(dialpadActivity, targetScope);
    return dialpadActivity;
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
