/*
 * Builds FooterViewModel objects from three providers: footer view data, a navigation manager and
 * a view error handler. The constructor and create only store the providers. Each get call asks
 * every provider for one value, in that order, and hands the three values to newInstance, which
 * calls the FooterViewModel constructor. Callers that already hold the three dependencies can call
 * newInstance directly and skip the providers.
 */
package com.raltetia.roktsdk.internal.viewmodel;

import com.raltetia.roktsdk.internal.util.NavigationManager;
import com.raltetia.roktsdk.internal.util.ViewErrorHandler;
import com.raltetia.roktsdk.internal.viewdata.FooterViewData;

import javax.inject.Provider;

import app.di3.b_2;

public final class FooterViewModel_Factory implements b_2<FooterViewModel> {
  private final Provider<FooterViewData> footerViewDataProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<ViewErrorHandler> viewErrorHandlerProvider;

  public FooterViewModel_Factory(Provider<FooterViewData> footerViewDataProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<ViewErrorHandler> viewErrorHandlerProvider) {
    this.footerViewDataProvider = footerViewDataProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.viewErrorHandlerProvider = viewErrorHandlerProvider;
  }

  @Override
  public FooterViewModel get() {
    // The providers are queried again on every call, so whether two view models share a dependency
    // depends on what each provider returns, not on this factory.
    return newInstance(footerViewDataProvider.get(), navigationManagerProvider.get(), viewErrorHandlerProvider.get());
  }

  public static FooterViewModel_Factory create(
      Provider<FooterViewData> footerViewDataProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<ViewErrorHandler> viewErrorHandlerProvider) {
    return new FooterViewModel_Factory(footerViewDataProvider, navigationManagerProvider, viewErrorHandlerProvider);
  }

  /**
   * No checks are made here, and the arguments go to the constructor in the same order, so a null
   * passes straight through.
   */
  public static FooterViewModel newInstance(FooterViewData footerViewData,
      NavigationManager navigationManager, ViewErrorHandler viewErrorHandler) {
    return new FooterViewModel(footerViewData, navigationManager, viewErrorHandler);
  }
}
