/*
 * Builds a RegisterWithEmailViewModel for a Toothpick scope. createInstance resolves twelve
 * constructor dependencies from the scope. It then reuses the base view model's member injector to
 * set the two fields declared on RegisterWithEmailBaseViewModel. getTargetScope returns the
 * caller's scope unchanged and every annotation flag is false, so each call yields a new, unscoped
 * instance.
 */
package com.galvidex.textfree.call.registration.presentation;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class RegisterWithEmailViewModel__Factory implements Factory<com.galvidex.textfree.call.registration.presentation.RegisterWithEmailViewModel> {
  /**
   * The injector is typed for the base class. Passing a RegisterWithEmailViewModel to it compiles
   * only because that class is a subtype of RegisterWithEmailBaseViewModel, so the base's injected
   * fields are filled on the subclass as well.
   */
  private MemberInjector<com.galvidex.textfree.call.registration.presentation.RegisterWithEmailBaseViewModel> memberInjector = new com.galvidex.textfree.call.registration.presentation.RegisterWithEmailBaseViewModel__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override public com.galvidex.textfree.call.registration.presentation.RegisterWithEmailViewModel createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The argument order must match the constructor's parameter list. If the scope cannot supply
    // any one of the twelve types, the whole creation fails.
    com.galvidex.textfree.call.registration.presentation.RegisterWithEmailViewModel registerWithEmailViewModel = new com.galvidex.textfree.call.registration.presentation.RegisterWithEmailViewModel(targetScope.getInstance(com.galvidex.textfree.call.registration.domain.usecases.RegisterUserWithEmail.class), targetScope.getInstance(app.ui.StringProvider.class), targetScope.getInstance(com.galvidex.textfree.call.registration.domain.usecases.StoreLocalCredentialsUseCase.class), targetScope.getInstance(com.galvidex.textfree.call.registration.domain.usecases.GetReCaptchaToken.class), targetScope.getInstance(com.galvidex.textfree.call.subscriptions.domain.usecases.CheckSubscriptionUseCase.class), targetScope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences.class), targetScope.getInstance(com.galvidex.common.store.preferences.ApplicationPreferences.class), targetScope.getInstance(com.galvidex.textfree.call.registration.domain.usecases.HandleRegistrationFlowCompleted.class), targetScope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentNavigationPreferences.class), targetScope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentOnboardingLoggingPreferences.class), targetScope.getInstance(com.galvidex.base.util.AnalyticsLogger2.class), targetScope.getInstance(com.galvidex.base.coroutines.CoroutineDispatcherProvider.class));
    // Field injection comes last, so code in the constructor cannot rely on those two fields yet.
    memberInjector.inject(registerWithEmailViewModel, targetScope);
    return registerWithEmailViewModel;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
