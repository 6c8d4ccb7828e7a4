/*
 * Creates a SyncUpModeConfigurationProvider from a ConfigurationRepository looked up in the
 * requesting scope. Every flag is false and getTargetScope returns its argument unchanged, so each
 * request builds a new instance in the caller's own scope.
 */
package com.galvidex.textfree.call.configuration;

import com.galvidex.pingerrestrequest.repository.ConfigurationRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class SyncUpModeConfigurationProvider__Factory implements Factory<SyncUpModeConfigurationProvider> {
  @Override
  public SyncUpModeConfigurationProvider createInstance(Scope scope) {
    /* Switch to targetScope in order to create the instance in the correct scope */
    Scope targetScope = getTargetScope(scope);
    ConfigurationRepository configurationRepository = targetScope.getInstance(ConfigurationRepository.class);
    return
            new SyncUpModeConfigurationProvider(configurationRepository);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the caller's scope means a ConfigurationRepository bound in a child scope takes
    // precedence over one bound in a parent scope.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
}
