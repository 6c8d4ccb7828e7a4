/*
 * Creates CallStatisticsActivity objects for Toothpick. It calls the no-argument constructor and
 * passes the instance to CallStatisticsActivity__MemberInjector with the incoming scope unchanged.
 * All annotation queries return false, so no scope, singleton or releasable handling is declared,
 * and each createInstance call builds a fresh object.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/** Factory for {@code com.galvidex.textfree.call.activities.CallStatisticsActivity}. */
public final class CallStatisticsActivity__Factory implements Factory<CallStatisticsActivity> {
  private MemberInjector<CallStatisticsActivity> memberInjector = new CallStatisticsActivity__MemberInjector();

  @Override
  public CallStatisticsActivity createInstance(Scope scope) {
  Scope targetScope = getTargetScope(scope);
    CallStatisticsActivity callStatisticsActivity = new CallStatisticsActivity();
    memberInjector.inject(callStatisticsActivity, targetScope);
    return callStatisticsActivity;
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
