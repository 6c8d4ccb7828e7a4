/*
 * Builds LegacyContactDetailsFragment instances for Toothpick. Each call constructs a new fragment
 * and fills its injected fields from the scope it was given, with no scope switch. Every flag
 * method returns false, so no scope or singleton rule is applied.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class LegacyContactDetailsFragment__Factory implements Factory<LegacyContactDetailsFragment> {
  private MemberInjector<LegacyContactDetailsFragment> memberInjector = new LegacyContactDetailsFragment__MemberInjector();

  @Override
  public LegacyContactDetailsFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LegacyContactDetailsFragment legacyContactDetailsFragment = new LegacyContactDetailsFragment();
    // Injection happens before the fragment is returned, so its fields are set before any
    // lifecycle callback runs.
    memberInjector.inject(legacyContactDetailsFragment, targetScope);
    return legacyContactDetailsFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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
