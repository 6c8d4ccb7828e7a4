/*
 * Creates an IncomingCallFragment with its no-argument constructor and hands it to
 * IncomingCallFragment__MemberInjector, which fills its fields from the caller's scope before the
 * fragment is returned. Every call produces a new fragment.
 */
package com.galvidex.textfree.call.fragments.calls;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class IncomingCallFragment__Factory implements Factory<IncomingCallFragment> {
  private MemberInjector<IncomingCallFragment> memberInjector = new IncomingCallFragment__MemberInjector();

  @Override
  public IncomingCallFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    IncomingCallFragment incomingCallFragment = new IncomingCallFragment();
    memberInjector.inject(incomingCallFragment, targetScope);
    return incomingCallFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five annotation flags return false, so the fragment is treated as unscoped, non-singleton
   * and non-releasable.
   */
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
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
}
