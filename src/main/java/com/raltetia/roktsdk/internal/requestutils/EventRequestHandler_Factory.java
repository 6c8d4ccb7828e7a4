/*
 * Assembles EventRequestHandler instances from the api, a SchedulerProvider, a millisecond
 * timeout, a Logger, a DiagnosticsRequestHandler and a SessionHandler. get resolves all six
 * providers per call and forwards the values to newInstance, which passes them unchanged to the
 * constructor. Because a DiagnosticsRequestHandler is one of the inputs, a failure in that
 * provider stops the event handler from being built.
 */
package com.raltetia.roktsdk.internal.requestutils;

import com.raltetia.roktsdk.internal.api.RoktAPI;
import com.raltetia.roktsdk.internal.util.Logger;

import javax.inject.Provider;

import app.di3.b_2;

public final class EventRequestHandler_Factory implements b_2<EventRequestHandler> {
  private final Provider<RoktAPI> apiProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  /**
   * Unboxed when passed to newInstance, so a null Long here makes get throw NullPointerException
   * before the constructor runs.
   */
  private final Provider<Long> requestTimeoutMillisProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * Each get asks this provider for a handler, so whether events share one
   * DiagnosticsRequestHandler depends on how the provider is bound, not on this class.
   */
  private final Provider<DiagnosticsRequestHandler> diagnosticsHandlerProvider;

  private final Provider<SessionHandler> sessionHandlerProvider;

  public EventRequestHandler_Factory(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider, Provider<Long> requestTimeoutMillisProvider,
      Provider<Logger> loggerProvider, Provider<DiagnosticsRequestHandler> diagnosticsHandlerProvider,
      Provider<SessionHandler> sessionHandlerProvider) {
    this.apiProvider = apiProvider;
    this.schedulersProvider = schedulersProvider;
    this.requestTimeoutMillisProvider = requestTimeoutMillisProvider;
    this.loggerProvider = loggerProvider;
    this.diagnosticsHandlerProvider = diagnosticsHandlerProvider;
    this.sessionHandlerProvider = sessionHandlerProvider;
  }

  public static EventRequestHandler_Factory create(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider,
      Provider<Long> requestTimeoutMillisProvider, Provider<Logger> loggerProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsHandlerProvider,
      Provider<SessionHandler> sessionHandlerProvider) {
    return new EventRequestHandler_Factory(apiProvider, schedulersProvider, requestTimeoutMillisProvider, loggerProvider, diagnosticsHandlerProvider, sessionHandlerProvider);

  }

  @Override
  public EventRequestHandler get() {
    return newInstance(apiProvider.get(), schedulersProvider.get(), requestTimeoutMillisProvider.get(), loggerProvider.get(), diagnosticsHandlerProvider.get(), sessionHandlerProvider.get());
  }

  public static EventRequestHandler newInstance(RoktAPI api, SchedulerProvider schedulers,
      long requestTimeoutMillis, Logger logger,
      DiagnosticsRequestHandler diagnosticsHandler, SessionHandler sessionHandler) {
    return new EventRequestHandler(api, schedulers, requestTimeoutMillis, logger, diagnosticsHandler, sessionHandler);
  }
}
