package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class LoginHistoryFragment__Factory implements Factory<com.galvidex.textfree.call.fragments.LoginHistoryFragment> {
  private MemberInjector<com.galvidex.textfree.call.fragments.LoginHistoryFragment> memberInjector = new com.galvidex.textfree.call.fragments.LoginHistoryFragment__MemberInjector();

  @Override public com.galvidex.textfree.call.fragments.LoginHistoryFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.fragments.LoginHistoryFragment instance = new com.galvidex.textfree.call.fragments.LoginHistoryFragment();
    // Fields are injected before the instance is returned, so they are set before any lifecycle
    // callback runs.
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  /**
   * All annotation flags are false, so the fragment is neither scoped nor singleton nor
   * releasable.
   */
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Not bound to a scope, so injection uses the caller's scope unchanged.
    return scope;
  }
}
