/*
 * Builds CallScreen instances for Toothpick. createInstance calls the no-argument constructor,
 * then hands the new object to CallScreen__MemberInjector with the scope from getTargetScope,
 * which returns the given scope unchanged. Every annotation query answers false, so the factory
 * declares no scope, singleton or releasable behavior, and each createInstance call builds a fresh
 * object.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/** Factory for {@code com.galvidex.textfree.call.activities.CallScreen}. */
public final class CallScreen__Factory implements Factory<CallScreen> {
  private MemberInjector<CallScreen> memberInjector = new CallScreen__MemberInjector();

  @Override
  public CallScreen createInstance(Scope scope) {
  Scope targetScope = getTargetScope(scope);
    CallScreen callScreen = new CallScreen();
    memberInjector.inject(callScreen, targetScope);
    return callScreen;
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
}
