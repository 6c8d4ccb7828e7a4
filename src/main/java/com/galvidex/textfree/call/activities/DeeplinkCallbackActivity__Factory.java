/*
 * Toothpick factory for DeeplinkCallbackActivity. It builds the activity with no arguments, then
 * injects it through DeeplinkCallbackActivity__MemberInjector in the scope getTargetScope returns,
 * which is simply the one passed in. All five annotation queries return false, so the binding is
 * neither scoped, singleton nor releasable, and each call makes a new activity.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeeplinkCallbackActivity__Factory implements Factory<com.galvidex.textfree.call.activities.DeeplinkCallbackActivity> {
  private MemberInjector<com.galvidex.textfree.call.activities.DeeplinkCallbackActivity> memberInjector = new DeeplinkCallbackActivity__MemberInjector();

  @Override
  public com.galvidex.textfree.call.activities.DeeplinkCallbackActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.activities.DeeplinkCallbackActivity deeplinkCallbackActivity = new com.galvidex.textfree.call.activities.DeeplinkCallbackActivity();
    // Fields are injected only after construction, before the instance is returned to the caller.
    memberInjector.inject(deeplinkCallbackActivity, targetScope);
    return deeplinkCallbackActivity;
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
