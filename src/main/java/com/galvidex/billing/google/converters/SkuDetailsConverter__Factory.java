/*
 * Builds a SkuDetailsConverter for Toothpick through its no-argument constructor, in whatever
 * scope asks for it, and sets no singleton, scope or release flags, so nothing here makes
 * Toothpick cache the instance.
 */
package com.galvidex.billing.google.converters;

import toothpick.Factory;
import toothpick.Scope;

public final class SkuDetailsConverter__Factory implements Factory<SkuDetailsConverter> {
  @Override
  public SkuDetailsConverter createInstance(Scope scope) {
    return new SkuDetailsConverter();
  }

  /**
   * Returning the caller's scope unchanged means the converter is not pinned to the root scope or
   * to any named scope.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
