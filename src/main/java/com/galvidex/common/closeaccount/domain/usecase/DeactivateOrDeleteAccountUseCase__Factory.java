package com.galvidex.common.closeaccount.domain.usecase;

import com.galvidex.base.coroutines.CoroutineDispatcherProvider;
import com.galvidex.common.credential.usecase.DeletePasswordManagerCredentialsUseCase;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences;
import com.galvidex.common.user.repository.FlavorUserRepository;
import com.galvidex.pingerrestrequest.PRRRequestProvider;
import com.galvidex.textfree.call.abtest.AbTestManager;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.badge.domain.usecases.ResetBadgeCounter;
import com.galvidex.textfree.call.logging.PingerBrazeLogger;
import com.galvidex.textfree.call.util.helpers.SessionHelper;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds a new DeactivateOrDeleteAccountUseCase on every request. All five annotation flags return
 * false, so Toothpick neither caches nor scopes the result.
 */
public final class DeactivateOrDeleteAccountUseCase__Factory implements Factory<DeactivateOrDeleteAccountUseCase> {
  @Override
  public DeactivateOrDeleteAccountUseCase createInstance(Scope scope) {
    // Dependencies resolve from the scope the caller passes in, so bindings in that scope and its
    // parents are visible here.
    Scope targetScope = getTargetScope(scope);
    PRRRequestProvider pRRRequestProvider = targetScope.getInstance(PRRRequestProvider.class);
    PersistentUserPreferences persistentUserPreferences = targetScope.getInstance(PersistentUserPreferences.class);
    AbTestManager abTestManager = targetScope.getInstance(AbTestManager.class);
    SessionHelper sessionHelper = targetScope.getInstance(SessionHelper.class);
    PingerBrazeLogger pingerBrazeLogger = targetScope.getInstance(PingerBrazeLogger.class);
    FlavorUserRepository flavorUserRepository = targetScope.getInstance(FlavorUserRepository.class);
    TFService tFService = targetScope.getInstance(TFService.class);
    ResetBadgeCounter resetBadgeCounter = targetScope.getInstance(ResetBadgeCounter.class);
    PersistentApplicationPreferences persistentApplicationPreferences = targetScope.getInstance(PersistentApplicationPreferences.class);
    DeletePasswordManagerCredentialsUseCase deletePasswordManagerCredentialsUseCase = targetScope.getInstance(DeletePasswordManagerCredentialsUseCase.class);
    CoroutineDispatcherProvider coroutineDispatcherProvider = targetScope.getInstance(CoroutineDispatcherProvider.class);
    // Arguments follow the constructor's parameter order. Each argument has a distinct type, so a
    // reorder fails to compile instead of miswiring.
    return new DeactivateOrDeleteAccountUseCase(pRRRequestProvider, persistentUserPreferences, abTestManager, sessionHelper, pingerBrazeLogger, flavorUserRepository, tFService, resetBadgeCounter, persistentApplicationPreferences, deletePasswordManagerCredentialsUseCase, coroutineDispatcherProvider);
  }

  /**
   * Returning the given scope unchanged leaves the use case in the scope that asked for it, not in
   * the root.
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

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
