/*
 * Builds the configuration-response store for Toothpick. createInstance looks up the Android
 * Context and passes it to the constructor. The flag methods tell Toothpick that the instance is a
 * scoped singleton and is not releasable.
 */
package com.galvidex.pingerrestrequest.persistence;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for ConfigurationResponsePreferences: resolves its constructor arguments from the target scope, once per root scope.
 */
public final class ConfigurationResponsePreferences__Factory implements Factory<com.galvidex.pingerrestrequest.persistence.ConfigurationResponsePreferences> {
  @Override
  public com.galvidex.pingerrestrequest.persistence.ConfigurationResponsePreferences createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.content.Context p0 = targetScope.getInstance(android.content.Context.class);
    return new com.galvidex.pingerrestrequest.persistence.ConfigurationResponsePreferences(p0);
  }

  /**
   * Because of this, the Context is looked up in the root scope, whichever child scope asked for
   * the store.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
  }

  /**
   * Not releasable, so releasing the scope does not drop the instance.
   */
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
