/*
 * Builds AssetUtil objects from an Android Context provider. The provider is stored at
 * construction and asked for a Context only when get runs, giving a new AssetUtil per call.
 */
package com.raltetia.roktsdk.internal.util;

import android.content.Context;

import javax.inject.Provider;

import app.di3.ScopedProvider;

public final class AssetUtil_Factory implements ScopedProvider<AssetUtil> {
  private final Provider<Context> contextProvider;

  @Override
  public AssetUtil get() {
    return newInstance(contextProvider.get());
  }

  public AssetUtil_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static AssetUtil_Factory create(Provider<Context> contextProvider) {
    return new AssetUtil_Factory(contextProvider);
  }

  public static AssetUtil newInstance(Context context) {
    return new AssetUtil(context);
  }
}
