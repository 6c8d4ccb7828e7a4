/*
 * Builds ViewErrorHandler objects from a DiagnosticsRequestHandler provider and a session id
 * provider. Both are resolved on each get call and handed to newInstance, which calls the
 * constructor, so every get yields a new handler.
 */
package com.raltetia.roktsdk.internal.util;

import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler;

import javax.inject.Provider;

import app.di3.ScopedProvider;

public final class ViewErrorHandler_Factory implements ScopedProvider<ViewErrorHandler> {
  private final Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider;

  /**
   * Shares the Provider<String> type with the execute id in NavigationManager_Factory, so only the
   * caller's wiring decides which string arrives here.
   */
  private final Provider<String> sessionIdProvider;

  @Override
  public ViewErrorHandler get() {
    return newInstance(diagnosticsRequestHandlerProvider.get(), sessionIdProvider.get());
  }

  public ViewErrorHandler_Factory(
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<String> sessionIdProvider) {
    this.diagnosticsRequestHandlerProvider = diagnosticsRequestHandlerProvider;
    this.sessionIdProvider = sessionIdProvider;
  }

  public static ViewErrorHandler_Factory create(
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<String> sessionIdProvider) {
    return new ViewErrorHandler_Factory(diagnosticsRequestHandlerProvider, sessionIdProvider);
  }

  public static ViewErrorHandler newInstance(
      DiagnosticsRequestHandler diagnosticsRequestHandler, String sessionId) {
    return new ViewErrorHandler(diagnosticsRequestHandler, sessionId);
  }
}
