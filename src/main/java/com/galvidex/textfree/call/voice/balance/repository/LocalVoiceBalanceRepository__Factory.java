/*
 * Creates LocalVoiceBalanceRepository for Toothpick by resolving four dependencies from the
 * requesting scope: class-of-service preferences, the logger, the request service and the voice
 * balance DAO. No scope or singleton flag is set, so every createInstance call yields a separate
 * repository with its own references to those dependencies.
 */
package com.galvidex.textfree.call.voice.balance.repository;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.preferences.ClassOfServicesPreferences;

import toothpick.Factory;
import toothpick.Scope;

import voicebalancestorage.VoiceBalanceDao;

@SuppressWarnings("all")
public final class LocalVoiceBalanceRepository__Factory implements Factory<LocalVoiceBalanceRepository> {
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public LocalVoiceBalanceRepository createInstance(Scope scope) {
    // getTargetScope returns the incoming scope unchanged, so each dependency is found in that
    // scope or one of its ancestors.
    Scope targetScope = getTargetScope(scope);
    ClassOfServicesPreferences parameter1 = targetScope.getInstance(ClassOfServicesPreferences.class);
    PingerLogger parameter2 = targetScope.getInstance(PingerLogger.class);
    RequestService parameter3 = targetScope.getInstance(RequestService.class);
    VoiceBalanceDao parameter4 = targetScope.getInstance(VoiceBalanceDao.class);
    // Constructor arguments follow the repository's declared parameter order.
    return new LocalVoiceBalanceRepository(parameter1, parameter2, parameter3, parameter4);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
