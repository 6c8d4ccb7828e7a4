/*
 * Creates InboxFragment instances for Toothpick. Each call builds a new fragment and fills its
 * fields through InboxFragment__MemberInjector in the caller's scope. Every annotation query
 * returns false, so the result is never scoped or cached.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InboxFragment__Factory implements Factory<InboxFragment> {
  private MemberInjector<InboxFragment> memberInjector = new InboxFragment__MemberInjector();

  @Override
  public InboxFragment createInstance(Scope scope) {
    // getTargetScope returns the given scope unchanged, so injection uses the same scope the
    // caller passed in.
    Scope targetScope = getTargetScope(scope);
    InboxFragment fragment = new InboxFragment();
    memberInjector.inject(fragment, targetScope);
    return fragment;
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
