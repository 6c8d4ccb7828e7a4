/*
 * Injects a CallSummaryActivity by running the TFActivity injector on the target first, then
 * setting callSummaryPreferences from the scope; onCreate and onBackPressed both use it.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.common.store.preferences.CallSummaryPreferences;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Members injector for {@code com.galvidex.textfree.call.activities.CallSummaryActivity}. */
public final class CallSummaryActivity__MemberInjector implements MemberInjector<CallSummaryActivity> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(CallSummaryActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.callSummaryPreferences = scope.getInstance(CallSummaryPreferences.class);
  }
}
