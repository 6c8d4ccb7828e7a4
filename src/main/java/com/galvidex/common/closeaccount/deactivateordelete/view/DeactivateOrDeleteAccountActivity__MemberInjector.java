/*
 * Fills four fields of a DeactivateOrDeleteAccountActivity from a Toothpick scope: the activity
 * starter, Play Store navigator, navigation helper and view-model factory, each looked up by
 * class.
 */
package com.galvidex.common.closeaccount.deactivateordelete.view;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeactivateOrDeleteAccountActivity__MemberInjector implements MemberInjector<com.galvidex.common.closeaccount.deactivateordelete.view.DeactivateOrDeleteAccountActivity> {
  @Override
  public void inject(com.galvidex.common.closeaccount.deactivateordelete.view.DeactivateOrDeleteAccountActivity target,
      Scope scope) {
    // Fields are assigned directly, so they must be reachable from this package rather than
    // private.
    target.activityStarter = scope.getInstance(com.galvidex.textfree.call.util.navigation.ActivityStarter.class);
    target.playStoreNavigator = scope.getInstance(com.galvidex.textfree.call.navigation.PlayStoreNavigator.class);
    target.navigationHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.NavigationHelper.class);
    target.viewModelFactory = scope.getInstance(com.galvidex.base.viewmodel.ViewModelFactory.class);
  }
}
