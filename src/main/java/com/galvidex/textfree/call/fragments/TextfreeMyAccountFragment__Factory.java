/*
 * Builds a new TextfreeMyAccountFragment on every createInstance call, through the no-argument
 * constructor, then injects its fields. getTargetScope returns the caller's scope unchanged, and
 * every annotation flag is false, so the factory asks for no singleton, scoping or releasable
 * handling.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class TextfreeMyAccountFragment__Factory implements Factory<TextfreeMyAccountFragment> {
  private MemberInjector<TextfreeMyAccountFragment> memberInjector = new TextfreeMyAccountFragment__MemberInjector();

  @Override
  public TextfreeMyAccountFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    TextfreeMyAccountFragment textfreeMyAccountFragment = new TextfreeMyAccountFragment();
    // Fields are filled after construction, so none of them are set yet inside the constructor.
    memberInjector.inject(textfreeMyAccountFragment, targetScope);
    return textfreeMyAccountFragment;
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
