/*
 * Builds InitRequestHandler objects from eight injected providers. The constructor and create only
 * store the providers, and nothing is resolved until get runs. get pulls one value from each
 * provider and hands them to newInstance, which calls the InitRequestHandler constructor. Each get
 * therefore yields a new handler, while whether its dependencies are shared depends on how the
 * supplied providers scope them. newInstance can also be called directly with ready objects,
 * skipping the providers.
 */
package com.raltetia.roktsdk.internal.requestutils;

import android.content.Context;

import com.raltetia.roktsdk.internal.api.RoktAPI;
import com.raltetia.roktsdk.internal.util.FontManager;
import com.raltetia.roktsdk.internal.util.Logger;
import com.raltetia.roktsdk.internal.util.PreferenceUtil;

import javax.inject.Provider;

import app.di3.ScopedProvider;

public final class InitRequestHandler_Factory implements ScopedProvider<InitRequestHandler> {
  private final Provider<RoktAPI> apiProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  private final Provider<PreferenceUtil> preferenceProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider;

  private final Provider<FontManager> fontManagerProvider;

  private final Provider<InitStatus> initStatusProvider;

  @Override
  public InitRequestHandler get() {
    // The eight values are pulled in the constructor's parameter order, and a provider that throws
    // stops construction before any later provider is asked.
    return newInstance(apiProvider.get(), schedulersProvider.get(), preferenceProvider.get(), loggerProvider.get(), contextProvider.get(), diagnosticsRequestHandlerProvider.get(), fontManagerProvider.get(), initStatusProvider.get());
  }

  public InitRequestHandler_Factory(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider, Provider<PreferenceUtil> preferenceProvider,
      Provider<Logger> loggerProvider, Provider<Context> contextProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<FontManager> fontManagerProvider, Provider<InitStatus> initStatusProvider) {
    this.apiProvider = apiProvider;
    this.schedulersProvider = schedulersProvider;
    this.preferenceProvider = preferenceProvider;
    this.loggerProvider = loggerProvider;
    this.contextProvider = contextProvider;
    this.diagnosticsRequestHandlerProvider = diagnosticsRequestHandlerProvider;
    this.fontManagerProvider = fontManagerProvider;
    this.initStatusProvider = initStatusProvider;
  }

  /**
   * Static equivalent of the constructor with the same parameter order. Every parameter has a
   * distinct type, so arguments in the wrong order fail to compile rather than wiring the wrong
   * dependency.
   */
  public static InitRequestHandler_Factory create(Provider<RoktAPI> apiProvider,
      Provider<SchedulerProvider> schedulersProvider, Provider<PreferenceUtil> preferenceProvider,
      Provider<Logger> loggerProvider, Provider<Context> contextProvider,
      Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider,
      Provider<FontManager> fontManagerProvider, Provider<InitStatus> initStatusProvider) {
    return new InitRequestHandler_Factory(apiProvider, schedulersProvider, preferenceProvider, loggerProvider, contextProvider, diagnosticsRequestHandlerProvider, fontManagerProvider, initStatusProvider);
  }

  /**
   * Arguments go unchanged, in the same order, to InitRequestHandler's constructor, so a change to
   * that constructor must be mirrored here and in get.
   */
  public static InitRequestHandler newInstance(RoktAPI api, SchedulerProvider schedulerProvider,
      PreferenceUtil preferenceUtil, Logger logger, Context context,
      DiagnosticsRequestHandler diagnosticsRequestHandler, FontManager fontManager,
      InitStatus initStatus) {
    return new InitRequestHandler(api, schedulerProvider, preferenceUtil, logger, context, diagnosticsRequestHandler, fontManager, initStatus);
  }
}
