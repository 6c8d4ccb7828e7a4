/*
 * Toothpick factory that constructs the fragment and injects its fields with the generated member
 * injector. It declares no scope, singleton or releasable annotations, so injection runs in
 * whatever scope the caller passes.
 */
package com.galvidex.textfree.call.calling.view;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ActiveCallFragment__Factory implements Factory<ActiveCallFragment> {

  private MemberInjector<ActiveCallFragment> memberInjector = new ActiveCallFragment__MemberInjector();

  @Override
  public ActiveCallFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ActiveCallFragment fragment = new ActiveCallFragment();
    // Field injection happens here, right after construction and before the fragment is returned,
    // so injected members are set before any lifecycle method runs.
    memberInjector.inject(fragment, targetScope);
    return fragment;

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
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
}
