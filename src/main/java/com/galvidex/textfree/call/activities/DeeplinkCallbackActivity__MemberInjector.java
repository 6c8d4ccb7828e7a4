/*
 * Injects a DeeplinkCallbackActivity: TFActivity's inherited fields first, then a single field
 * from the scope.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeeplinkCallbackActivity__MemberInjector implements MemberInjector<com.galvidex.textfree.call.activities.DeeplinkCallbackActivity> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(com.galvidex.textfree.call.activities.DeeplinkCallbackActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    // The field startPurchaseUseCase is filled with the scope's PurchaseDialogCallback binding;
    // field name and looked-up type differ.
    target.startPurchaseUseCase = scope.getInstance(com.galvidex.textfree.call.billing.v3.PurchaseDialogCallback.class);
  }
}
