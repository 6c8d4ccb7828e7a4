/*
 * Builds WidgetEventHandler objects from a session id provider and an EventRequestHandler
 * provider. Both are resolved on each get call and passed to newInstance, so every get creates a
 * new handler.
 */
package com.raltetia.roktsdk.internal.requestutils;

import javax.inject.Provider;

import app.di3.ScopedProvider;

public final class WidgetEventHandler_Factory implements ScopedProvider<WidgetEventHandler> {
  /**
   * Typed only as Provider<String>, so the session id is told apart from any other string binding
   * solely by which provider the caller passes in.
   */
  private final Provider<String> sessionIdProvider;

  private final Provider<EventRequestHandler> eventRequestHandlerProvider;

  @Override
  public WidgetEventHandler get() {
    return newInstance(sessionIdProvider.get(), eventRequestHandlerProvider.get());
  }

  public WidgetEventHandler_Factory(Provider<String> sessionIdProvider,
      Provider<EventRequestHandler> eventRequestHandlerProvider) {
    this.sessionIdProvider = sessionIdProvider;
    this.eventRequestHandlerProvider = eventRequestHandlerProvider;
  }

  public static WidgetEventHandler_Factory create(Provider<String> sessionIdProvider,
      Provider<EventRequestHandler> eventRequestHandlerProvider) {
    return new WidgetEventHandler_Factory(sessionIdProvider, eventRequestHandlerProvider);
  }

  public static WidgetEventHandler newInstance(String sessionId,
      EventRequestHandler eventRequestHandler) {
    return new WidgetEventHandler(sessionId, eventRequestHandler);
  }
}
