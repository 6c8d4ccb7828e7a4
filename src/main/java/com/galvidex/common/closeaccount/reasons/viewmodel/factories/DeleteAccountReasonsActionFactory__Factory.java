/*
 * Supplies DeleteAccountReasonsActionFactory to Toothpick, pulling its two analytics loggers from
 * the requesting scope and passing them to the constructor. Because no singleton, releasable or
 * scope flag is set, a new action factory is built for each request.
 */
package com.galvidex.common.closeaccount.reasons.viewmodel.factories;

import com.galvidex.base.util.AnalyticsLogger2;
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger;

import toothpick.Factory;
import toothpick.Scope;

public final class DeleteAccountReasonsActionFactory__Factory implements Factory<DeleteAccountReasonsActionFactory> {
  @Override
  public DeleteAccountReasonsActionFactory createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AnalyticsLogger2 analyticsLogger2 = targetScope.getInstance(AnalyticsLogger2.class);
    FirebaseAnalyticsEventsLogger firebaseAnalyticsEventsLogger = targetScope.getInstance(FirebaseAnalyticsEventsLogger.class);
    // Order matches the constructor: the AnalyticsLogger2 instance comes before the Firebase
    // events logger.
    return new DeleteAccountReasonsActionFactory(analyticsLogger2, firebaseAnalyticsEventsLogger);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Lookups stay in whatever scope made the request.
    return scope;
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
}
