/*
 * Hands out the event callback that WidgetModule.provideRoktEventCallback builds from a
 * PlacementStateBag, which get takes from the provider on each call.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import com.raltetia.roktsdk.Rokt;
import com.raltetia.roktsdk.internal.widget.PlacementStateBag;

import javax.inject.Provider;

import app.di3.b_2;

public final class WidgetModule_ProvideRoktEventCallbackFactory implements b_2<Rokt.RoktEventCallback> {
  private final WidgetModule module;
  private final Provider<PlacementStateBag> placementStateBagProvider;

  public WidgetModule_ProvideRoktEventCallbackFactory(WidgetModule module,
      Provider<PlacementStateBag> placementStateBagProvider) {
    this.module = module;
    this.placementStateBagProvider = placementStateBagProvider;
  }

  @Override
  public Rokt.RoktEventCallback get() {
    // The bag is fetched per call, so the callback reflects whichever bag the provider supplies at
    // that moment.
    return provideRoktEventCallback(module, placementStateBagProvider.get());
  }

  public static WidgetModule_ProvideRoktEventCallbackFactory create(WidgetModule module,
      Provider<PlacementStateBag> placementStateBagProvider) {
    return new WidgetModule_ProvideRoktEventCallbackFactory(module, placementStateBagProvider);
  }

  public static Rokt.RoktEventCallback provideRoktEventCallback(WidgetModule instance,
      PlacementStateBag placementStateBag) {
    // There is no d_2.e step here, so the module's return value, null included, goes straight to
    // the caller.
    return instance.provideRoktEventCallback(placementStateBag);
  }
}
