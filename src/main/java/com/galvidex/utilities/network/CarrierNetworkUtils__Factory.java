/*
 * Builds CarrierNetworkUtils for the Toothpick injector by resolving its one Context argument from
 * the scope it is asked in. All five annotation flags report false, so the class is treated as
 * unscoped and not a singleton.
 */
package com.galvidex.utilities.network;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for CarrierNetworkUtils: resolves its constructor arguments from the target scope.
 */
public final class CarrierNetworkUtils__Factory implements Factory<com.galvidex.utilities.network.CarrierNetworkUtils> {
  @Override
  public com.galvidex.utilities.network.CarrierNetworkUtils createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The Context comes from the requesting scope, so that scope, or one above it, must be able to
    // supply a Context.
    android.content.Context p0 = targetScope.getInstance(android.content.Context.class);
    return new com.galvidex.utilities.network.CarrierNetworkUtils(p0);
  }

  @Override public Scope getTargetScope(Scope scope) {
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
