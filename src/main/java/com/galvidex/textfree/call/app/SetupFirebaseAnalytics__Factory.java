/*
 * Builds a SetupFirebaseAnalytics for Toothpick by taking its seven constructor dependencies from
 * the scope it is given and passing them to the constructor in one call. Every has...Annotation
 * method returns false, so Toothpick treats the class as unscoped and does not keep the result as
 * a singleton or mark it releasable.
 */
package com.galvidex.textfree.call.app;

import com.galvidex.base.util.AnalyticsLogger2;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.user.IsUserLoggedIn;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.textfree.call.util.helpers.VersionProvider;

import kotlinx.coroutines.CoroutineDispatcher;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

public final class SetupFirebaseAnalytics__Factory implements Factory<SetupFirebaseAnalytics> {
  @Override
  public SetupFirebaseAnalytics createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FlavorProfile flavorProfile = targetScope.getInstance(com.galvidex.common.bean.FlavorProfile.class);
    CrashlyticsLogger crashlyticsLogger = targetScope.getInstance(com.galvidex.base.util.CrashlyticsLogger.class);
    VersionProvider versionProvider = targetScope.getInstance(com.galvidex.textfree.call.util.helpers.VersionProvider.class);
    ConnectionManager connectionManager = targetScope.getInstance(com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager.class);
    // Only a Lazy wrapper is taken here, so IsUserLoggedIn is resolved from the scope on the first
    // get() call rather than while this factory runs; later get() calls return that same object.
    Lazy<IsUserLoggedIn> lazyIsUserLoggedIn = targetScope.getLazy(com.galvidex.common.user.IsUserLoggedIn.class);
    AnalyticsLogger2 analyticsLogger = targetScope.getInstance(com.galvidex.base.util.AnalyticsLogger2.class);
    // Looked up under the name "qualifier.ConnectionQualifier"; an unnamed binding would not satisfy this lookup.
    CoroutineDispatcher coroutineDispatcher = targetScope.getInstance(CoroutineDispatcher.class, "qualifier.ConnectionQualifier");
    return new SetupFirebaseAnalytics(flavorProfile, crashlyticsLogger, versionProvider, connectionManager, lazyIsUserLoggedIn, analyticsLogger, coroutineDispatcher);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the incoming scope means every lookup in createInstance resolves in whichever
    // scope asked for the instance, not in a scope picked by annotation.
    return scope;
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
}
