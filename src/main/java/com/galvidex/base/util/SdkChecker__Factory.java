/*
 * Supplies SdkChecker objects to Toothpick, building a new one on each request with no injected
 * dependencies.
 */
package com.galvidex.base.util;

import toothpick.Factory;
import toothpick.Scope;

public final class SdkChecker__Factory implements Factory<com.galvidex.base.util.SdkChecker> {
  @Override @SuppressWarnings("unchecked")
  public SdkChecker createInstance(Scope scope) {
    return new SdkChecker();
  }

  /**
   * Returns the scope it is given, so the binding stays in the scope that asked for it.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * This flag and each one below report false, so Toothpick treats the binding as neither
   * singleton nor releasable.
   */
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
