/*
 * Builds CloseAccountDetailsFragment instances for Toothpick. createInstance constructs the
 * fragment with its no-argument constructor and passes it to the member injector, which fills its
 * injected fields from the scope.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CloseAccountDetailsFragment__Factory implements Factory<CloseAccountDetailsFragment> {
  private MemberInjector<CloseAccountDetailsFragment> memberInjector = new CloseAccountDetailsFragment__MemberInjector();

  @Override
  public CloseAccountDetailsFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CloseAccountDetailsFragment closeAccountDetailsFragment = new CloseAccountDetailsFragment();
    memberInjector.inject(closeAccountDetailsFragment, targetScope);
    return closeAccountDetailsFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The fragment is injected from the scope the caller passed in, and no other scope is looked
    // up.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // Every annotation flag is false, so Toothpick treats the fragment as unscoped and builds a
    // fresh one for each request instead of keeping one.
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
