/*
 * Fills the injected fields of GetMinutesFragment from a Toothpick scope. Injection starts at the
 * base class: the PingerFragment injector sets that class's fields, then each of the fragment's
 * fifteen injected fields is assigned directly from scope.getInstance. Direct assignment works
 * because those fields are package-private and this class sits in the same package.
 */
package com.galvidex.textfree.call.getminutes.view;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.app.GlobalDialogChannel;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.billing.PingerBillingClient;
import com.galvidex.textfree.call.billing.ProductDao;
import com.galvidex.textfree.call.billing.v3.PurchaseDialogCallback;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.util.googleplayservices.GoogleApiAvailabilityProvider;
import com.galvidex.textfree.call.util.googleplayservices.GooglePlayServicesChecker;
import com.galvidex.textfree.call.util.helpers.AccountUtils;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.NativeSettingsStarter;
import com.galvidex.textfree.call.voice.managers.VoiceManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GetMinutesFragment__MemberInjector implements MemberInjector<GetMinutesFragment> {
  /**
   * Held once and reused, so every inject call delegates to the same base-class injector.
   */
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(GetMinutesFragment target, Scope scope) {
    // Base-class fields are set before the subclass fields, from the same scope.
    this.superMemberInjector.inject(target, scope);
    // The fragment never null-checks these fields before use, so every binding here has to resolve
    // to an instance.
    target.accountUtils = scope.getInstance(AccountUtils.class);
    target.googlePlayServicesChecker = scope.getInstance(GooglePlayServicesChecker.class);
    target.googleApiAvailabilityProvider = scope.getInstance(GoogleApiAvailabilityProvider.class);
    target.voiceManager = scope.getInstance(VoiceManager.class);
    target.uiHandler = scope.getInstance(UiHandler.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.crashlyticsLogger = scope.getInstance(CrashlyticsLogger.class);
    target.productDao = scope.getInstance(ProductDao.class);
    target.pingerBillingClient = scope.getInstance(PingerBillingClient.class);
    target.nativeSettingsStarter = scope.getInstance(NativeSettingsStarter.class);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    target.startPurchaseUseCase = scope.getInstance(PurchaseDialogCallback.class);
    target.globalDialogChannel = scope.getInstance(GlobalDialogChannel.class);
  }
}
