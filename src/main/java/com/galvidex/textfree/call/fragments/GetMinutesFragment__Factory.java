/*
 * Builds GetMinutesFragment instances for Toothpick. createInstance uses the no-argument
 * constructor and then fills the fields through GetMinutesFragment__MemberInjector in the scope it
 * was given. Every annotation query returns false, so each request gets a new fragment rather than
 * a cached one.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class GetMinutesFragment__Factory implements Factory<GetMinutesFragment> {
  private MemberInjector<GetMinutesFragment> memberInjector = new GetMinutesFragment__MemberInjector();

  @Override
  public GetMinutesFragment createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so injection happens in the caller's scope
    // and no parent scope is looked up.
    Scope targetScope = getTargetScope(scope);
    GetMinutesFragment fragment = new GetMinutesFragment();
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
