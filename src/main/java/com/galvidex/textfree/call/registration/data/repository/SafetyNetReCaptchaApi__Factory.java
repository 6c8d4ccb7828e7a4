/*
 * Builds a SafetyNetReCaptchaApi for Toothpick by looking up a SafetyNetClient, a StringProvider
 * and an AnalyticsWrapper in the scope it is given, then passing them to the constructor in that
 * order.
 */
package com.galvidex.textfree.call.registration.data.repository;

import com.google.android.gms.safetynet.SafetyNetClient;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;

import app.ui.StringProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class SafetyNetReCaptchaApi__Factory implements Factory<SafetyNetReCaptchaApi> {
  @Override
  public SafetyNetReCaptchaApi createInstance(Scope scope) {
    // getTargetScope returns the passed scope unchanged, so every lookup below runs against the
    // caller's scope.
    Scope targetScope = getTargetScope(scope);
    SafetyNetClient p0 = targetScope.getInstance(SafetyNetClient.class);
    StringProvider p1 = targetScope.getInstance(StringProvider.class);
    AnalyticsWrapper p2 = targetScope.getInstance(AnalyticsWrapper.class);
    return new SafetyNetReCaptchaApi(p0, p1, p2);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every annotation flag reports false, so no singleton, releasable or scope binding is declared
   * for this type.
   */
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
