/*
 * Fills each @Inject field of PurchaseFragment from a Toothpick scope, looking each dependency up
 * by its class. It writes package-private and protected fields directly, which keeps it in the
 * fragment's package. Fields without @Inject, such as viewModel, binding, callbacks and the
 * products, are left for the fragment's lifecycle methods to set. Injection must finish before
 * onAttach, which may log through pingerLogger, and before onViewCreated, which calls
 * requestService, pingerBillingClient and viewModelFactory.
 */
package com.galvidex.textfree.call.fragments;

import android.os.Handler;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.preferences.ClassOfServicesPreferences;
import com.galvidex.textfree.call.billing.PingerBillingClient;
import com.galvidex.textfree.call.billing.SubscriptionsDao;
import com.galvidex.textfree.call.billing.v3.PurchaseDialogCallback;
import com.galvidex.textfree.call.util.FeatureChecker;
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger;
import com.galvidex.textfree.call.util.googleplayservices.GoogleApiAvailabilityProvider;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.NativeSettingsStarter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PurchaseFragment__MemberInjector implements MemberInjector<PurchaseFragment> {
  @Override
  public void inject(PurchaseFragment target, Scope scope) {
    target.classOfServicesPreferences = scope.getInstance(ClassOfServicesPreferences.class);
    target.googleApiAvailabilityProvider = scope.getInstance(GoogleApiAvailabilityProvider.class);
    target.featureChecker = scope.getInstance(FeatureChecker.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.subscriptionsDao = scope.getInstance(SubscriptionsDao.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.pingerBillingClient = scope.getInstance(PingerBillingClient.class);
    target.pingerLogger = scope.getInstance(PingerLogger.class);
    target.firebaseAnalyticsEventsLogger = scope.getInstance(FirebaseAnalyticsEventsLogger.class);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    target.nativeSettingsStarter = scope.getInstance(NativeSettingsStarter.class);
    target.startPurchaseUseCase = scope.getInstance(PurchaseDialogCallback.class);
    target.requestService = scope.getInstance(RequestService.class);
    // Resolved by the plain android.os.Handler type, so whichever Handler the scope binds is the
    // one runSafely posts refresh work to.
    target.uiThreadHandler = scope.getInstance(Handler.class);
    target.uiHandler = scope.getInstance(UiHandler.class);
  }
}
