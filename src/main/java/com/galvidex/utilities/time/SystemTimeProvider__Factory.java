/*
 * Builds SystemTimeProvider instances for the Toothpick injector. The constructor needs no
 * arguments, so the scope is never read, and all annotation flags report false, so the injector
 * treats the class as unscoped, not a singleton and not releasable.
 */
package com.galvidex.utilities.time;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for SystemTimeProvider: resolves its constructor arguments from the target scope.
 */
public final class SystemTimeProvider__Factory implements Factory<com.galvidex.utilities.time.SystemTimeProvider> {
  @Override
  public com.galvidex.utilities.time.SystemTimeProvider createInstance(Scope scope) {
    return new com.galvidex.utilities.time.SystemTimeProvider();
  }

  @Override public Scope getTargetScope(Scope scope) {
    // The class is unscoped, so the requesting scope is returned as is.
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
