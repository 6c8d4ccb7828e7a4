/*
 * Toothpick factory that creates a CallSummaryFragment with its no-argument constructor and fills
 * its injected fields through CallSummaryFragment__MemberInjector, resolving them from the scope
 * it is given. Every annotation query returns false.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CallSummaryFragment__Factory implements Factory<CallSummaryFragment> {
  private MemberInjector<CallSummaryFragment> memberInjector = new CallSummaryFragment__MemberInjector();

  @Override
  public CallSummaryFragment createInstance(Scope scope) {
    // The target scope is the requesting scope itself, so dependencies come from whichever scope
    // asks for the fragment.
    Scope targetScope = getTargetScope(scope);
    CallSummaryFragment callSummaryFragment = new CallSummaryFragment();
    memberInjector.inject(callSummaryFragment, targetScope);
    return callSummaryFragment;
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
