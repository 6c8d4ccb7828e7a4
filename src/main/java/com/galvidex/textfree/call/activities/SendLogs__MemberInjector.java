/*
 * Fills SendLogs' injected fields. inject runs TFActivity__MemberInjector for the base-class
 * fields, then sets the validation helper and dialog helper from the same scope.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;
import com.galvidex.utilities.validation.ValidationUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("CAST_CAN_BE_OMITTED")
public final class SendLogs__MemberInjector implements MemberInjector<SendLogs> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(SendLogs target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.validationUtils = scope.getInstance(ValidationUtils.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
  }
}
