/*
 * Builds Support instances for Toothpick. createInstance calls the no-arg constructor, then fills
 * the injected fields through Support__MemberInjector using the scope from getTargetScope, which
 * returns the passed scope unchanged. The annotation queries all return false, reporting that no
 * scope, singleton or releasable annotation applies.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class Support__Factory implements Factory<Support> {
  private MemberInjector<Support> memberInjector = new Support__MemberInjector();

  @Override public Support createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Support support = new Support();
    memberInjector.inject(support, targetScope);
    return support;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
