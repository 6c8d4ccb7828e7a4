/*
 * Builds the single MediaStoreCursorProviderBelowOS8 for Toothpick. It fetches a Context, three
 * loggers and a MatrixCursorProvider from the root scope and passes them to the constructor.
 * Unlike the AboveOS8 factory it takes no BundleProvider. The scope and singleton queries return
 * true, so one instance is shared across all scopes.
 */
package com.galvidex.textfree.call.db.textfree.util;

import android.content.Context;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.utilities.time.TimeLogger;

import toothpick.Factory;
import toothpick.Scope;

public final class MediaStoreCursorProviderBelowOS8__Factory implements Factory<MediaStoreCursorProviderBelowOS8> {

  @Override
  public MediaStoreCursorProviderBelowOS8 createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Context is looked up by type only, so the root scope needs a single Context binding.
    Context context = targetScope.getInstance(Context.class);
    PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
    TimeLogger timeLogger = targetScope.getInstance(TimeLogger.class);
    CrashlyticsLogger crashlyticsLogger = targetScope.getInstance(CrashlyticsLogger.class);
    MatrixCursorProvider matrixCursorProvider = targetScope.getInstance(MatrixCursorProvider.class);
    // Argument order must match the constructor: context, the three loggers, then the cursor
    // provider.
    return new MediaStoreCursorProviderBelowOS8(context, pingerLogger, timeLogger, crashlyticsLogger, matrixCursorProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Any requesting scope is replaced by its root, so child scopes never create their own
    // instance.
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
