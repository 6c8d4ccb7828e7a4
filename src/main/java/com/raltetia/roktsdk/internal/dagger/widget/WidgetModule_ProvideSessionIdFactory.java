/*
 * Derives the session id string from a PlacementViewData. get pulls the view data from its
 * provider, WidgetModule.provideSessionId computes the id, and d_2.e is applied before the value
 * is returned.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import com.raltetia.roktsdk.internal.viewdata.PlacementViewData;

import javax.inject.Provider;

import app.di3.b_2;
import app.di3.d_2;

public final class WidgetModule_ProvideSessionIdFactory implements b_2<String> {
  private final WidgetModule module;
  private final Provider<PlacementViewData> placementViewDataProvider;

  public WidgetModule_ProvideSessionIdFactory(WidgetModule module,
      Provider<PlacementViewData> placementViewDataProvider) {
    this.module = module;
    this.placementViewDataProvider = placementViewDataProvider;
  }

  @Override
  public String get() {
    // Because the view data is re-requested on every call, the session id follows whichever
    // PlacementViewData the provider currently yields.
    return provideSessionId(module, placementViewDataProvider.get());
  }

  public static WidgetModule_ProvideSessionIdFactory create(WidgetModule module,
      Provider<PlacementViewData> placementViewDataProvider) {
    return new WidgetModule_ProvideSessionIdFactory(module, placementViewDataProvider);
  }

  public static String provideSessionId(WidgetModule instance,
      PlacementViewData placementViewData) {
    return d_2.e(instance.provideSessionId(placementViewData));
  }
}
