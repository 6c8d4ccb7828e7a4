/*
 * Supplies Toothpick with a DynamicPurchaseInAppMessageHandler, passing it a
 * DynamicPurchaseInAppConverter and the BrazeInAppMessageManager. The handler and both inputs are
 * resolved in the root scope, and the scope and singleton flags make Toothpick keep that one
 * handler for later requests.
 */
package com.galvidex.common.braze.purchase;

import com.braze.ui.inappmessage.BrazeInAppMessageManager;

import toothpick.Factory;
import toothpick.Scope;

public final class DynamicPurchaseInAppMessageHandler__Factory implements Factory<DynamicPurchaseInAppMessageHandler> {
  @Override
  public Scope getTargetScope(Scope scope) {
    // Sends creation to the root scope whichever scope asked, so the single handler and its
    // dependencies live there.
    return scope.getRootScope();
  }

  @Override
  public DynamicPurchaseInAppMessageHandler createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The converter binding is unscoped, so this handler receives its own converter instance.
    DynamicPurchaseInAppConverter param1 = targetScope.getInstance(DynamicPurchaseInAppConverter.class);
    BrazeInAppMessageManager param2 = targetScope.getInstance(BrazeInAppMessageManager.class);
    return new DynamicPurchaseInAppMessageHandler(param1,param2);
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
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
