/*
 * Builds a TFOnboardingNavigation from an IntentProvider resolved in the requesting scope. Every
 * annotation flag is false and the scope is not switched, so each request creates a new instance
 * and none is kept.
 */
package com.galvidex.textfree.call.onboarding;

import com.galvidex.utilities.providers.IntentProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class TFOnboardingNavigation__Factory implements Factory<TFOnboardingNavigation> {
  @Override
  public TFOnboardingNavigation createInstance(Scope scope) {
    /* Switch to targetScope in order to create the instance in the correct scope */
    Scope targetScope = getTargetScope(scope);
    // If no IntentProvider binding can be reached from the scope, this lookup throws and no
    // navigation object is created.
    IntentProvider intentProvider = targetScope.getInstance(IntentProvider.class);
    return
            new TFOnboardingNavigation(intentProvider);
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
