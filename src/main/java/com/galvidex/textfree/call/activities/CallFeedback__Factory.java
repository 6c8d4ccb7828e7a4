/*
 * Toothpick factory that constructs CallFeedback and then runs its member injector, which fills
 * the fields inherited from TFActivity as well as its own. It keeps the caller's scope and
 * declares no scope or singleton, so each call returns a new instance.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/** Factory for {@link com.galvidex.textfree.call.activities.CallFeedback}. */
public final class CallFeedback__Factory implements Factory<CallFeedback> {
  private MemberInjector<CallFeedback> memberInjector = new CallFeedback__MemberInjector();

  @Override
  public CallFeedback createInstance(Scope scope) {
    scope = getTargetScope(scope);
    CallFeedback callFeedback = new CallFeedback();
    memberInjector.inject(callFeedback, scope);
    return callFeedback;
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
}
