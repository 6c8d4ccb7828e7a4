/*
 * Injects a CallStatisticsActivity. The TFActivity injector fills the inherited fields first, then
 * communicationPreferences is read from the scope by its class; onCreate needs it to load the last
 * call's statistics.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Members injector for {@code com.galvidex.textfree.call.activities.CallStatisticsActivity}. */
public final class CallStatisticsActivity__MemberInjector implements MemberInjector<CallStatisticsActivity> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(CallStatisticsActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.communicationPreferences = scope.getInstance(CommunicationPreferences.class);
  }
}
