/*
 * Creates a RegisterActivity through its no-argument constructor, then fills its injected fields
 * through RegisterActivity__MemberInjector using the caller's scope. Those fields include both its
 * own and the ones inherited from TFActivity. Every annotation flag reports false, so the factory
 * never caches the result.
 */
package com.galvidex.textfree.call.registration.view;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class RegisterActivity__Factory implements Factory<com.galvidex.textfree.call.registration.view.RegisterActivity> {
  private MemberInjector<com.galvidex.textfree.call.registration.view.RegisterActivity> memberInjector = new com.galvidex.textfree.call.registration.view.RegisterActivity__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override public com.galvidex.textfree.call.registration.view.RegisterActivity createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.registration.view.RegisterActivity registerActivity = new com.galvidex.textfree.call.registration.view.RegisterActivity();
    // The activity receives its dependencies by field injection, so it must pass through this call
    // before any of those fields are used.
    memberInjector.inject(registerActivity, targetScope);
    return registerActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
