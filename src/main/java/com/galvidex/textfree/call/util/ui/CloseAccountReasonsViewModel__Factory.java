/*
 * Builds the CloseAccountReasonsViewModel for Toothpick from six dependencies resolved in the root
 * scope: analytics, Firebase event logging, the request provider, Smart Lock credential deletion,
 * persistent preferences and a subscription check.
 */
package com.galvidex.textfree.call.util.ui;

import com.galvidex.common.credential.usecase.DeleteSmartLockCredentialsUseCase;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;
import com.galvidex.textfree.call.net.PingerRequestProvider;
import com.galvidex.textfree.call.subscriptions.domain.usecases.HasAnySubscription;
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger;

import toothpick.Factory;
import toothpick.Scope;

public final class CloseAccountReasonsViewModel__Factory implements Factory<CloseAccountReasonsViewModel> {
  @Override
  @SuppressWarnings("unchecked")
  public CloseAccountReasonsViewModel createInstance(Scope scope) {
    // getTargetScope returns the root scope, so dependencies come from the root even when the
    // request starts in a child scope. Bindings made only in a child scope are not seen here.
    Scope targetScope = getTargetScope(scope);
    AnalyticsWrapper param1 = targetScope.getInstance(AnalyticsWrapper.class);
    PingerRequestProvider param2 = targetScope.getInstance(PingerRequestProvider.class);
    DeleteSmartLockCredentialsUseCase param3 = targetScope.getInstance(DeleteSmartLockCredentialsUseCase.class);
    FirebaseAnalyticsEventsLogger param4 = targetScope.getInstance(FirebaseAnalyticsEventsLogger.class);
    PersistentApplicationPreferences param5 = targetScope.getInstance(PersistentApplicationPreferences.class);
    HasAnySubscription param6 = targetScope.getInstance(HasAnySubscription.class);
    return new CloseAccountReasonsViewModel(param1, param2, param3, param4, param5, param6);
  }
  @Override
  @SuppressWarnings("unchecked")
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
  /**
   * Scope and singleton are both true and the target is the root scope, so Toothpick holds one
   * view model instance in the root scope and reuses it for every later request.
   */
  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
  @Override
  public boolean hasSingletonAnnotation() {
    return true;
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
