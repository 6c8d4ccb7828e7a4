/*
 * Sets every @Inject field of GetMinutesFragment from a Toothpick Scope. The PingerFragment
 * injector runs first for the inherited fields, and then each of this class's dependencies is
 * fetched from the scope by type and written to the matching package-visible field.
 * GetMinutesFragment__Factory calls this injector right after building the fragment, so these
 * fields are set before any lifecycle method that reads them.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.misadex.app.MisadexController;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.billing.BillingManager;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.util.dialog.DialogHelper;
import com.galvidex.textfree.call.util.googleplayservices.GoogleApiAvailabilityProvider;
import com.galvidex.textfree.call.util.googleplayservices.GooglePlayServicesChecker;
import com.galvidex.textfree.call.util.helpers.AccountUtils;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.network.NetworkUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GetMinutesFragment__MemberInjector implements MemberInjector<GetMinutesFragment> {
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(GetMinutesFragment target, Scope scope) {
    // Parent fields are filled first, so PingerFragment members, including anything that onAttach
    // uses, are in place when the subclass fields are assigned.
    this.superMemberInjector.inject(target, scope);
    target.accountUtils = scope.getInstance(AccountUtils.class);
    target.googlePlayServicesChecker = scope.getInstance(GooglePlayServicesChecker.class);
    target.googleApiAvailabilityProvider = scope.getInstance(GoogleApiAvailabilityProvider.class);
    target.voiceManager = scope.getInstance(VoiceManager.class);
    target.linkHelper = scope.getInstance(LinkHelper.class);
    target.networkUtils = scope.getInstance(NetworkUtils.class);
    target.uiHandler = scope.getInstance(UiHandler.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.crashlyticsLogger = scope.getInstance(CrashlyticsLogger.class);
    target.buildManager = scope.getInstance(BuildManager.class);
    target.billingManager = scope.getInstance(BillingManager.class);
    // The MisadexController instance is stored in the field named misadex, whose name differs from
    // its type.
    target.misadex = scope.getInstance(MisadexController.class);
  }
}
