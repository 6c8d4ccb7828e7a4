/*
 * Supplies Toothpick with a DynamicPurchaseInAppConverter made by its no-argument constructor,
 * taking nothing from the scope.
 */
package com.galvidex.common.braze.purchase;

import toothpick.Factory;
import toothpick.Scope;

public final class DynamicPurchaseInAppConverter__Factory implements Factory<DynamicPurchaseInAppConverter> {
  @Override
  public DynamicPurchaseInAppConverter createInstance(Scope scope) {
    return new DynamicPurchaseInAppConverter();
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
    // With no scope or singleton flag set, Toothpick caches nothing here, so each lookup gets a
    // fresh converter.
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
