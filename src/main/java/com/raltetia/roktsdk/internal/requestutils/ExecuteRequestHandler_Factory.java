/*
 * Constructs ExecuteRequestHandler, which has the widest dependency set among these factories: the
 * api, schedulers, InitStatus, ApplicationStateRepository, Logger, Context, PreferenceUtil, a
 * DiagnosticsRequestHandler, an EventRequestHandler and a SessionHandler. get resolves all ten
 * providers on each call and hands the values to newInstance in constructor order. It requests the
 * same dependency types as the close handler factory (InitStatus, repository, Logger, Context) and
 * as the diagnostics and event factories (api, schedulers, Logger, SessionHandler), so one set of
 * bindings can feed all of them.
 */
package com.raltetia.roktsdk.internal.requestutils;

import android.content.Context;

import com.raltetia.roktsdk.internal.api.RoktAPI;
import com.raltetia.roktsdk.internal.util.Logger;
import com.raltetia.roktsdk.internal.util.PreferenceUtil;
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository;

import javax.inject.Provider;

import app.di3.b_2;

public final class ExecuteRequestHandler_Factory implements b_2<ExecuteRequestHandler> {
  private final Provider<RoktAPI> apiProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  private final Provider<InitStatus> initStatusProvider;

  private final Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<PreferenceUtil> preferenceUtilProvider;

  /**
   * Two handler providers meet here: the diagnostics handler and the event handler, whose
   * constructor also takes a diagnostics handler. If the event provider builds through
   * EventRequestHandler_Factory, one execute build may obtain diagnostics handlers twice unless
   * the bindings share an instance.
   */
  private final Provider<DiagnosticsRequestHandler> diagnosticsHandlerProvider;

  private final Provider<EventRequestHandler> eventRequestHandlerProvider;

  private final Provider<SessionHandler> sessionHandlerProvider;

  public ExecuteRequestHandler_Factory(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider, Provider<InitStatus> initStatusProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<Logger> loggerProvider, Provider<Context> contextProvider,
      Provider<PreferenceUtil> preferenceUtilProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsHandlerProvider,
      Provider<EventRequestHandler> eventRequestHandlerProvider,
      Provider<SessionHandler> sessionHandlerProvider) {
    this.apiProvider = apiProvider;
    this.schedulersProvider = schedulersProvider;
    this.initStatusProvider = initStatusProvider;
    this.applicationStateRepositoryProvider = applicationStateRepositoryProvider;
    this.loggerProvider = loggerProvider;
    this.contextProvider = contextProvider;
    this.preferenceUtilProvider = preferenceUtilProvider;
    this.diagnosticsHandlerProvider = diagnosticsHandlerProvider;
    this.eventRequestHandlerProvider = eventRequestHandlerProvider;
    this.sessionHandlerProvider = sessionHandlerProvider;
  }

  public static ExecuteRequestHandler_Factory create(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider, Provider<InitStatus> initStatusProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<Logger> loggerProvider, Provider<Context> contextProvider,
      Provider<PreferenceUtil> preferenceUtilProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsHandlerProvider,
      Provider<EventRequestHandler> eventRequestHandlerProvider,
      Provider<SessionHandler> sessionHandlerProvider) {
    return new ExecuteRequestHandler_Factory(apiProvider, schedulersProvider, initStatusProvider, applicationStateRepositoryProvider, loggerProvider, contextProvider, preferenceUtilProvider, diagnosticsHandlerProvider, eventRequestHandlerProvider, sessionHandlerProvider);

  }

  @Override
  public ExecuteRequestHandler get() {
    // All ten provider calls run left to right on every get, so each dependency's own resolution
    // cost is paid again. Any provider that throws aborts the whole construction.
    return newInstance(apiProvider.get(), schedulersProvider.get(), initStatusProvider.get(), applicationStateRepositoryProvider.get(), loggerProvider.get(), contextProvider.get(), preferenceUtilProvider.get(), diagnosticsHandlerProvider.get(), eventRequestHandlerProvider.get(), sessionHandlerProvider.get());
  }

  /**
   * Static route for code that already holds all ten values; it calls the constructor with them in
   * the same order and adds no checks of its own.
   */
  public static ExecuteRequestHandler newInstance(RoktAPI api, SchedulerProvider schedulers,
      InitStatus initStatus, ApplicationStateRepository applicationStateRepository,
      Logger logger, Context context, PreferenceUtil preferenceUtil,
      DiagnosticsRequestHandler diagnosticsHandler, EventRequestHandler eventRequestHandler,
      SessionHandler sessionHandler) {
    return new ExecuteRequestHandler(api, schedulers, initStatus, applicationStateRepository, logger, context, preferenceUtil, diagnosticsHandler, eventRequestHandler, sessionHandler);
  }
}
