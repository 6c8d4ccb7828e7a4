/*
 * Fills ViewLogs' injected fields from a Toothpick scope: TFActivity's fields are injected first
 * through that class's own injector, then dialogHelper is set from the scope's DialogHelper
 * binding.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ViewLogs__MemberInjector implements MemberInjector<ViewLogs> {
  private MemberInjector<TFActivity> superMemberInjector =
      new TFActivity__MemberInjector();

  @Override
  public void inject(ViewLogs target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
  }
}
