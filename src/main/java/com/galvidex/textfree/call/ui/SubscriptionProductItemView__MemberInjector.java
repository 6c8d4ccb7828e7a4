/*
 * Takes the BillingClient instance from the given Toothpick scope and assigns it to the view's
 * pingerBillingClient field.
 */
package com.galvidex.textfree.call.ui;

import com.galvidex.textfree.call.billing.BillingClient;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SubscriptionProductItemView__MemberInjector implements MemberInjector<SubscriptionProductItemView> {
  @Override public void inject(SubscriptionProductItemView target, Scope scope) {
    target.pingerBillingClient = scope.getInstance(BillingClient.class);
  }
}
