/*
 * Builds Logger objects from a debug-build flag provider. get unboxes the provider's Boolean into
 * newInstance's boolean parameter, so a null from the provider throws NullPointerException.
 */
package com.raltetia.roktsdk.internal.util;

import javax.inject.Provider;

import app.di3.ScopedProvider;

public final class Logger_Factory implements ScopedProvider<Logger> {
  private final Provider<Boolean> debugBuildProvider;

  @Override
  public Logger get() {
    return newInstance(debugBuildProvider.get());
  }

  public Logger_Factory(Provider<Boolean> debugBuildProvider) {
    this.debugBuildProvider = debugBuildProvider;
  }

  public static Logger_Factory create(Provider<Boolean> debugBuildProvider) {
    return new Logger_Factory(debugBuildProvider);
  }

  public static Logger newInstance(boolean debugBuild) {
    return new Logger(debugBuild);
  }
}
