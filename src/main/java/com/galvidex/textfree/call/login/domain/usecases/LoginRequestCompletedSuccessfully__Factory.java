/*
 * Assembles LoginRequestCompletedSuccessfully for Toothpick from thirteen collaborators. Each one
 * is fetched from the scope returned by getTargetScope, which is the caller's own scope. The
 * lookups run top to bottom, and the constructor is called only once all of them have returned.
 * One dependency, SubmitMandatoryLoginRequests, has its own factory in this document, and that
 * factory in turn pulls GetMandatoryLoginRequests, so one call here can create a chain of three
 * objects. LoginWithEmailViewModel__Factory depends on this class in the same way.
 */
package com.galvidex.textfree.call.login.domain.usecases;

import toothpick.Factory;
import toothpick.Scope;

public final class LoginRequestCompletedSuccessfully__Factory implements Factory<LoginRequestCompletedSuccessfully> {
  @Override
  @SuppressWarnings("unchecked")
  public LoginRequestCompletedSuccessfully createInstance(Scope scope) {
    // Every getInstance call below reads from this one scope, so all thirteen dependencies have to
    // be resolvable from it.
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.registration.domain.usecases.ClearPreviousUserData clearPreviousUserData = targetScope.getInstance(com.galvidex.textfree.call.registration.domain.usecases.ClearPreviousUserData.class);
    com.galvidex.common.store.preferences.AnalyticsPreferences analyticsPreferences = targetScope.getInstance(com.galvidex.common.store.preferences.AnalyticsPreferences.class);
    com.galvidex.common.store.preferences.persistent.PersistentUserPreferences persistentUserPreferences = targetScope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentUserPreferences.class);
    com.galvidex.textfree.call.contacts.ContactSyncHandler contactSyncHandler = targetScope.getInstance(com.galvidex.textfree.call.contacts.ContactSyncHandler.class);
    com.galvidex.textfree.call.util.helpers.UnifiedLoggerHelper unifiedLoggerHelper = targetScope.getInstance(com.galvidex.textfree.call.util.helpers.UnifiedLoggerHelper.class);
    com.galvidex.textfree.call.app.TFService tFService = targetScope.getInstance(com.galvidex.textfree.call.app.TFService.class);
    // When this object is built through its factory in this document, this lookup also asks the
    // same scope for GetMandatoryLoginRequests and RequestService before it returns.
    com.galvidex.textfree.call.login.domain.usecases.SubmitMandatoryLoginRequests submitMandatoryLoginRequests = targetScope.getInstance(com.galvidex.textfree.call.login.domain.usecases.SubmitMandatoryLoginRequests.class);
    com.galvidex.common.user.repository.FlavorUserRepository flavorUserRepository = targetScope.getInstance(com.galvidex.common.user.repository.FlavorUserRepository.class);
    com.galvidex.base.coroutines.CoroutineDispatcherProvider coroutineDispatcherProvider = targetScope.getInstance(com.galvidex.base.coroutines.CoroutineDispatcherProvider.class);
    com.galvidex.textfree.call.registration.domain.usecases.SaveUserCredentials saveUserCredentials = targetScope.getInstance(com.galvidex.textfree.call.registration.domain.usecases.SaveUserCredentials.class);
    com.galvidex.common.account.domain.usecase.LoadUserAccountsUseCase loadUserAccountsUseCase = targetScope.getInstance(com.galvidex.common.account.domain.usecase.LoadUserAccountsUseCase.class);
    com.galvidex.textfree.call.util.PstnRedirectManager pstnRedirectManager = targetScope.getInstance(com.galvidex.textfree.call.util.PstnRedirectManager.class);
    account.api.AccountRepository accountRepository = targetScope.getInstance(account.api.AccountRepository.class);
    // The thirteen arguments go in the constructor's parameter order, which matches the lookup
    // order above.
    return new LoginRequestCompletedSuccessfully(clearPreviousUserData, analyticsPreferences, persistentUserPreferences, contactSyncHandler, unifiedLoggerHelper, tFService, submitMandatoryLoginRequests, flavorUserRepository, coroutineDispatcherProvider, saveUserCredentials, loadUserAccountsUseCase, pstnRedirectManager, accountRepository);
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
    // All five flags return false, so Toothpick is told this class is neither scoped, singleton
    // nor releasable.
    return false;
  }
}
