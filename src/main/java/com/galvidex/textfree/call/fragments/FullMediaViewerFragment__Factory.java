/*
 * Creates FullMediaViewerFragment instances for Toothpick by calling the no-argument constructor
 * and running FullMediaViewerFragment__MemberInjector on the result in the scope from
 * getTargetScope.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FullMediaViewerFragment__Factory implements Factory<FullMediaViewerFragment> {
  private MemberInjector<FullMediaViewerFragment> memberInjector = new FullMediaViewerFragment__MemberInjector();

  @Override
  public FullMediaViewerFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FullMediaViewerFragment fullMediaViewerFragment = new FullMediaViewerFragment();
    memberInjector.inject(fullMediaViewerFragment, targetScope);
    return fullMediaViewerFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The fragment is injected in the same scope it was requested from.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // None of the annotation flags is set, so the fragment is unscoped and built anew for each
    // request.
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
