/*
 * Fills PurchaseActivity's injected fields. inject runs PurchaseHandlerActivity__MemberInjector
 * for the superclass fields, then sets the purchase component provider and paywall title provider
 * from the same scope.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.common.paywall.FlavoredPaywallTitleProvider;
import com.galvidex.textfree.call.activities.base.PurchaseHandlerActivity;
import com.galvidex.textfree.call.activities.base.PurchaseHandlerActivity__MemberInjector;

import billing.component.PurchaseComponentProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("CAST_CAN_BE_OMITTED")
public final class PurchaseActivity__MemberInjector implements MemberInjector<PurchaseActivity> {
  private MemberInjector<PurchaseHandlerActivity> superMemberInjector =
      new PurchaseHandlerActivity__MemberInjector();

  @Override
  public void inject(PurchaseActivity target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    // The PurchaseComponentProvider instance goes into the field named purchaseScreenProvider,
    // whose name differs from its type.
    target.purchaseScreenProvider = scope.getInstance(PurchaseComponentProvider.class);
    target.flavoredPaywallTitleProvider =
        scope.getInstance(FlavoredPaywallTitleProvider.class);
  }
}
