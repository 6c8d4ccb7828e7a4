/*
 * Produces CallSummaryActivity objects for Toothpick. createInstance constructs one with the
 * no-argument constructor and lets CallSummaryActivity__MemberInjector fill it from
 * getTargetScope, which passes the given scope through. The annotation queries all return false,
 * so no scoping, singleton or releasable behavior is declared, and each call builds a new
 * instance.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/** Factory for {@code com.galvidex.textfree.call.activities.CallSummaryActivity}. */
public final class CallSummaryActivity__Factory implements Factory<CallSummaryActivity> {
  private MemberInjector<CallSummaryActivity> memberInjector = new CallSummaryActivity__MemberInjector();

  @Override
  public CallSummaryActivity createInstance(Scope scope) {
  Scope targetScope = getTargetScope(scope);
    CallSummaryActivity callSummaryActivity = new CallSummaryActivity();
    memberInjector.inject(callSummaryActivity, targetScope);
    return callSummaryActivity;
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
