/*
 * Creates a TFHandleAppUpdate for Toothpick by resolving eleven dependencies from the requesting
 * scope and passing them to its constructor in order. Nine are resolved at once, while the
 * logged-in check and the FCMManager are handed over as Lazy handles, so they are looked up only
 * when the update handler first calls get on them. All flag methods return false, and the target
 * scope is the scope passed in.
 */
package com.galvidex.textfree.call.app.usecase;

import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.store.preferences.PushNotificationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences;
import com.galvidex.common.user.IsUserLoggedIn;
import com.galvidex.textfree.call.app.CommonUpgradeHandler;
import com.galvidex.textfree.call.app.upgrade.legacy.LegacyUpgradeHandler;
import com.galvidex.textfree.call.gcm.FCMManager;
import com.galvidex.textfree.call.logging.LogUtil;
import com.galvidex.textfree.call.util.googleplayservices.GooglePlayServicesChecker;
import com.galvidex.textfree.call.util.helpers.InfobarController;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

public final class TFHandleAppUpdate__Factory implements Factory<TFHandleAppUpdate> {
  @Override
  public TFHandleAppUpdate createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CommonUpgradeHandler commonUpgradeHandler = targetScope.getInstance(CommonUpgradeHandler.class);
    // The binding looked up is LegacyUpgradeHandler, not a concrete handler class, so which
    // implementation arrives here depends on what the scope binds to that type.
    LegacyUpgradeHandler legacyCommonUpgradeHandler = targetScope.getInstance(LegacyUpgradeHandler.class);
    FlavorProfile flavorProfile = targetScope.getInstance(FlavorProfile.class);
    PersistentUserPreferences persistentUserPreferences = targetScope.getInstance(PersistentUserPreferences.class);
    PersistentLoggingPreferences persistentLoggingPreferences = targetScope.getInstance(PersistentLoggingPreferences.class);
    LogUtil logUtil = targetScope.getInstance(LogUtil.class);
    PushNotificationPreferences pushNotificationPreferences = targetScope.getInstance(PushNotificationPreferences.class);
    GooglePlayServicesChecker googlePlayServicesChecker = targetScope.getInstance(GooglePlayServicesChecker.class);
    // Both Lazy handles are raw, so swapping them in the constructor call would still compile;
    // only their position in the argument list keeps each one tied to the right parameter.
    Lazy isUserLoggedIn = targetScope.getLazy(IsUserLoggedIn.class);
    Lazy fcmManager = targetScope.getLazy(FCMManager.class);
    InfobarController infobarController = targetScope.getInstance(InfobarController.class);
    // Each argument's position must match the constructor's parameter list.
    TFHandleAppUpdate tFHandleAppUpdate = new TFHandleAppUpdate(
        commonUpgradeHandler,
        legacyCommonUpgradeHandler,
        flavorProfile,
        persistentUserPreferences,
        persistentLoggingPreferences,
        logUtil,
        pushNotificationPreferences,
        googlePlayServicesChecker,
        isUserLoggedIn,
        fcmManager,
        infobarController
    );
    return tFHandleAppUpdate;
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
