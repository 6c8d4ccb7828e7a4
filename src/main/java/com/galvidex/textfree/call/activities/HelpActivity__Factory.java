/*
 * Builds a HelpActivity with its no-argument constructor and injects it through
 * HelpActivity__MemberInjector in the scope it was given, because getTargetScope returns its
 * argument; all five annotation checks return false, so nothing is declared singleton, releasable
 * or scoped.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class HelpActivity__Factory implements Factory<HelpActivity> {
  private MemberInjector<HelpActivity> memberInjector = new HelpActivity__MemberInjector();

  @Override
  public HelpActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    HelpActivity helpActivity = new HelpActivity();
    memberInjector.inject(helpActivity, targetScope);
    return helpActivity;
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
