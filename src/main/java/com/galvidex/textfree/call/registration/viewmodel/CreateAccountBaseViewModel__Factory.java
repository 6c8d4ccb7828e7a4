/*
 * Creates CreateAccountBaseViewModel in two steps: constructor injection of three collaborators
 * from the scope, then field injection through CreateAccountBaseViewModel__MemberInjector using
 * that same scope. The object is returned only after both steps, so callers never receive it with
 * its injected fields still unassigned. All annotation flags return false.
 */
package com.galvidex.textfree.call.registration.viewmodel;

import com.galvidex.textfree.call.registration.domain.usecases.GetReCaptchaToken;
import com.galvidex.textfree.call.registration.domain.usecases.StoreSmartLockCredentialsUseCase;

import app.ui.StringProvider;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CreateAccountBaseViewModel__Factory
    implements Factory<CreateAccountBaseViewModel> {
  /**
   * One member injector is created per factory and reused for every view model it builds; the
   * injector has no fields, so sharing it is stateless.
   */
  private MemberInjector<CreateAccountBaseViewModel> memberInjector =
          new CreateAccountBaseViewModel__MemberInjector();

  @Override
  public CreateAccountBaseViewModel createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GetReCaptchaToken getReCaptchaToken = targetScope.getInstance(GetReCaptchaToken.class);
    StoreSmartLockCredentialsUseCase storeSmartLockCredentialsUseCase = targetScope.getInstance(StoreSmartLockCredentialsUseCase.class);
    StringProvider stringProvider = targetScope.getInstance(StringProvider.class);
    CreateAccountBaseViewModel createAccountBaseViewModel = new CreateAccountBaseViewModel(getReCaptchaToken, storeSmartLockCredentialsUseCase, stringProvider);
    // This runs after the constructor, so the constructor itself cannot rely on
    // registerRequestCompletedSuccessfully or analyticsPreferences having been set.
    memberInjector.inject(createAccountBaseViewModel, targetScope);
    return createAccountBaseViewModel;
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
