/*
 * Creates DiagnosticsRequestHandler instances from the api, a SchedulerProvider, a request
 * timeout, a Logger and a SessionHandler. get reads every provider once per call and forwards the
 * values to newInstance, which runs the constructor in the same argument order. The factory holds
 * only providers, so each get returns a new handler.
 */
package com.raltetia.roktsdk.internal.requestutils;

import com.raltetia.roktsdk.internal.api.RoktAPI;
import com.raltetia.roktsdk.internal.util.Logger;

import javax.inject.Provider;

import app.di3.b_2;

public final class DiagnosticsRequestHandler_Factory implements b_2<DiagnosticsRequestHandler> {
  private final Provider<RoktAPI> apiProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  /**
   * Holds the timeout as a boxed Long that is unboxed when passed to newInstance, so a null from
   * this provider would throw NullPointerException inside get.
   */
  private final Provider<Long> requestTimeoutMillisProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<SessionHandler> sessionHandlerProvider;

  public DiagnosticsRequestHandler_Factory(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider, Provider<Long> requestTimeoutMillisProvider,
      Provider<Logger> loggerProvider, Provider<SessionHandler> sessionHandlerProvider) {
    this.apiProvider = apiProvider;
    this.schedulersProvider = schedulersProvider;
    this.requestTimeoutMillisProvider = requestTimeoutMillisProvider;
    this.loggerProvider = loggerProvider;
    this.sessionHandlerProvider = sessionHandlerProvider;
  }

  public static DiagnosticsRequestHandler_Factory create(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider,
      Provider<Long> requestTimeoutMillisProvider, Provider<Logger> loggerProvider,
      Provider<SessionHandler> sessionHandlerProvider) {
    return new DiagnosticsRequestHandler_Factory(apiProvider, schedulersProvider, requestTimeoutMillisProvider, loggerProvider, sessionHandlerProvider);

  }

  @Override
  public DiagnosticsRequestHandler get() {
    return newInstance(apiProvider.get(), schedulersProvider.get(), requestTimeoutMillisProvider.get(), loggerProvider.get(), sessionHandlerProvider.get());
  }

  /**
   * Static entry point for callers that already have the five values; the timeout arrives as a
   * plain long in milliseconds.
   */
  public static DiagnosticsRequestHandler newInstance(RoktAPI api, SchedulerProvider schedulers,
      long requestTimeoutMillis, Logger logger, SessionHandler sessionHandler) {
    return new DiagnosticsRequestHandler(api, schedulers, requestTimeoutMillis, logger, sessionHandler);
  }
}
