/*
 * Creates StartupModeConfigurationProvider instances for Toothpick, each wired with a
 * ConfigurationRepository taken from the requesting scope.
 */
package com.galvidex.textfree.call.configuration;

import com.galvidex.pingerrestrequest.repository.ConfigurationRepository;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for the class {@link com.galvidex.textfree.call.configuration.StartupModeConfigurationProvider}.
 */
public final class StartupModeConfigurationProvider__Factory implements Factory<StartupModeConfigurationProvider> {
  @Override
  public StartupModeConfigurationProvider createInstance(Scope scope) {
    Scope scope_ = getTargetScope(scope);
    // scope_ equals the incoming scope because getTargetScope returns it unchanged, so the
    // repository is resolved where the provider is requested.
    ConfigurationRepository configurationRepository = scope_.getInstance(com.galvidex.pingerrestrequest.repository.ConfigurationRepository.class);
    return new StartupModeConfigurationProvider(configurationRepository);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    // This and the other flags are false, so the provider is unscoped and each injection builds a
    // new one.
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
