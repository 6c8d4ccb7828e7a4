/*
 * Creates LoginWithEmailViewModel for Toothpick by resolving its ten dependencies, in constructor
 * order, from the scope handed to createInstance. One of them, LoginRequestCompletedSuccessfully,
 * has its own factory in this document. Building this view model can therefore also build that
 * class's thirteen dependencies and, through SubmitMandatoryLoginRequests, a
 * GetMandatoryLoginRequests. getTargetScope returns its argument unchanged, and all five
 * annotation flags return false, so no marker binds the view model to a particular scope.
 */
package com.galvidex.textfree.call.login.presentation;

import toothpick.Factory;
import toothpick.Scope;

public final class LoginWithEmailViewModel__Factory implements Factory<LoginWithEmailViewModel> {
  @Override
  @SuppressWarnings("unchecked")
  public LoginWithEmailViewModel createInstance(Scope scope) {
    // Using one target scope for all ten lookups means the view model and its dependencies share
    // that scope's bindings.
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.login.LoginWithPasswordManagerUseCase loginWithPasswordManagerUseCase = targetScope.getInstance(com.galvidex.textfree.call.login.LoginWithPasswordManagerUseCase.class);
    com.galvidex.common.credential.usecase.DeletePasswordManagerCredentialsUseCase deletePasswordManagerCredentialsUseCase = targetScope.getInstance(com.galvidex.common.credential.usecase.DeletePasswordManagerCredentialsUseCase.class);
    com.galvidex.textfree.call.registration.domain.usecases.StoreLocalCredentialsUseCase storeLocalCredentialsUseCase = targetScope.getInstance(com.galvidex.textfree.call.registration.domain.usecases.StoreLocalCredentialsUseCase.class);
    com.galvidex.textfree.call.analytics.AnalyticsWrapper analyticsWrapper = targetScope.getInstance(com.galvidex.textfree.call.analytics.AnalyticsWrapper.class);
    com.galvidex.utilities.validation.ValidationUtils validationUtils = targetScope.getInstance(com.galvidex.utilities.validation.ValidationUtils.class);
    com.galvidex.textfree.call.util.helpers.PhoneNumberHelper phoneNumberHelper = targetScope.getInstance(com.galvidex.textfree.call.util.helpers.PhoneNumberHelper.class);
    // When this object is created through LoginRequestCompletedSuccessfully__Factory, this single
    // lookup fans out into thirteen more getInstance calls on the same scope.
    com.galvidex.textfree.call.login.domain.usecases.LoginRequestCompletedSuccessfully loginRequestCompletedSuccessfully = targetScope.getInstance(com.galvidex.textfree.call.login.domain.usecases.LoginRequestCompletedSuccessfully.class);
    com.galvidex.textfree.call.switchdeviceanduserauth.SwitchDeviceAndUserAuthRepository switchDeviceAndUserAuthRepository = targetScope.getInstance(com.galvidex.textfree.call.switchdeviceanduserauth.SwitchDeviceAndUserAuthRepository.class);
    com.galvidex.textfree.call.util.SystemPropertiesProvider systemPropertiesProvider = targetScope.getInstance(com.galvidex.textfree.call.util.SystemPropertiesProvider.class);
    com.galvidex.textfree.call.registration.domain.usecases.GetPlayIntegrityVerdict getPlayIntegrityVerdict = targetScope.getInstance(com.galvidex.textfree.call.registration.domain.usecases.GetPlayIntegrityVerdict.class);
    // The ten values go to the constructor positionally, in the same order they were fetched
    // above.
    return new LoginWithEmailViewModel(loginWithPasswordManagerUseCase, deletePasswordManagerCredentialsUseCase, storeLocalCredentialsUseCase, analyticsWrapper, validationUtils, phoneNumberHelper, loginRequestCompletedSuccessfully, switchDeviceAndUserAuthRepository, systemPropertiesProvider, getPlayIntegrityVerdict);
  }

  /**
   * Returning the given scope unchanged makes every lookup in createInstance hit exactly the scope
   * the caller used.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
