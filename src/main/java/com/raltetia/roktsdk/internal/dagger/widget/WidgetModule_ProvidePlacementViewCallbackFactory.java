/*
 * Yields the PlacementViewCallBack for a widget by taking a PlacementStateBag from its provider
 * and letting WidgetModule.providePlacementViewCallback build the callback from it. The result
 * goes through d_2.e before get returns it.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import com.raltetia.roktsdk.internal.requestutils.PlacementViewCallBack;
import com.raltetia.roktsdk.internal.widget.PlacementStateBag;

import javax.inject.Provider;

import app.di3.b_2;
import app.di3.d_2;

public final class WidgetModule_ProvidePlacementViewCallbackFactory implements b_2<PlacementViewCallBack> {
  private final WidgetModule module;
  private final Provider<PlacementStateBag> placementStateBagProvider;

  public WidgetModule_ProvidePlacementViewCallbackFactory(WidgetModule module,
      Provider<PlacementStateBag> placementStateBagProvider) {
    this.module = module;
    this.placementStateBagProvider = placementStateBagProvider;
  }

  @Override
  public PlacementViewCallBack get() {
    // The state bag is requested anew on each get, so two calls can yield callbacks tied to
    // different bags if the provider hands out new instances.
    return providePlacementViewCallback(module, placementStateBagProvider.get());
  }

  public static WidgetModule_ProvidePlacementViewCallbackFactory create(WidgetModule module,
      Provider<PlacementStateBag> placementStateBagProvider) {
    return new WidgetModule_ProvidePlacementViewCallbackFactory(module, placementStateBagProvider);
  }

  public static PlacementViewCallBack providePlacementViewCallback(WidgetModule instance,
      PlacementStateBag placementStateBag) {
    return d_2.e(instance.providePlacementViewCallback(placementStateBag));
  }
}
