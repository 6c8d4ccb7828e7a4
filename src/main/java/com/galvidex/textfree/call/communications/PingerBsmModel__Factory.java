/*
 * Builds the PingerBsmModel from ten collaborators, all resolved from the application's root scope
 * rather than from the scope that asked. getTargetScope points at the root and
 * hasSingletonAnnotation and hasScopeAnnotation return true, so Toothpick keeps one model in the
 * root scope and returns that same instance to every later request.
 */
package com.galvidex.textfree.call.communications;

import bsm.BsmSettings;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.store.preferences.BSMNotificationsPreferences;
import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.pingerrestrequest.PRRRequestProvider;
import com.galvidex.textfree.call.communications.executor.BSMExecutorService;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.notifications.PingerNotificationManager;
import com.galvidex.utilities.date.PingerDateUtils;

import registration.RegistrationViewModelHelper;
import toothpick.Factory;
import toothpick.Scope;

/**
 * Provisions Bsm model.
 *
 */
public final class PingerBsmModel__Factory implements Factory<PingerBsmModel> {
  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the root scope decides both where the dependencies are resolved and where the
    // singleton is stored. A binding that exists only in a child scope is not visible from here.
    return scope.getRootScope();
  }

  @Override
  public PingerBsmModel createInstance(Scope scope) {
    // Reassigning scope before any lookup is what makes the ten calls below resolve against the
    // root scope instead of the caller's scope.
    scope = getTargetScope(scope);
    BsmSettings bsmSettings = scope.getInstance(BsmSettings.class);
    BSMGateway bsmGateway = scope.getInstance(BSMGateway.class);
    PingerNotificationManager notificationManager = scope.getInstance(PingerNotificationManager.class);
    BSMExecutorService bsmExecutorService = scope.getInstance(BSMExecutorService.class);
    CommunicationPreferences communicationPreferences = scope.getInstance(CommunicationPreferences.class);
    BSMNotificationsPreferences bsmNotificationPreferences = scope.getInstance(BSMNotificationsPreferences.class);
    PingerDateUtils pingerDateUtils = scope.getInstance(PingerDateUtils.class);
    CrashlyticsLogger firebaseCrashlyticsLogger = scope.getInstance(CrashlyticsLogger.class);
    RegistrationViewModelHelper registrationViewModelHelper = scope.getInstance(RegistrationViewModelHelper.class);
    PRRRequestProvider prrRequestProvider = scope.getInstance(PRRRequestProvider.class);
    // Arguments are passed by position and must follow the constructor's parameter order. Each
    // lookup is keyed by class, so the local variable names play no part.
    return new PingerBsmModel(bsmSettings, bsmGateway, notificationManager, bsmExecutorService, communicationPreferences, bsmNotificationPreferences, pingerDateUtils, firebaseCrashlyticsLogger, registrationViewModelHelper, prrRequestProvider);
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
