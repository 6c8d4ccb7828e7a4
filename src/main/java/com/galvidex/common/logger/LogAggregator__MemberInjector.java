/*
 * Sets the PingerLogger and CrashlyticsLogger fields of a LogAggregator from the given scope,
 * resolving both as soon as inject runs.
 */
package com.galvidex.common.logger;

import com.galvidex.base.util.CrashlyticsLogger;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LogAggregator__MemberInjector implements MemberInjector<LogAggregator> {
  @Override
  public void inject(LogAggregator target, Scope scope) {
    target.pingerLogger = scope.getInstance(PingerLogger.class);
    target.crashlyticsLogger = scope.getInstance(CrashlyticsLogger.class);
  }
}
