/*
 * Toothpick factory that constructs a CustomGreetingActivity with no arguments and injects it
 * through CustomGreetingActivity__MemberInjector. getTargetScope returns the incoming scope
 * unchanged, so no narrower or wider scope is chosen. All annotation flags are false, so Toothpick
 * neither caches nor releases the instance, and a new activity is produced on every call.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CustomGreetingActivity__Factory implements Factory<com.galvidex.textfree.call.activities.CustomGreetingActivity> {
  private MemberInjector<com.galvidex.textfree.call.activities.CustomGreetingActivity> memberInjector = new CustomGreetingActivity__MemberInjector();

  @Override
  public com.galvidex.textfree.call.activities.CustomGreetingActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.activities.CustomGreetingActivity customGreetingActivity = new com.galvidex.textfree.call.activities.CustomGreetingActivity();
    // Injection happens after construction, so @Inject fields are null inside the constructor.
    memberInjector.inject(customGreetingActivity, targetScope);
    return customGreetingActivity;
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
