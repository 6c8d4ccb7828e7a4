/*
 * Builds SessionHandler objects from stored PreferenceUtil and TimeProvider providers. Both are
 * resolved only when get runs and then passed to newInstance, so each get yields a new handler.
 */
package com.raltetia.roktsdk.internal.requestutils;

import com.raltetia.roktsdk.internal.util.PreferenceUtil;
import com.raltetia.roktsdk.internal.util.TimeProvider;

import javax.inject.Provider;

import app.di3.ScopedProvider;

public final class SessionHandler_Factory implements ScopedProvider<SessionHandler> {
  private final Provider<PreferenceUtil> preferenceUtilProvider;

  private final Provider<TimeProvider> timeProvider;

  @Override
  public SessionHandler get() {
    // The preference provider is asked first and the time provider second, matching the
    // SessionHandler constructor's parameter order.
    return newInstance(preferenceUtilProvider.get(), timeProvider.get());
  }

  public SessionHandler_Factory(Provider<PreferenceUtil> preferenceUtilProvider,
      Provider<TimeProvider> timeProvider) {
    this.preferenceUtilProvider = preferenceUtilProvider;
    this.timeProvider = timeProvider;
  }

  public static SessionHandler_Factory create(Provider<PreferenceUtil> preferenceUtilProvider,
      Provider<TimeProvider> timeProvider) {
    return new SessionHandler_Factory(preferenceUtilProvider, timeProvider);
  }

  /**
   * Direct entry point that skips the providers and passes both arguments straight to the
   * constructor.
   */
  public static SessionHandler newInstance(PreferenceUtil preferenceUtil, TimeProvider timeProvider) {
    return new SessionHandler(preferenceUtil, timeProvider);
  }
}
