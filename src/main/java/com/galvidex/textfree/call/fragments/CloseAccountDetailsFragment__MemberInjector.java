/*
 * Fills the injected fields of a CloseAccountDetailsFragment from a Toothpick scope. It first
 * delegates to the PingerFragment injector for inherited fields, then resolves each of the
 * subclass's own dependencies by class.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.util.helpers.FeedbackEmailCreator;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.ui.TextViewLinksCreator;
import com.galvidex.textfree.call.zendesk.ZendeskMessageStarter;
import com.galvidex.utilities.network.NetworkUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CloseAccountDetailsFragment__MemberInjector implements MemberInjector<CloseAccountDetailsFragment> {
  /**
   * Sets the fields declared in PingerFragment, so one inject call covers both the base class and
   * the subclass.
   */
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(CloseAccountDetailsFragment target, Scope scope) {
    // Runs before the subclass assignments so inherited fields are already in place; each
    // getInstance below resolves the binding for that class in the given scope.
    superMemberInjector.inject(target, scope);
    // The fields are assigned directly, so in the fragment they must stay non-private and in this
    // package.
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.pingerLogger = scope.getInstance(PingerLogger.class);
    target.feedbackEmailCreator = scope.getInstance(FeedbackEmailCreator.class);
    target.analyticsWrapper = scope.getInstance(AnalyticsWrapper.class);
    target.textViewLinksCreator = scope.getInstance(TextViewLinksCreator.class);
    target.zendeskMessageStarter = scope.getInstance(ZendeskMessageStarter.class);
    target.networkUtils = scope.getInstance(NetworkUtils.class);
  }
}
