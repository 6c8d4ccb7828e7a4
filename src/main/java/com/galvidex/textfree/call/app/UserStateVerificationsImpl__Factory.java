/*
 * Builds a UserStateVerificationsImpl for Toothpick by resolving its seven constructor arguments
 * from the given scope and passing them in order to its constructor. Every lookup is an eager
 * getInstance call, so each dependency exists before the constructor runs. getTargetScope returns
 * the incoming scope, and every has...Annotation method returns false, so the result is not
 * scoped, not kept as a singleton and not releasable.
 */
package com.galvidex.textfree.call.app;

import com.galvidex.base.util.AnalyticsLogger2;
import com.galvidex.common.store.preferences.ClassOfServicesPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences;

import navigation.ThreadNavigator;
import app.paywall.PaywallCancelPolicy;

import toothpick.Factory;
import toothpick.Scope;

public final class UserStateVerificationsImpl__Factory implements Factory<UserStateVerificationsImpl> {
  @Override
  public UserStateVerificationsImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PersistentLoggingPreferences persistentLoggingPreferences = targetScope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences.class);
    // TFService is taken from the scope like any other dependency, so this object works with
    // whichever service instance that scope binds.
    TFService tfService = targetScope.getInstance(com.galvidex.textfree.call.app.TFService.class);
    AnalyticsLogger2 analyticsLogger = targetScope.getInstance(com.galvidex.base.util.AnalyticsLogger2.class);
    PaywallCancelPolicy paywallCancelPolicy = targetScope.getInstance(PaywallCancelPolicy.class);
    ThreadNavigator threadNavigator = targetScope.getInstance(ThreadNavigator.class);
    ClassOfServicesPreferences classOfServicesPreferences = targetScope.getInstance(com.galvidex.common.store.preferences.ClassOfServicesPreferences.class);
    // PaywallCancelability and PaywallCancelPolicy are separate types from different packages, and
    // each is resolved and passed as its own argument.
    PaywallCancelability paywallCancelability = targetScope.getInstance(com.galvidex.textfree.call.app.PaywallCancelability.class);
    return new UserStateVerificationsImpl(persistentLoggingPreferences, tfService, analyticsLogger, paywallCancelPolicy, threadNavigator, classOfServicesPreferences, paywallCancelability);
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
