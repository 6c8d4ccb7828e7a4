/*
 * Fills the fields of a ManageAutoReplyItemsFragment from a Toothpick Scope. The
 * AbstractManageItemsFragment injector runs first for the inherited fields. Then each of this
 * class's own fields is looked up by type in the same scope, in the order listed.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.store.preferences.ObriTraPreferences;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.fragments.base.AbstractManageItemsFragment;
import com.galvidex.textfree.call.fragments.base.AbstractManageItemsFragment__MemberInjector;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.helpers.AccountUtils;
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper;
import com.galvidex.textfree.call.util.helpers.InfobarController;
import com.galvidex.utilities.network.NetworkUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ManageAutoReplyItemsFragment__MemberInjector implements MemberInjector<ManageAutoReplyItemsFragment> {
  /**
   * Created once with this injector and reused for every target it injects.
   */
  private MemberInjector<AbstractManageItemsFragment> superMemberInjector = new AbstractManageItemsFragment__MemberInjector();

  @Override public void inject(ManageAutoReplyItemsFragment target, Scope scope) {
    // Base fields are set before the subclass ones; skipping this call leaves the
    // AbstractManageItemsFragment fields unset by injection.
    superMemberInjector.inject(target, scope);
    // A lookup that throws stops inject at that point, leaving that field and every one after it
    // unset.
    target.accountUtils = (AccountUtils) scope.getInstance(AccountUtils.class);
    target.networkUtils = (NetworkUtils) scope.getInstance(NetworkUtils.class);
    target.outOfOfficeHelper = (OutOfOfficeHelper) scope.getInstance(OutOfOfficeHelper.class);
    target.obriTraPreferences = (ObriTraPreferences) scope.getInstance(ObriTraPreferences.class);
    target.dialogHelper = (DialogHelper) scope.getInstance(DialogHelper.class);
    target.pingerService = (TFService) scope.getInstance(TFService.class);
    target.infobarController = (InfobarController) scope.getInstance(InfobarController.class);
    target.analyticsWrapper = (AnalyticsWrapper) scope.getInstance(AnalyticsWrapper.class);
    target.profileUpdater = (ProfileUpdater) scope.getInstance(ProfileUpdater.class);
  }
}
