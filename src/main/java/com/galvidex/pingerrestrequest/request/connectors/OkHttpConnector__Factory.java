/*
 * Builds OkHttpConnector for Toothpick from the ClientBuilder that the requesting scope provides.
 * Unlike the other factories, every flag here is false and getTargetScope returns the given scope.
 * The connector is therefore not a singleton and is not tied to the root scope.
 */
package com.galvidex.pingerrestrequest.request.connectors;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for OkHttpConnector: resolves its constructor arguments from the target scope.
 */
public final class OkHttpConnector__Factory implements Factory<com.galvidex.pingerrestrequest.request.connectors.OkHttpConnector> {
  @Override
  public com.galvidex.pingerrestrequest.request.connectors.OkHttpConnector createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // ClientBuilder is resolved by its interface type, so whichever binding the scope has for that
    // type is used.
    com.galvidex.pingerrestrequest.request.connectors.ClientBuilder p0 = targetScope.getInstance(com.galvidex.pingerrestrequest.request.connectors.ClientBuilder.class);
    return new com.galvidex.pingerrestrequest.request.connectors.OkHttpConnector(p0);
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
