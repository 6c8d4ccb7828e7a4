/*
 * Builds NewMessageFragment instances for Toothpick: createInstance calls the no-argument
 * constructor, then runs NewMessageFragment__MemberInjector with the scope that getTargetScope
 * returns.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class NewMessageFragment__Factory implements Factory<NewMessageFragment> {
  private MemberInjector<NewMessageFragment> memberInjector = new NewMessageFragment__MemberInjector();

  @Override public NewMessageFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    NewMessageFragment fragment = new NewMessageFragment();
    memberInjector.inject(fragment, targetScope);
    return fragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five flags are false, so Toothpick treats the fragment as unscoped and not a singleton,
   * and each createInstance call yields a new fragment injected from the caller's scope.
   */
  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
