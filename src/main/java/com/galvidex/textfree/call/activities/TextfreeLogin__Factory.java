/*
 * Builds TextfreeLogin instances for the toothpick dependency-injection library. createInstance
 * calls the no-argument constructor and then fills its @Inject fields through
 * TextfreeLogin__MemberInjector, using the scope it was given unchanged. Every annotation query
 * returns false, so the factory reports no singleton, scope or releasable marking.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class TextfreeLogin__Factory implements Factory<com.galvidex.textfree.call.activities.TextfreeLogin> {
  /**
   * One injector is kept per factory and reused for every instance it creates.
   */
  private MemberInjector<com.galvidex.textfree.call.activities.TextfreeLogin> memberInjector = new com.galvidex.textfree.call.activities.TextfreeLogin__MemberInjector();

  @Override
  public com.galvidex.textfree.call.activities.TextfreeLogin createInstance(Scope scope) {
    // Returns the caller's scope, so dependencies resolve exactly where the request was made.
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.activities.TextfreeLogin textfreeLogin = new com.galvidex.textfree.call.activities.TextfreeLogin();
    memberInjector.inject(textfreeLogin, targetScope);
    return textfreeLogin;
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
  public boolean hasScopeAnnotation() {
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
