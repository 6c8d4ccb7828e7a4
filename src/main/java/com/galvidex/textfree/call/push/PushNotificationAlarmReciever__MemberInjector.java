/*
 * Fills the four injected fields of a PushNotificationAlarmReciever, the TFService, PingerLogger,
 * PersistentApplicationPreferences and VersionProvider, from the given scope with one lookup per
 * field, overwriting any values already there.
 */
package com.galvidex.textfree.call.push;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.util.helpers.VersionProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Inject members of PushNotificationAlarmReciever instances.
 */
public final class PushNotificationAlarmReciever__MemberInjector implements MemberInjector<PushNotificationAlarmReciever> {

  @Override
  public void inject(PushNotificationAlarmReciever target, Scope scope) {
  target.tfService = scope.getInstance(TFService.class);
    target.pingerLogger = scope.getInstance(PingerLogger.class);
  // This field is protected rather than package-private, but the injector sits in the same
  // package, so direct assignment still compiles.
  target.persistentApplicationPreferences = scope.getInstance(PersistentApplicationPreferences.class);
  target.versionProvider = scope.getInstance(VersionProvider.class);
  }
}
