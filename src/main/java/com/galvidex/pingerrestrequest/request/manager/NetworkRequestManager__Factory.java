/*
 * Builds NetworkRequestManager for Toothpick with the logger from the root scope. The flag methods
 * declare a scoped singleton that is not releasable, so one instance holds the success and failure
 * counts for every request in this scope tree.
 */
package com.galvidex.pingerrestrequest.request.manager;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for NetworkRequestManager: resolves its constructor arguments from the target scope, once per root scope.
 */
public final class NetworkRequestManager__Factory implements Factory<com.galvidex.pingerrestrequest.request.manager.NetworkRequestManager> {
  @Override
  public com.galvidex.pingerrestrequest.request.manager.NetworkRequestManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    app.metrics.Logger2 p0 = targetScope.getInstance(app.metrics.Logger2.class);
    return new com.galvidex.pingerrestrequest.request.manager.NetworkRequestManager(p0);
  }

  /**
   * Using the root scope keeps the counters from being duplicated in each child scope.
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
