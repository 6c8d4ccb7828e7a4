/*
 * Builds a GetAppUpdateTypeUseCase for Toothpick by fetching four collaborators from the
 * requesting scope and passing them to its constructor. Every annotation flag returns false, so
 * the use case is not bound to a scope and Toothpick builds a new one for each request.
 */
package com.galvidex.textfree.call.activities.base.usecases;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository;
import com.galvidex.textfree.call.activities.base.wrappers.AndroidSystemVersionProvider;
import com.galvidex.textfree.call.util.helpers.VersionProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class GetAppUpdateTypeUseCase__Factory implements Factory<GetAppUpdateTypeUseCase> {
  @Override
  public GetAppUpdateTypeUseCase createInstance(Scope scope) {
    // The target scope is the given scope itself, so each dependency is resolved from whichever
    // scope asked for the use case rather than from the root scope.
    scope = getTargetScope(scope);
    ConfigurationRepository configurationRepository = scope.getInstance(ConfigurationRepository.class);
    VersionProvider versionProvider = scope.getInstance(VersionProvider.class);
    AndroidSystemVersionProvider androidSystemVersionProvider = scope.getInstance(AndroidSystemVersionProvider.class);
    CrashlyticsLogger crashlyticsLogger = scope.getInstance(CrashlyticsLogger.class);
    return new GetAppUpdateTypeUseCase(configurationRepository, versionProvider, androidSystemVersionProvider, crashlyticsLogger);
  }
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
