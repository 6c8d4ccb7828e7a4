/*
 * Supplies the execute id string by delegating to WidgetModule.provideExecuteId. get and the
 * static helper follow the same path, and the module's value passes through d_2.e before it is
 * returned.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import app.di3.b_2;
import app.di3.d_2;

public final class WidgetModule_ProvideExecuteIdFactory implements b_2<String> {
  private final WidgetModule module;

  public WidgetModule_ProvideExecuteIdFactory(WidgetModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideExecuteId(module);
  }

  public static WidgetModule_ProvideExecuteIdFactory create(WidgetModule module) {
    return new WidgetModule_ProvideExecuteIdFactory(module);
  }

  public static String provideExecuteId(WidgetModule instance) {
    return d_2.e(instance.provideExecuteId());
  }
}
