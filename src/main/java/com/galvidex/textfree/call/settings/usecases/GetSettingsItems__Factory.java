/*
 * Builds GetSettingsItems for Toothpick by fetching a SettingsRepository and a
 * MinutesVisibilityChecker from the scope it is given and passing both to the constructor. Every
 * annotation query answers false, so the factory reports no scope, singleton or releasable
 * binding.
 */
package com.galvidex.textfree.call.settings.usecases;

import toothpick.Factory;
import toothpick.Scope;

import minutes.MinutesVisibilityChecker;

import repository.SettingsRepository;

public final class GetSettingsItems__Factory implements Factory<GetSettingsItems> {
  @Override
  public GetSettingsItems createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SettingsRepository settingsRepository = targetScope.getInstance(SettingsRepository.class);
    MinutesVisibilityChecker minutesVisibilityChecker = targetScope.getInstance(MinutesVisibilityChecker.class);
    return new GetSettingsItems(settingsRepository, minutesVisibilityChecker);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
