/*
 * Creates GetMinutesFragment instances for Toothpick: the no-argument constructor builds the
 * fragment, then the member injector fills its injected fields from the caller's scope. All
 * annotation flags are false, so each call yields a new, uncached fragment.
 */
package com.galvidex.textfree.call.getminutes.view;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * IoC Factory class for {@link com.galvidex.textfree.call.getminutes.view.GetMinutesFragment}
 */
public final class GetMinutesFragment__Factory implements Factory<GetMinutesFragment> {
  /**
   * One injector is kept and reused for every fragment this factory creates.
   */
  private MemberInjector<GetMinutesFragment> memberInjector = new GetMinutesFragment__MemberInjector();

  @Override
  public GetMinutesFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GetMinutesFragment getMinutesFragment = new GetMinutesFragment();
    memberInjector.inject(getMinutesFragment, targetScope);
    return getMinutesFragment;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
