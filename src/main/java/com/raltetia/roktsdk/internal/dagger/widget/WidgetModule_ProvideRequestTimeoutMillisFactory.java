/*
 * Supplies the request timeout in milliseconds. get reads a PreferenceUtil from its provider, and
 * the static helper returns WidgetModule.provideRequestTimeoutMillis for it with no d_2.e step.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import com.raltetia.roktsdk.internal.util.PreferenceUtil;

import javax.inject.Provider;

import app.di3.b_2;

public final class WidgetModule_ProvideRequestTimeoutMillisFactory implements b_2<Long> {
  private final WidgetModule module;
  private final Provider<PreferenceUtil> preferenceUtilProvider;

  public WidgetModule_ProvideRequestTimeoutMillisFactory(WidgetModule module,
      Provider<PreferenceUtil> preferenceUtilProvider) {
    this.module = module;
    this.preferenceUtilProvider = preferenceUtilProvider;
  }

  /**
   * The primitive long from the helper is autoboxed to Long here, because this factory implements
   * b_2<Long>.
   */
  @Override
  public Long get() {
    return provideRequestTimeoutMillis(module, preferenceUtilProvider.get());
  }

  public static WidgetModule_ProvideRequestTimeoutMillisFactory create(WidgetModule module,
      Provider<PreferenceUtil> preferenceUtilProvider) {
    return new WidgetModule_ProvideRequestTimeoutMillisFactory(module, preferenceUtilProvider);
  }

  /**
   * Returns a primitive long, so callers that want the value without boxing can call this
   * directly.
   */
  public static long provideRequestTimeoutMillis(WidgetModule instance,
      PreferenceUtil preferenceUtil) {
    return instance.provideRequestTimeoutMillis(preferenceUtil);
  }
}
