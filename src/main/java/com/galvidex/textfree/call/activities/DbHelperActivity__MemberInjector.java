/*
 * Injects a DbHelperActivity by running the TFActivity injector for inherited fields, then
 * assigning sdCardHandler, databaseNameProvider and toaster from scope lookups by class.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DbHelperActivity__MemberInjector implements MemberInjector<com.galvidex.textfree.call.activities.DbHelperActivity> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(com.galvidex.textfree.call.activities.DbHelperActivity target, Scope scope) {
    // The inherited fields are set before this class's three fields.
    superMemberInjector.inject(target, scope);
    target.sdCardHandler = scope.getInstance(com.galvidex.textfree.call.util.file.SDCardHandler.class);
    target.databaseNameProvider = scope.getInstance(com.galvidex.common.db.DatabaseNameProvider.class);
    target.toaster = scope.getInstance(com.galvidex.base.util.Toaster.class);
  }
}
