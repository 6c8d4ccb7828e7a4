/*
 * Assembles RefreshBSMCommunications for Toothpick from ten collaborators: UserProfile,
 * BSMGateway, a notification manager, two preference stores, date utilities, a crash logger, a
 * string provider, a request provider and a request service. Each is fetched from the requesting
 * scope in turn and passed to the constructor in that same order. No flag is set, so every request
 * builds a fresh use case, and whether the ten collaborators are shared depends only on how they
 * are bound.
 */
package com.galvidex.common.communication.domain.usecases;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.preferences.BSMNotificationsPreferences;
import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.pingerrestrequest.PRRRequestProvider;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.notifications.PingerNotificationManager;
import com.galvidex.utilities.date.PingerDateUtils;

import app.ui.StringProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class RefreshBSMCommunications__Factory implements Factory<RefreshBSMCommunications> {
  @Override
  public RefreshBSMCommunications createInstance(Scope scope) {
    // getTargetScope hands back the caller's scope, so these lookups see the bindings of the scope
    // where RefreshBSMCommunications was requested, including scoped singletons held by its
    // ancestors.
    Scope toothpick_injectablescope = getTargetScope(scope);
    UserProfile userProfile = toothpick_injectablescope.getInstance(UserProfile.class);
    BSMGateway bsmGateway = toothpick_injectablescope.getInstance(BSMGateway.class);
    PingerNotificationManager pingerNotificationManager = toothpick_injectablescope.getInstance(PingerNotificationManager.class);
    CommunicationPreferences commPrefs = toothpick_injectablescope.getInstance(CommunicationPreferences.class);
    BSMNotificationsPreferences bsmNotificationsPreferences = toothpick_injectablescope.getInstance(BSMNotificationsPreferences.class);
    PingerDateUtils pingerDateUtils = toothpick_injectablescope.getInstance(PingerDateUtils.class);
    CrashlyticsLogger crashlyticsLogger = toothpick_injectablescope.getInstance(CrashlyticsLogger.class);
    StringProvider stringProvider = toothpick_injectablescope.getInstance(StringProvider.class);
    PRRRequestProvider prrRequestProvider = toothpick_injectablescope.getInstance(PRRRequestProvider.class);
    RequestService requestService = toothpick_injectablescope.getInstance(RequestService.class);
    // CommunicationPreferences and BSMNotificationsPreferences are different types, so swapping
    // them here would not compile. Even so, the argument order must follow the constructor
    // whenever its signature changes.
    return new RefreshBSMCommunications(userProfile, bsmGateway, pingerNotificationManager, commPrefs, bsmNotificationsPreferences, pingerDateUtils, crashlyticsLogger, stringProvider, prrRequestProvider, requestService);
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

  @Override
  public Scope getTargetScope(Scope parentScope) {
    return parentScope;
  }
}
