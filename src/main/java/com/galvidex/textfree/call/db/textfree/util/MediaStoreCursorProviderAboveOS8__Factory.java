/*
 * Builds the single MediaStoreCursorProviderAboveOS8 for Toothpick. createInstance switches to the
 * root scope, fetches a BundleProvider, a Context, three loggers and a MatrixCursorProvider from
 * it, and passes them to the constructor in that order. The scope and singleton queries return
 * true, so one instance is made and shared by every scope under the root.
 */
package com.galvidex.textfree.call.db.textfree.util;

import android.content.Context;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.util.providers.BundleProvider;
import com.galvidex.utilities.time.TimeLogger;

import toothpick.Factory;
import toothpick.Scope;

public final class MediaStoreCursorProviderAboveOS8__Factory implements Factory<MediaStoreCursorProviderAboveOS8> {

  @Override
  public MediaStoreCursorProviderAboveOS8 createInstance(Scope scope) {
    // Every dependency below is read from the root scope, so each must be bound there or Toothpick
    // cannot build the provider.
    Scope targetScope = getTargetScope(scope);
    BundleProvider bundleProvider = targetScope.getInstance(BundleProvider.class);
    Context context = targetScope.getInstance(Context.class);
    PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
    TimeLogger timeLogger = targetScope.getInstance(TimeLogger.class);
    CrashlyticsLogger crashlyticsLogger = targetScope.getInstance(CrashlyticsLogger.class);
    // MatrixCursorProvider is also resolved from the root scope, so it is shared with the BelowOS8
    // provider if that one is built too.
    MatrixCursorProvider matrixCursorProvider = targetScope.getInstance(MatrixCursorProvider.class);
    return new MediaStoreCursorProviderAboveOS8(bundleProvider, context, pingerLogger, timeLogger, crashlyticsLogger, matrixCursorProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returns the root for any requesting scope, which keeps the instance as one app-wide object.
    return scope.getRootScope();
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
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
