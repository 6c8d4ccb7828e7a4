/*
 * Supplies the Activity held by the WidgetModule: get() calls the static provideActivity, which
 * asks the module for it and passes the result through d_2.e, while create() builds the factory
 * around one module.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import android.app.Activity;

import app.di3.b_2;
import app.di3.d_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WidgetModule_ProvideActivityFactory implements b_2<Activity> {
  private final WidgetModule module;

  public WidgetModule_ProvideActivityFactory(WidgetModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return provideActivity(module);
  }

  public static WidgetModule_ProvideActivityFactory create(WidgetModule module) {
    return new WidgetModule_ProvideActivityFactory(module);
  }

  public static Activity provideActivity(WidgetModule instance) {
    return d_2.e(instance.provideActivity());
  }
}
