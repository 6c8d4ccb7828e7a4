/*
 * Creates CloseAccountReasonsFragment instances for Toothpick. A new fragment is made with its
 * no-argument constructor and its fields are filled by the matching member injector in the scope
 * returned by getTargetScope.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CloseAccountReasonsFragment__Factory implements Factory<CloseAccountReasonsFragment> {
  private MemberInjector<CloseAccountReasonsFragment> memberInjector = new CloseAccountReasonsFragment__MemberInjector();

  @Override
  public CloseAccountReasonsFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CloseAccountReasonsFragment closeAccountReasonsFragment = new CloseAccountReasonsFragment();
    memberInjector.inject(closeAccountReasonsFragment, targetScope);
    return closeAccountReasonsFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The caller's scope is used as is.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // With all of these flags false, the fragment is neither scoped nor kept as a singleton, so
    // each request yields a new instance.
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
