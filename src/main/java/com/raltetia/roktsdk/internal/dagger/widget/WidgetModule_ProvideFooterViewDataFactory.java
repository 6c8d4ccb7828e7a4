/*
 * Builds the FooterViewData from a PlacementViewData. get obtains the placement data from its
 * provider, and the static helper asks WidgetModule.provideFooterViewData to derive the footer,
 * then returns it through d_2.e.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import com.raltetia.roktsdk.internal.viewdata.FooterViewData;
import com.raltetia.roktsdk.internal.viewdata.PlacementViewData;

import javax.inject.Provider;

import app.di3.b_2;
import app.di3.d_2;

public final class WidgetModule_ProvideFooterViewDataFactory implements b_2<FooterViewData> {
  private final WidgetModule module;
  private final Provider<PlacementViewData> placementViewDataProvider;

  public WidgetModule_ProvideFooterViewDataFactory(WidgetModule module,
      Provider<PlacementViewData> placementViewDataProvider) {
    this.module = module;
    this.placementViewDataProvider = placementViewDataProvider;
  }

  @Override
  public FooterViewData get() {
    return provideFooterViewData(module, placementViewDataProvider.get());
  }

  public static WidgetModule_ProvideFooterViewDataFactory create(WidgetModule module,
      Provider<PlacementViewData> placementViewDataProvider) {
    return new WidgetModule_ProvideFooterViewDataFactory(module, placementViewDataProvider);
  }

  /**
   * Callable without a factory instance, so code that already holds a PlacementViewData can get
   * the footer directly; the module still does the work.
   */
  public static FooterViewData provideFooterViewData(WidgetModule instance,
      PlacementViewData placementViewData) {
    return d_2.e(instance.provideFooterViewData(placementViewData));
  }
}
