/*
 * Builds CloseRequestHandler objects from four dependencies: InitStatus,
 * ApplicationStateRepository, Logger and an Android Context. get resolves each provider at call
 * time and passes the results, in that order, to newInstance, which calls the constructor; create
 * is only a static way to make the factory. No instance is kept, so every get makes a new handler.
 */
package com.raltetia.roktsdk.internal.requestutils;

import android.content.Context;

import com.raltetia.roktsdk.internal.util.Logger;
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository;

import javax.inject.Provider;

import app.di3.b_2;

public final class CloseRequestHandler_Factory implements b_2<CloseRequestHandler> {
  private final Provider<InitStatus> initStatusProvider;

  private final Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Context> contextProvider;

  public CloseRequestHandler_Factory(Provider<InitStatus> initStatusProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<Logger> loggerProvider, Provider<Context> contextProvider) {
    this.initStatusProvider = initStatusProvider;
    this.applicationStateRepositoryProvider = applicationStateRepositoryProvider;
    this.loggerProvider = loggerProvider;
    this.contextProvider = contextProvider;
  }

  public static CloseRequestHandler_Factory create(
      Provider<InitStatus> initStatusProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<Logger> loggerProvider, Provider<Context> contextProvider) {
    return new CloseRequestHandler_Factory(initStatusProvider, applicationStateRepositoryProvider, loggerProvider, contextProvider);

  }

  @Override
  public CloseRequestHandler get() {
    // Java evaluates the arguments left to right, so the providers are asked in constructor order;
    // a provider that throws stops the build before any handler exists.
    return newInstance(initStatusProvider.get(), applicationStateRepositoryProvider.get(), loggerProvider.get(), contextProvider.get());
  }

  /**
   * Lets code that already holds the four values construct the handler without going through
   * providers.
   */
  public static CloseRequestHandler newInstance(InitStatus initStatus,
      ApplicationStateRepository applicationStateRepository, Logger logger, Context context) {
    return new CloseRequestHandler(initStatus, applicationStateRepository, logger, context);
  }
}
