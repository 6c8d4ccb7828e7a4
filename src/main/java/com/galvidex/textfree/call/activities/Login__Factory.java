/*
 * Builds Login instances for a Toothpick scope: createInstance makes a new Login and injects its
 * members from the target scope. The false flags mean no scope, singleton or releasable handling
 * applies.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class Login__Factory implements Factory<Login> {
  /**
   * One injector is kept and reused for every instance this factory creates.
   */
  private MemberInjector<Login> memberInjector = new Login__MemberInjector();

  @Override public Login createInstance(Scope scope) {
    scope = getTargetScope(scope);
    Login login = new Login();
    memberInjector.inject(login, scope);
    return login;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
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

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
