package com.galvidex.textfree.call.app;

import toothpick.Factory;
import toothpick.Scope;

/**
 * With no scope or singleton annotation, each request builds a new
 * OnboardingNavigationControllerImpl.
 */
public final class OnboardingNavigationControllerImpl__Factory implements Factory<OnboardingNavigationControllerImpl> {
  @Override
  public OnboardingNavigationControllerImpl createInstance(Scope scope) {
    // The target scope is the caller's scope, so dependencies resolve from the requesting scope
    // and its parents.
    Scope targetScope = getTargetScope(scope);
    com.galvidex.common.store.preferences.PermissionPreferences param1 = targetScope.getInstance(com.galvidex.common.store.preferences.PermissionPreferences.class);
    com.galvidex.permissions.PermissionChecker param2 = targetScope.getInstance(com.galvidex.permissions.PermissionChecker.class);
    com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences param3 = targetScope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences.class);
    com.galvidex.textfree.call.app.TFService param4 = targetScope.getInstance(com.galvidex.textfree.call.app.TFService.class);
    onboarding.OnboardingStateProvider param5 = targetScope.getInstance(onboarding.OnboardingStateProvider.class);
    com.galvidex.base.util.PingerUtilityHelper param6 = targetScope.getInstance(com.galvidex.base.util.PingerUtilityHelper.class);
    navigation.NavigationProvider param7 = targetScope.getInstance(navigation.NavigationProvider.class);
    onboarding.OnboardingFlowProvider param8 = targetScope.getInstance(onboarding.OnboardingFlowProvider.class);
    // The argument order must match the constructor's parameter list.
    return new OnboardingNavigationControllerImpl(param1, param2, param3, param4, param5, param6, param7, param8);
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
