/*
 * Produces the PlacementStateBag for an execute call. get fetches an ApplicationStateRepository
 * from its provider and hands it to the static helper, which asks the module for the bag and
 * passes it through d_2.e. Nothing is cached here, so every get repeats both steps.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository;
import com.raltetia.roktsdk.internal.widget.PlacementStateBag;

import javax.inject.Provider;

import app.di3.b_2;
import app.di3.d_2;

public final class WidgetModule_ProvideExecuteStateBagFactory implements b_2<PlacementStateBag> {
  private final WidgetModule module;
  private final Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  public WidgetModule_ProvideExecuteStateBagFactory(WidgetModule module,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider) {
    this.module = module;
    this.applicationStateRepositoryProvider = applicationStateRepositoryProvider;
  }

  @Override
  public PlacementStateBag get() {
    // The repository is pulled from the provider on each call, so the module receives whatever
    // that provider returns at this moment.
    return provideExecuteStateBag(module, applicationStateRepositoryProvider.get());
  }

  public static WidgetModule_ProvideExecuteStateBagFactory create(WidgetModule module,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider) {
    return new WidgetModule_ProvideExecuteStateBagFactory(module, applicationStateRepositoryProvider);
  }

  public static PlacementStateBag provideExecuteStateBag(WidgetModule instance,
      ApplicationStateRepository applicationStateRepository) {
    return d_2.e(instance.provideExecuteStateBag(applicationStateRepository));
  }
}
