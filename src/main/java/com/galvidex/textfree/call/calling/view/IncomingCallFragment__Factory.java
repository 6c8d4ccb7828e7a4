/*
 * Builds IncomingCallFragment instances for Toothpick. Each createInstance call makes a new
 * fragment and fills its fields through the member injector, using the scope passed in unchanged.
 * Every annotation flag returns false, so no singleton, releasable or scope binding applies, and
 * each request yields a fresh fragment.
 */
package com.galvidex.textfree.call.calling.view;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class IncomingCallFragment__Factory implements Factory<IncomingCallFragment> {
  private MemberInjector<IncomingCallFragment> memberInjector = new IncomingCallFragment__MemberInjector();

  @Override public IncomingCallFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    IncomingCallFragment incomingCallFragment = new IncomingCallFragment();
    memberInjector.inject(incomingCallFragment, targetScope);
    return incomingCallFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
