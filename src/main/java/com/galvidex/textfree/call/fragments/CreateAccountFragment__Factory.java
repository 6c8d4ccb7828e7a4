package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Builds CreateAccountFragment with its no-argument constructor and then injects it. Its fields
 * are therefore still unset while the constructor runs.
 */
public final class CreateAccountFragment__Factory implements Factory<CreateAccountFragment> {

  private MemberInjector<CreateAccountFragment> memberInjector = new CreateAccountFragment__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override public CreateAccountFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CreateAccountFragment fragment = new CreateAccountFragment();
    memberInjector.inject(fragment, targetScope);
    return fragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The caller's scope is used unchanged for injection.
    return scope;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean hasScopeAnnotation() {
    // No scope or singleton annotations are reported, so a new fragment is created on every
    // request.
    return false;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
