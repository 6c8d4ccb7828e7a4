/*
 * Builds the one shared CompetitorAppHelper for the Toothpick injector. createInstance fetches the
 * context, the two loggers, the two preference stores, the thread handler, the analytics wrapper
 * and the crash logger from the target scope, then passes them to the constructor. Because
 * hasScopeAnnotation and hasSingletonAnnotation return true and getTargetScope returns the root
 * scope, Toothpick creates the helper once in the root scope and gives the same instance to every
 * later request, matching the @Singleton on the class.
 */
package com.galvidex.textfree.call.logging;

import android.content.Context;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.AnalyticsPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences;
import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;

import toothpick.Factory;
import toothpick.Scope;

public final class CompetitorAppHelper__Factory implements Factory<com.galvidex.textfree.call.logging.CompetitorAppHelper> {
  @Override
  public com.galvidex.textfree.call.logging.CompetitorAppHelper createInstance(Scope scope) {
    // Lookups start at the root scope rather than the requesting one, so a binding that exists
    // only in a child scope is not found here.
    Scope targetScope = getTargetScope(scope);
    Context context = (android.content.Context) targetScope.getInstance(android.content.Context.class);
    PingerAdjustLogger pingerAdjustLogger = (com.galvidex.textfree.call.logging.PingerAdjustLogger) targetScope.getInstance(com.galvidex.textfree.call.logging.PingerAdjustLogger.class);
    PersistentLoggingPreferences persistentLoggingPreferences = (com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences) targetScope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences.class);
    AnalyticsPreferences analyticsPreferences = (com.galvidex.common.store.preferences.AnalyticsPreferences) targetScope.getInstance(com.galvidex.common.store.preferences.AnalyticsPreferences.class);
    ThreadHandler threadHandler = (com.galvidex.textfree.call.util.helpers.ThreadHandler) targetScope.getInstance(com.galvidex.textfree.call.util.helpers.ThreadHandler.class);
    PingerLogger pingerLogger = (com.galvidex.common.logger.PingerLogger) targetScope.getInstance(com.galvidex.common.logger.PingerLogger.class);
    AnalyticsWrapper analyticsWrapper = (com.galvidex.textfree.call.analytics.AnalyticsWrapper) targetScope.getInstance(com.galvidex.textfree.call.analytics.AnalyticsWrapper.class);
    CrashlyticsLogger crashlyticsLogger = (com.galvidex.common.util.CrashlyticsLogger) targetScope.getInstance(com.galvidex.common.util.CrashlyticsLogger.class);
    // The argument order follows the CompetitorAppHelper constructor, so a change to its
    // parameters needs the same change here.
    return new CompetitorAppHelper(context, pingerAdjustLogger, persistentLoggingPreferences, analyticsPreferences, threadHandler, pingerLogger, analyticsWrapper, crashlyticsLogger);
  }
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasScopeAnnotation() {
    // This reports the @Singleton scope annotation, which ties the instance to the scope returned
    // by getTargetScope.
    return true;
  }
  @Override
  public boolean hasSingletonAnnotation() {
    // With the root target scope, the instance is cached and shared for as long as the root scope
    // lives. Returning false would build a new helper, with its own package map, on each
    // injection.
    return true;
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
  public Scope getTargetScope(Scope scope) {
    // The singleton is cached in the scope returned here, so it must stay the root scope to keep a
    // single shared instance.
    return scope.getRootScope();
  }
}
