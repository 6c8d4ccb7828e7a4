/*
 * Fills the injected fields of an OverlayActivity that already exists. injectMembers draws a
 * RoktWidgetViewModel and a WidgetAnimator from their providers and writes each into the activity
 * through a static setter. The fields are assigned directly from this class, so they must stay
 * visible to this package rather than private.
 */
package com.raltetia.roktsdk.internal.overlay;

import com.raltetia.roktsdk.internal.util.WidgetAnimator;
import com.raltetia.roktsdk.internal.viewmodel.RoktWidgetViewModel;

import javax.inject.Provider;

import ss.a_2;

public final class OverlayActivity_MembersInjector implements a_2<OverlayActivity> {
  private final Provider<RoktWidgetViewModel> roktWidgetViewModelProvider;

  private final Provider<WidgetAnimator> widgetAnimatorProvider;

  public OverlayActivity_MembersInjector(Provider<RoktWidgetViewModel> roktWidgetViewModelProvider,
      Provider<WidgetAnimator> widgetAnimatorProvider) {
    this.roktWidgetViewModelProvider = roktWidgetViewModelProvider;
    this.widgetAnimatorProvider = widgetAnimatorProvider;
  }

  public static a_2<OverlayActivity> create(
      Provider<RoktWidgetViewModel> roktWidgetViewModelProvider,
      Provider<WidgetAnimator> widgetAnimatorProvider) {
    return new OverlayActivity_MembersInjector(roktWidgetViewModelProvider, widgetAnimatorProvider);

  }

  @Override
  public void injectMembers(OverlayActivity instance) {
    // The view model is set before the animator. Each provider is queried on every injection, so a
    // second call overwrites both fields.
    injectRoktWidgetViewModel(instance, roktWidgetViewModelProvider.get());
    injectWidgetAnimator(instance, widgetAnimatorProvider.get());
  }

  public static void injectRoktWidgetViewModel(OverlayActivity instance,
      RoktWidgetViewModel roktWidgetViewModel) {
    instance.roktWidgetViewModel = roktWidgetViewModel;
  }

  public static void injectWidgetAnimator(OverlayActivity instance,
      WidgetAnimator widgetAnimator) {
    instance.widgetAnimator = widgetAnimator;
  }
}
