/*
 * Creates an ActiveCallFragment with its no-argument constructor, then fills its injected fields
 * through ActiveCallFragment__MemberInjector in the caller's scope before returning it. Each call
 * yields a new fragment, and every annotation flag reports false.
 */
package com.galvidex.textfree.call.fragments.calls;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ActiveCallFragment__Factory implements Factory<ActiveCallFragment> {
  private MemberInjector<ActiveCallFragment> memberInjector = new ActiveCallFragment__MemberInjector();

  @Override
  public ActiveCallFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ActiveCallFragment activeCallFragment = new ActiveCallFragment();
    // Injection happens before the fragment is handed out, so callers receive it with its
    // dependencies already set.
    memberInjector.inject(activeCallFragment, targetScope);
    return activeCallFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
