/*
 * Builds a RegisterWithEmailBaseViewModel for a Toothpick scope in two passes. createInstance
 * first resolves five dependencies from the scope and passes them to the constructor. It then
 * hands the new object to RegisterWithEmailBaseViewModel__MemberInjector, which fills the injected
 * fields from the same scope. Every annotation flag reports false, so each request gets a fresh
 * instance in the caller's scope.
 */
package com.galvidex.textfree.call.registration.presentation;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class RegisterWithEmailBaseViewModel__Factory implements Factory<com.galvidex.textfree.call.registration.presentation.RegisterWithEmailBaseViewModel> {
  /**
   * The injector class has no fields, so this one instance serves every createInstance call on the
   * factory.
   */
  private MemberInjector<com.galvidex.textfree.call.registration.presentation.RegisterWithEmailBaseViewModel> memberInjector = new com.galvidex.textfree.call.registration.presentation.RegisterWithEmailBaseViewModel__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override public com.galvidex.textfree.call.registration.presentation.RegisterWithEmailBaseViewModel createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.registration.presentation.RegisterWithEmailBaseViewModel registerWithEmailBaseViewModel = new com.galvidex.textfree.call.registration.presentation.RegisterWithEmailBaseViewModel(targetScope.getInstance(com.galvidex.textfree.call.registration.domain.usecases.GetReCaptchaToken.class), targetScope.getInstance(com.galvidex.textfree.call.registration.domain.usecases.StoreLocalCredentialsUseCase.class), targetScope.getInstance(app.ui.StringProvider.class), targetScope.getInstance(com.galvidex.base.util.AnalyticsLogger2.class), targetScope.getInstance(com.galvidex.base.coroutines.CoroutineDispatcherProvider.class));
    // This runs after the constructor, so the two field dependencies are still unset while the
    // constructor body executes.
    memberInjector.inject(registerWithEmailBaseViewModel, targetScope);
    return registerWithEmailBaseViewModel;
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
