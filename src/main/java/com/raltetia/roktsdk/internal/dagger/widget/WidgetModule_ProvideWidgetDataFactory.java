/*
 * Provides the PlacementViewData for a widget by asking WidgetModule.provideWidgetData to build it
 * from a PlacementStateBag supplied by the provider, and passes the value through d_2.e. The
 * footer and session id factories take PlacementViewData as their input, so this factory's output
 * type is what they consume.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import com.raltetia.roktsdk.internal.viewdata.PlacementViewData;
import com.raltetia.roktsdk.internal.widget.PlacementStateBag;

import javax.inject.Provider;

import app.di3.b_2;
import app.di3.d_2;

public final class WidgetModule_ProvideWidgetDataFactory implements b_2<PlacementViewData> {
  private final WidgetModule module;
  private final Provider<PlacementStateBag> placementStateBagProvider;

  public WidgetModule_ProvideWidgetDataFactory(WidgetModule module,
      Provider<PlacementStateBag> placementStateBagProvider) {
    this.module = module;
    this.placementStateBagProvider = placementStateBagProvider;
  }

  @Override
  public PlacementViewData get() {
    return provideWidgetData(module, placementStateBagProvider.get());
  }

  public static WidgetModule_ProvideWidgetDataFactory create(WidgetModule module,
      Provider<PlacementStateBag> placementStateBagProvider) {
    return new WidgetModule_ProvideWidgetDataFactory(module, placementStateBagProvider);
  }

  /**
   * Static, so it can be called with a module and a bag without creating a factory object.
   */
  public static PlacementViewData provideWidgetData(WidgetModule instance,
      PlacementStateBag placementStateBag) {
    return d_2.e(instance.provideWidgetData(placementStateBag));
  }
}
