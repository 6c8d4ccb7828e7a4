/*
 * Toothpick calls createInstance to build a new AddressUtils, taking the Context from the target
 * scope and passing it to the constructor. The flag methods report no scope, singleton or
 * releasable annotation.
 */
package com.galvidex.utilities;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for AddressUtils: resolves its constructor arguments from the target scope.
 */
public final class AddressUtils__Factory implements Factory<com.galvidex.utilities.AddressUtils> {
  @Override
  public com.galvidex.utilities.AddressUtils createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.content.Context p0 = targetScope.getInstance(android.content.Context.class);
    return new com.galvidex.utilities.AddressUtils(p0);
  }

  @Override public Scope getTargetScope(Scope scope) {
    // The target scope is the scope passed in, so the Context comes from whichever scope asked for
    // the instance.
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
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
