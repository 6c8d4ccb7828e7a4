/*
 * Builds a DynamicPurchaseHtmlInAppMessageActionHandler for Toothpick, handing it a
 * DynamicPurchaseInAppConverter taken from the scope that asked. Every annotation flag is false,
 * so Toothpick keeps no instance and makes a new handler on each request.
 */
package com.galvidex.common.braze.purchase;

import toothpick.Factory;
import toothpick.Scope;

public final class DynamicPurchaseHtmlInAppMessageActionHandler__Factory implements Factory<DynamicPurchaseHtmlInAppMessageActionHandler> {
  @Override
  public DynamicPurchaseHtmlInAppMessageActionHandler createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so the converter comes from the caller's own
    // scope, not the root.
    Scope targetScope = getTargetScope(scope);
    DynamicPurchaseInAppConverter param1 = targetScope.getInstance(DynamicPurchaseInAppConverter.class);
    return new DynamicPurchaseHtmlInAppMessageActionHandler(param1);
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
