/*
 * Builds ActivityObserver objects, each of which receives an application state repository taken
 * from a single provider. get asks the provider for a repository and passes it to newInstance,
 * which calls the ActivityObserver constructor. create wraps a given provider in a new factory.
 */
package com.raltetia.roktsdk.internal.widget;

import javax.inject.Provider;

import app.di3.b_2;

public final class ActivityObserver_Factory implements b_2<ActivityObserver> {
  private final Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  public ActivityObserver_Factory(Provider<ApplicationStateRepository> applicationStateRepositoryProvider) {
    this.applicationStateRepositoryProvider = applicationStateRepositoryProvider;
  }

  @Override
  public ActivityObserver get() {
    // A fresh provider get runs on each call, so whether several observers share one repository
    // depends on what the provider returns.
    return newInstance(applicationStateRepositoryProvider.get());
  }

  public static ActivityObserver_Factory create(
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider) {
    return new ActivityObserver_Factory(applicationStateRepositoryProvider);
  }

  public static ActivityObserver newInstance(
      ApplicationStateRepository applicationStateRepository) {
    return new ActivityObserver(applicationStateRepository);
  }
}
