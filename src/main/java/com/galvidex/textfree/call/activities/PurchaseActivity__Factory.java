/*
 * Builds PurchaseActivity instances for the Toothpick injector: createInstance takes the scope,
 * creates the activity and lets PurchaseActivity__MemberInjector set its fields. Every annotation
 * query answers false, so the instance is neither scoped nor cached as a singleton.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("CAST_CAN_BE_OMITTED")
public final class PurchaseActivity__Factory implements Factory<PurchaseActivity> {
  private MemberInjector<PurchaseActivity> memberInjector =
      new PurchaseActivity__MemberInjector();

  @Override
  public PurchaseActivity createInstance(Scope scope) {
    // The scope comes back unchanged, so lookups use the caller's scope.
    scope = (Scope) getTargetScope(scope);
    PurchaseActivity purchaseActivity = new PurchaseActivity();
    memberInjector.inject(purchaseActivity, scope);
    return purchaseActivity;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
