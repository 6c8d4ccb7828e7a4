/*
 * Builds a new TextfreeNumberSearchFragment on every createInstance call, through the no-argument
 * constructor, then injects its fields. getTargetScope hands back the caller's scope unchanged,
 * and every annotation query returns false, so the factory asks for no singleton, scoping or
 * releasable handling. The injector is held in a field and reused for each instance.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class TextfreeNumberSearchFragment__Factory implements Factory<TextfreeNumberSearchFragment> {
  private MemberInjector<TextfreeNumberSearchFragment> memberInjector = new TextfreeNumberSearchFragment__MemberInjector();

  @Override
  public TextfreeNumberSearchFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    TextfreeNumberSearchFragment textfreeNumberSearchFragment = new TextfreeNumberSearchFragment();
    memberInjector.inject(textfreeNumberSearchFragment, targetScope);
    return textfreeNumberSearchFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
