/*
 * Fills the dependency fields of an already constructed RoktImplementation instead of building
 * one. injectMembers pulls one value from each of five providers (activity observer, init, execute
 * and close request handlers, and application state repository) and writes each into the matching
 * field through a static inject method. Each static method can also be called on its own to set a
 * single field. The fields are assigned only after construction, so code in the RoktImplementation
 * constructor cannot yet see these values.
 */
package com.raltetia.roktsdk.internal.widget;

import com.raltetia.roktsdk.internal.requestutils.CloseRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.ExecuteRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.InitRequestHandler;

import javax.inject.Provider;

import ss.a_2;

public final class RoktImplementation_MembersInjector implements a_2<RoktImplementation> {
  private final Provider<ActivityObserver> activityObserverProvider;

  private final Provider<InitRequestHandler> initRequestHandlerProvider;

  private final Provider<ExecuteRequestHandler> executeRequestHandlerProvider;

  private final Provider<CloseRequestHandler> closeRequestHandlerProvider;

  private final Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  public RoktImplementation_MembersInjector(Provider<ActivityObserver> activityObserverProvider,
      Provider<InitRequestHandler> initRequestHandlerProvider,
      Provider<ExecuteRequestHandler> executeRequestHandlerProvider,
      Provider<CloseRequestHandler> closeRequestHandlerProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider) {
    this.activityObserverProvider = activityObserverProvider;
    this.initRequestHandlerProvider = initRequestHandlerProvider;
    this.executeRequestHandlerProvider = executeRequestHandlerProvider;
    this.closeRequestHandlerProvider = closeRequestHandlerProvider;
    this.applicationStateRepositoryProvider = applicationStateRepositoryProvider;
  }

  public static a_2<RoktImplementation> create(
      Provider<ActivityObserver> activityObserverProvider,
      Provider<InitRequestHandler> initRequestHandlerProvider,
      Provider<ExecuteRequestHandler> executeRequestHandlerProvider,
      Provider<CloseRequestHandler> closeRequestHandlerProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider) {
    return new RoktImplementation_MembersInjector(activityObserverProvider, initRequestHandlerProvider, executeRequestHandlerProvider, closeRequestHandlerProvider, applicationStateRepositoryProvider);
  }

  @Override
  public void injectMembers(RoktImplementation instance) {
    injectActivityObserver(instance, activityObserverProvider.get());
    injectInitRequestHandler(instance, initRequestHandlerProvider.get());
    injectExecuteRequestHandler(instance, executeRequestHandlerProvider.get());
    injectCloseRequestHandler(instance, closeRequestHandlerProvider.get());
    injectApplicationStateRepository(instance, applicationStateRepositoryProvider.get());
  }

  public static void injectActivityObserver(RoktImplementation instance,
      ActivityObserver activityObserver) {
    // The field is written directly, so it must be reachable from this package. The write replaces
    // any value already there, and calling injectMembers twice replaces all five fields.
    instance.activityObserver = activityObserver;
  }

  public static void injectInitRequestHandler(RoktImplementation instance,
      InitRequestHandler initRequestHandler) {
    instance.initRequestHandler = initRequestHandler;
  }

  public static void injectExecuteRequestHandler(RoktImplementation instance,
      ExecuteRequestHandler executeRequestHandler) {
    instance.executeRequestHandler = executeRequestHandler;
  }

  public static void injectCloseRequestHandler(RoktImplementation instance,
      CloseRequestHandler closeRequestHandler) {
    instance.closeRequestHandler = closeRequestHandler;
  }

  public static void injectApplicationStateRepository(RoktImplementation instance,
      ApplicationStateRepository applicationStateRepository) {
    // ActivityObserver also receives a repository through its own factory. Whether that repository
    // and this field are the same object depends on what the two providers return.
    instance.applicationStateRepository = applicationStateRepository;
  }
}
