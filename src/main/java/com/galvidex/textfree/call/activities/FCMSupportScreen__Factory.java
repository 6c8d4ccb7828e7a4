/*
 * Builds a FCMSupportScreen with its no-argument constructor and fills its fields through
 * FCMSupportScreen__MemberInjector in the scope from getTargetScope, which returns the given scope
 * unchanged; every annotation check returns false, so no singleton, releasable or scope binding is
 * declared.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FCMSupportScreen__Factory implements Factory<FCMSupportScreen> {
  private MemberInjector<FCMSupportScreen> memberInjector = new FCMSupportScreen__MemberInjector();

  @Override
  public FCMSupportScreen createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FCMSupportScreen fCMSupportScreen = new FCMSupportScreen();
    memberInjector.inject(fCMSupportScreen, targetScope);
    return fCMSupportScreen;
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
