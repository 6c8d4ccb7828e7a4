/*
 * Creates a CreateAccountBaseViewModel from a GetReCaptchaToken use case, a
 * StoreSmartLockCredentialsUseCase and a RegistrationViewModelHelper, all resolved from the
 * caller's scope and passed to the constructor. Nothing is scoped or cached here, so each request
 * builds a new view model. Whether its dependencies are themselves shared depends on how those
 * types are bound.
 */
package com.galvidex.textfree.call.registration.presentation;

import com.galvidex.textfree.call.registration.domain.usecases.GetReCaptchaToken;
import com.galvidex.textfree.call.registration.domain.usecases.StoreSmartLockCredentialsUseCase;

import toothpick.Factory;
import toothpick.Scope;

import vm.RegistrationViewModelHelper;

public final class CreateAccountBaseViewModel__Factory implements Factory<CreateAccountBaseViewModel> {
  @Override
  public CreateAccountBaseViewModel createInstance(Scope scope) {
    /* Switch to targetScope in order to create the instance in the correct scope */
    Scope targetScope = getTargetScope(scope);
    // The three lookups run in order before construction. If any one of them fails, the exception
    // leaves createInstance and no view model is made.
    GetReCaptchaToken getReCaptchaToken = targetScope.getInstance(GetReCaptchaToken.class);
    StoreSmartLockCredentialsUseCase storeSmartLockCredentialsUseCase = targetScope.getInstance(StoreSmartLockCredentialsUseCase.class);
    RegistrationViewModelHelper registrationViewModelHelper = targetScope.getInstance(RegistrationViewModelHelper.class);
    return
            new CreateAccountBaseViewModel(getReCaptchaToken, storeSmartLockCredentialsUseCase, registrationViewModelHelper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Keeping the caller's scope lets a registration flow's child scope supply its own bindings
    // for these use cases.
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
