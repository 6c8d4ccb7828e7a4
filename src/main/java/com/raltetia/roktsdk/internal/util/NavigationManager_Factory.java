/*
 * Builds NavigationManager objects from an Activity, a Logger and an execute id. Each is taken
 * from its stored provider when get runs and passed in that order to newInstance, so every get
 * creates a new manager.
 */
package com.raltetia.roktsdk.internal.util;

import android.app.Activity;

import javax.inject.Provider;

import app.di3.ScopedProvider;

public final class NavigationManager_Factory implements ScopedProvider<NavigationManager> {
  private final Provider<Activity> activityProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * A plain Provider<String>, so the compiler cannot tell it from the session id providers used
   * elsewhere. Which string arrives here depends only on what the caller passes in.
   */
  private final Provider<String> executeIdProvider;

  @Override
  public NavigationManager get() {
    return newInstance(activityProvider.get(), loggerProvider.get(), executeIdProvider.get());
  }

  public NavigationManager_Factory(Provider<Activity> activityProvider,
      Provider<Logger> loggerProvider, Provider<String> executeIdProvider) {
    this.activityProvider = activityProvider;
    this.loggerProvider = loggerProvider;
    this.executeIdProvider = executeIdProvider;
  }

  public static NavigationManager_Factory create(Provider<Activity> activityProvider,
      Provider<Logger> loggerProvider, Provider<String> executeIdProvider) {
    return new NavigationManager_Factory(activityProvider, loggerProvider, executeIdProvider);
  }

  public static NavigationManager newInstance(Activity activity, Logger logger, String executeId) {
    return new NavigationManager(activity, logger, executeId);
  }
}
