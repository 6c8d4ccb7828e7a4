/*
 * Builds the AbTestManager for Toothpick dependency injection, always from the root scope, so one
 * shared instance serves the whole app. createInstance resolves each constructor argument from
 * that scope in the order the constructor takes them. TFService is taken as a Lazy, so it is only
 * created when first used. The flag methods tell Toothpick the class is scoped and a singleton,
 * and not releasable.
 */
package com.galvidex.textfree.call.abtest;

import android.content.Context;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.persistent.PersistentAbTestingPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.util.helpers.VersionProvider;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

/** Factory for {@link com.galvidex.textfree.call.abtest.AbTestManager}. */
public final class AbTestManager__Factory implements Factory<AbTestManager> {
  @Override
  public AbTestManager createInstance(Scope scope) {
    // Redirecting to the root scope means a request from any child scope still resolves the
    // manager's dependencies from the application-wide scope and keeps the single instance there.
    scope = getTargetScope(scope);
    Context context = scope.getInstance(Context.class);
    ShadowAbTestSharedPreferences shadowAbTestSharedPreferences = scope.getInstance(ShadowAbTestSharedPreferences.class);
    AbTestingCodes abTestingCodes = scope.getInstance(AbTestingCodes.class);
    PersistentLoggingPreferences persistentLoggingPreferences = scope.getInstance(PersistentLoggingPreferences.class);
    PersistentDevicePreferences persistentDevicePreferences = scope.getInstance(PersistentDevicePreferences.class);
    PersistentAbTestingPreferences.OnboardingOptimization onboardingOptimizationPreferences = scope.getInstance(PersistentAbTestingPreferences.OnboardingOptimization.class);
    VersionProvider versionProvider = scope.getInstance(VersionProvider.class);
    // Lazy defers creating TFService until the manager first calls get() on it, so building the
    // manager does not build the service.
    Lazy<TFService> ldTFService = scope.getLazy(TFService.class);
    PingerLogger pingerLogger = scope.getInstance(PingerLogger.class);
    return new AbTestManager(context, shadowAbTestSharedPreferences, abTestingCodes, persistentLoggingPreferences, persistentDevicePreferences, onboardingOptimizationPreferences, versionProvider, ldTFService, pingerLogger);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
}
