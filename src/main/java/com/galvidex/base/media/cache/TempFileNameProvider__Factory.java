package com.galvidex.base.media.cache;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds a new TempFileNameProvider (the interface's default naming) on every request. There are
 * no dependencies to inject and no caching.
 */
public final class TempFileNameProvider__Factory implements Factory<com.galvidex.base.media.cache.TempFileNameProvider> {
  @Override @SuppressWarnings("unchecked")
  public TempFileNameProvider createInstance(Scope scope) {
    return new TempFileNameProvider() {};
  }

  /**
   * With no scope annotation, the instance belongs to whichever scope asks.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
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
}
