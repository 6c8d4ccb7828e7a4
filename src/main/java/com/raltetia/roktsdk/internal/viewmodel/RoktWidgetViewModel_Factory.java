/*
 * Builds RoktWidgetViewModel objects from nine providers: placement view data, an application
 * state repository, a FooterViewModel, a view error handler, a widget event handler, a diagnostics
 * request handler, a placement view callback, a navigation manager and a Rokt event callback. The
 * constructor and create only store the providers. get draws one value from each, in field order,
 * and passes them by position to newInstance, which forwards them unchanged to the
 * RoktWidgetViewModel constructor. One dependency is itself a view model, so building a widget
 * model also makes the footer provider build or return a FooterViewModel each time.
 */
package com.raltetia.roktsdk.internal.viewmodel;

import com.raltetia.roktsdk.Rokt;
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.PlacementViewCallBack;
import com.raltetia.roktsdk.internal.requestutils.WidgetEventHandler;
import com.raltetia.roktsdk.internal.util.NavigationManager;
import com.raltetia.roktsdk.internal.util.ViewErrorHandler;
import com.raltetia.roktsdk.internal.viewdata.PlacementViewData;
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository;

import javax.inject.Provider;

import app.di3.b_2;

public final class RoktWidgetViewModel_Factory implements b_2<RoktWidgetViewModel> {
  private final Provider<PlacementViewData> placementViewDataProvider;

  private final Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  /**
   * This provider supplies the nested footer view model, and its get runs during every
   * RoktWidgetViewModel build.
   */
  private final Provider<FooterViewModel> footerViewModelProvider;

  private final Provider<ViewErrorHandler> viewErrorHandlerProvider;

  private final Provider<WidgetEventHandler> eventHandlerProvider;

  private final Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider;

  private final Provider<PlacementViewCallBack> placementViewCallBackProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<Rokt.RoktEventCallback> roktEventCallbackProvider;

  /**
   * All nine provider types differ, so passing arguments in the wrong order fails to compile
   * rather than wiring the wrong dependency into a field.
   */
  public RoktWidgetViewModel_Factory(Provider<PlacementViewData> placementViewDataProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<FooterViewModel> footerViewModelProvider,
      Provider<ViewErrorHandler> viewErrorHandlerProvider,
      Provider<WidgetEventHandler> eventHandlerProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<PlacementViewCallBack> placementViewCallBackProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Rokt.RoktEventCallback> roktEventCallbackProvider) {
    this.placementViewDataProvider = placementViewDataProvider;
    this.applicationStateRepositoryProvider = applicationStateRepositoryProvider;
    this.footerViewModelProvider = footerViewModelProvider;
    this.viewErrorHandlerProvider = viewErrorHandlerProvider;
    this.eventHandlerProvider = eventHandlerProvider;
    this.diagnosticsRequestHandlerProvider = diagnosticsRequestHandlerProvider;
    this.placementViewCallBackProvider = placementViewCallBackProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.roktEventCallbackProvider = roktEventCallbackProvider;
  }

  @Override
  public RoktWidgetViewModel get() {
    // Java evaluates these arguments left to right. If one provider throws, the providers after it
    // are never called and no view model is produced.
    return newInstance(placementViewDataProvider.get(), applicationStateRepositoryProvider.get(), footerViewModelProvider.get(), viewErrorHandlerProvider.get(), eventHandlerProvider.get(), diagnosticsRequestHandlerProvider.get(), placementViewCallBackProvider.get(), navigationManagerProvider.get(), roktEventCallbackProvider.get());
  }

  public static RoktWidgetViewModel_Factory create(
      Provider<PlacementViewData> placementViewDataProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<FooterViewModel> footerViewModelProvider,
      Provider<ViewErrorHandler> viewErrorHandlerProvider,
      Provider<WidgetEventHandler> eventHandlerProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<PlacementViewCallBack> placementViewCallBackProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Rokt.RoktEventCallback> roktEventCallbackProvider) {
    return new RoktWidgetViewModel_Factory(placementViewDataProvider, applicationStateRepositoryProvider, footerViewModelProvider, viewErrorHandlerProvider, eventHandlerProvider, diagnosticsRequestHandlerProvider, placementViewCallBackProvider, navigationManagerProvider, roktEventCallbackProvider);
  }

  /**
   * Builds a model directly from values the caller already has, bypassing the providers. The nine
   * arguments reach the constructor in this same order, with no null or consistency checks.
   */
  public static RoktWidgetViewModel newInstance(PlacementViewData placementViewData,
      ApplicationStateRepository applicationStateRepository,
      FooterViewModel footerViewModel, ViewErrorHandler viewErrorHandler,
      WidgetEventHandler eventHandler, DiagnosticsRequestHandler diagnosticsRequestHandler,
      PlacementViewCallBack placementViewCallBack, NavigationManager navigationManager,
      Rokt.RoktEventCallback roktEventCallback) {
    return new RoktWidgetViewModel(placementViewData, applicationStateRepository, footerViewModel, viewErrorHandler, eventHandler, diagnosticsRequestHandler, placementViewCallBack, navigationManager, roktEventCallback);
  }
}
