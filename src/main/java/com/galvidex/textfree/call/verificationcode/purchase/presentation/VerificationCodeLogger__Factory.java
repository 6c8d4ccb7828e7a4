/*
 * Creates VerificationCodeLogger for Toothpick around the Analytics found from the requesting
 * scope; because it is unscoped and not a singleton, a fresh logger is built for every injection.
 */
package com.galvidex.textfree.call.verificationcode.purchase.presentation;

import com.galvidex.analytics.base.Analytics;

import toothpick.Factory;
import toothpick.Scope;

public final class VerificationCodeLogger__Factory implements Factory<VerificationCodeLogger> {
  @Override
  public VerificationCodeLogger createInstance(Scope scope) {
    // Analytics is looked up from the requesting scope, so one bound in a child scope overrides a
    // parent's.
    Analytics analytics = getTargetScope(scope).getInstance(Analytics.class);
    return new VerificationCodeLogger(analytics);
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
