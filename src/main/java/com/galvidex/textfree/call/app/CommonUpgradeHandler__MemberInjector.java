/*
 * Fills five fields of an already constructed CommonUpgradeHandler by asking the given scope for
 * each type and assigning the result straight to the field.
 */
package com.galvidex.textfree.call.app;

import com.galvidex.base.coroutines.CoroutineDispatcherProvider;
import com.galvidex.base.util.AnalyticsLogger2;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.FcmPreferences;
import com.galvidex.common.store.preferences.UpgradePreferences;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CommonUpgradeHandler__MemberInjector implements MemberInjector<CommonUpgradeHandler> {
  @Override
  public void inject(CommonUpgradeHandler target, Scope scope) {
    // Direct assignment needs these fields to be visible from this package. The order of the
    // lookups does not change which instance each field receives.
    target.pingerLogger = scope.getInstance(PingerLogger.class);
    target.fcmPreferences = scope.getInstance(FcmPreferences.class);
    target.upgradePreferences = scope.getInstance(UpgradePreferences.class);
    target.coroutineDispatcherProvider = scope.getInstance(CoroutineDispatcherProvider.class);
    target.appAnalytics = scope.getInstance(AnalyticsLogger2.class);
  }
}
