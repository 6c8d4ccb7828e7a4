/*
 * Fills a ContactDetailsActivity's @Inject fields from a Toothpick scope. The TFActivity injector
 * first handles the inherited fields, then the four fields declared in the activity are looked up
 * by class and assigned directly.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactDetailsActivity__MemberInjector implements MemberInjector<com.galvidex.textfree.call.activities.ContactDetailsActivity> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(com.galvidex.textfree.call.activities.ContactDetailsActivity target, Scope scope) {
    // Inherited fields are injected before this class's own, so superclass dependencies are
    // already present when the subclass fields are filled.
    superMemberInjector.inject(target, scope);
    target.contactBlockingHandler = scope.getInstance(com.galvidex.textfree.call.contacts.ContactBlockingHandler.class);
    target.contactBlockingDialogController = scope.getInstance(com.galvidex.textfree.call.util.dialog.ContactBlockingDialogController.class);
    target.toaster = scope.getInstance(com.galvidex.base.util.Toaster.class);
    target.dialogHelper = scope.getInstance(com.galvidex.base.ui.dialog.DialogHelper.class);
  }
}
