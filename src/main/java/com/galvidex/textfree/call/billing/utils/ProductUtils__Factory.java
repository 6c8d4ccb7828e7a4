/*
 * Tells the Toothpick injector how to build a ProductUtils with its no-argument constructor. All
 * five annotation flags answer false, so the injector treats the type as unscoped: it neither
 * caches the object as a singleton nor releases it, and each injection gets a fresh one.
 */
package com.galvidex.textfree.call.billing.utils;

import toothpick.Factory;
import toothpick.Scope;

public final class ProductUtils__Factory implements Factory<ProductUtils> {
  @Override
  public ProductUtils createInstance(Scope scope) {
    return new ProductUtils();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
