/*
 * Injects a CloseAccountSubscriptionReminderFragment from a Toothpick scope. It runs the
 * PingerFragment injector for inherited fields first, then sets the activity starter, analytics
 * wrapper and Play Store navigator by class lookup.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.textfree.call.analytics.AnalyticsWrapper;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.navigation.PlayStoreNavigator;
import com.galvidex.textfree.call.util.navigation.ActivityStarter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CloseAccountSubscriptionReminderFragment__MemberInjector implements MemberInjector<CloseAccountSubscriptionReminderFragment> {
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(CloseAccountSubscriptionReminderFragment target, Scope scope) {
    // Base class fields are set before the subclass fields.
    superMemberInjector.inject(target, scope);
    target.activityStarter = scope.getInstance(ActivityStarter.class);
    target.analyticsWrapper = scope.getInstance(AnalyticsWrapper.class);
    target.playStoreNavigator = scope.getInstance(PlayStoreNavigator.class);
  }
}
