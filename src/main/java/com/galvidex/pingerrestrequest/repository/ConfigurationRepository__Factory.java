/*
 * Builds ConfigurationRepository for Toothpick. createInstance takes the configuration-response
 * store and the JSON object provider from the root scope and hands them to the constructor in that
 * order. The flag methods mark the result as a scoped singleton that is not releasable.
 */
package com.galvidex.pingerrestrequest.repository;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for ConfigurationRepository: resolves its constructor arguments from the target scope, once per root scope.
 */
public final class ConfigurationRepository__Factory implements Factory<com.galvidex.pingerrestrequest.repository.ConfigurationRepository> {
  @Override
  public com.galvidex.pingerrestrequest.repository.ConfigurationRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Both dependencies are looked up in the root scope, and the store's own factory also binds it
    // there as a singleton.
    com.galvidex.pingerrestrequest.persistence.ConfigurationResponsePreferences p0 = targetScope.getInstance(com.galvidex.pingerrestrequest.persistence.ConfigurationResponsePreferences.class);
    com.galvidex.pingerrestrequest.util.JsonObjectProvider p1 = targetScope.getInstance(com.galvidex.pingerrestrequest.util.JsonObjectProvider.class);
    return new com.galvidex.pingerrestrequest.repository.ConfigurationRepository(p0, p1);
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
