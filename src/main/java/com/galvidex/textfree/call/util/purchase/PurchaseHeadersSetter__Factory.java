/*
 * Builds PurchaseHeadersSetter for Toothpick from seven dependencies: an account profile,
 * encryption utilities, a logger, a version provider and three preference stores. It targets the
 * requesting scope and reports no scope or singleton annotation, so each injection gets a new
 * instance.
 */
package com.galvidex.textfree.call.util.purchase;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.textfree.call.util.EncryptionUtils;
import com.galvidex.textfree.call.util.helpers.VersionProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class PurchaseHeadersSetter__Factory implements Factory<PurchaseHeadersSetter> {
  @Override
  public PurchaseHeadersSetter createInstance(Scope scope) {
    // All seven lookups go to the caller's scope, so a binding made in a child scope takes
    // precedence over its parents' bindings.
    Scope targetScope = getTargetScope(scope);
    FlavorProfile userAccount = targetScope.getInstance(FlavorProfile.class);
    EncryptionUtils encryptionUtils = targetScope.getInstance(EncryptionUtils.class);
    PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
    VersionProvider versionProvider = targetScope.getInstance(VersionProvider.class);
    ApplicationPreferences applicationPreferences = targetScope.getInstance(ApplicationPreferences.class);
    PersistentApplicationPreferences persistentApplicationPreferences = targetScope.getInstance(PersistentApplicationPreferences.class);
    PersistentDevicePreferences persistentDevicePreferences = targetScope.getInstance(PersistentDevicePreferences.class);
    // The FlavorProfile is passed as the account argument, and the order here must follow the
    // constructor's parameter list.
    return new PurchaseHeadersSetter(userAccount, encryptionUtils, pingerLogger, versionProvider, applicationPreferences, persistentApplicationPreferences, persistentDevicePreferences);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the given scope instead of its root keeps the instance tied to whatever scope
    // requested it.
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    // False here and in hasSingletonAnnotation, so no instance is cached.
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
