package com.galvidex.textfree.call.onboarding;

import com.galvidex.base.util.PingerUtilityHelper;
import com.galvidex.common.store.preferences.PermissionPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentNavigationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentOnboardingLoggingPreferences;
import com.galvidex.textfree.call.app.OnboardingNavigationControllerImpl;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.utilities.providers.IntentProvider;

import onboardingsteps.OnboardingStepProvider;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Unscoped factory, so each request builds a new controller along with fresh lookups of all ten
 * dependencies.
 */
public final class TextFreeOnboardingNavigationController__Factory implements Factory<TextFreeOnboardingNavigationController> {
  @Override
  public TextFreeOnboardingNavigationController createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The ten arguments must follow the constructor's order. ShouldShowDisclosureAtSignUp and
    // ShouldShowDisclosureAtLogin are unscoped, so each controller receives new instances of both.
    return new TextFreeOnboardingNavigationController(targetScope.getInstance(OnboardingNavigationControllerImpl.class), targetScope.getInstance(TFService.class), targetScope.getInstance(PermissionPreferences.class), targetScope.getInstance(PersistentOnboardingLoggingPreferences.class), targetScope.getInstance(PersistentNavigationPreferences.class), targetScope.getInstance(OnboardingStepProvider.class), targetScope.getInstance(PingerUtilityHelper.class), targetScope.getInstance(IntentProvider.class), targetScope.getInstance(ShouldShowDisclosureAtSignUp.class), targetScope.getInstance(ShouldShowDisclosureAtLogin.class));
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
