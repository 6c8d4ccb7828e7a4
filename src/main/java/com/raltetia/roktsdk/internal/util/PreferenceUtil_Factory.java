/*
 * Builds PreferenceUtil objects from an Android Context provider, which is stored at construction
 * and queried only on get. Each get returns a new PreferenceUtil, and newInstance lets a caller
 * supply the Context directly.
 */
package com.raltetia.roktsdk.internal.util;

import android.content.Context;

import javax.inject.Provider;

import app.di3.ScopedProvider;

public final class PreferenceUtil_Factory implements ScopedProvider<PreferenceUtil> {
  private final Provider<Context> contextProvider;

  @Override
  public PreferenceUtil get() {
    return newInstance(contextProvider.get());
  }

  public PreferenceUtil_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static PreferenceUtil_Factory create(Provider<Context> contextProvider) {
    return new PreferenceUtil_Factory(contextProvider);
  }

  public static PreferenceUtil newInstance(Context context) {
    return new PreferenceUtil(context);
  }
}
