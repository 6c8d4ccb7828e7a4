/*
 * Assembles UpdateVoiceBalance for Toothpick from eight dependencies in the requesting scope.
 * These include the voice balance coordinator, the logger, preferences, notification helpers, the
 * application object and the infobar controller. All five annotation flags return false, so each
 * createInstance call constructs a new use case with nothing cached. VoiceManager is the one
 * dependency fetched lazily rather than resolved immediately.
 */
package com.galvidex.textfree.call.voice.balance.domain.usecase;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.notifications.PingerNotificationManager;
import com.galvidex.textfree.call.notifications.minutes.MinutesNotificationTitleProvider;
import com.galvidex.textfree.call.util.helpers.InfobarController;
import com.galvidex.textfree.call.voice.managers.VoiceManager;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

import voicebalance.VoiceBalanceCoordinator;

@SuppressWarnings("all")
public final class UpdateVoiceBalance__Factory implements Factory<UpdateVoiceBalance> {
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
  public UpdateVoiceBalance createInstance(Scope scope) {
    // The target scope is looked up once and reused for every dependency below, so all eight come
    // from the same scope chain.
    Scope targetScope = getTargetScope(scope);
    VoiceBalanceCoordinator parameter1 = targetScope.getInstance(VoiceBalanceCoordinator.class);
    PingerLogger parameter2 = targetScope.getInstance(PingerLogger.class);
    ApplicationPreferences parameter3 = targetScope.getInstance(ApplicationPreferences.class);
    PingerNotificationManager parameter4 = targetScope.getInstance(PingerNotificationManager.class);
    TFApplication parameter5 = targetScope.getInstance(TFApplication.class);
    // getLazy returns a Lazy wrapper, and VoiceManager is resolved only when the use case first
    // calls get on it, not while this factory runs.
    Lazy<VoiceManager> parameter6 = targetScope.getLazy(VoiceManager.class);
    MinutesNotificationTitleProvider parameter7 = targetScope.getInstance(MinutesNotificationTitleProvider.class);
    InfobarController parameter8 = targetScope.getInstance(InfobarController.class);
    // Arguments are passed in the order the UpdateVoiceBalance constructor declares them, so
    // reordering that constructor requires matching changes here.
    return new UpdateVoiceBalance(parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
