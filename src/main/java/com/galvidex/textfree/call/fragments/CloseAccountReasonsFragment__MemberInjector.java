/*
 * Resolves the dependencies of a CloseAccountReasonsFragment from a Toothpick scope. Base
 * PingerFragment fields are injected first, then the reasons screen's own helpers, including its
 * CloseAccountReasonsViewModel, are fetched by class and written straight into the fragment.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.navigation.ActivityStarter;
import com.galvidex.textfree.call.util.ui.CloseAccountReasonsViewModel;
import com.galvidex.utilities.network.NetworkUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CloseAccountReasonsFragment__MemberInjector implements MemberInjector<CloseAccountReasonsFragment> {
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(CloseAccountReasonsFragment target, Scope scope) {
    // Inherited fields go first so the base class is fully set up before the subclass fields.
    superMemberInjector.inject(target, scope);
    target.pingerLogger = scope.getInstance(PingerLogger.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.networkUtils = scope.getInstance(NetworkUtils.class);
    // The view model comes from the scope like the other helpers, so its lifetime follows the
    // scope's binding for that class.
    target.closeAccountReasonsViewModel = scope.getInstance(CloseAccountReasonsViewModel.class);
    target.activityStarter = scope.getInstance(ActivityStarter.class);
    target.linkHelper = scope.getInstance(LinkHelper.class);
  }
}
