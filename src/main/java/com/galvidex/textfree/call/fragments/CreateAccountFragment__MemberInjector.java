package com.galvidex.textfree.call.fragments;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.DnxFlowPreferences;
import com.galvidex.common.store.preferences.PermissionPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.common.store.preferences.persistent.PersistentSidelinePreferences;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.abtest.AbTestManager;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.app.reservenumber.ReservedNumberController;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.textfree.call.billing.BillingClient;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.logging.LogUtil;
import com.galvidex.textfree.call.logging.PingerAppboyLogger;
import com.galvidex.textfree.call.net.PingerRequestProvider;
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PingerAccountManager;
import com.galvidex.textfree.call.util.helpers.PingerStringUtils;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.validation.ErrorMessageSetter;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;

import app.ui.ColorProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Registry to create and inject members into instances of {@link CreateAccountFragment}.
 * Injection members from its super class as well.
 */
public final class CreateAccountFragment__MemberInjector implements MemberInjector<CreateAccountFragment> {
  /**
   * Fields declared on PingerFragment are injected by that class's injector. This class covers
   * only CreateAccountFragment's own fields.
   */
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override public void inject(CreateAccountFragment target, Scope scope) {
    // The superclass runs first, so base members are in place before the subclass fields are
    // assigned.
    this.superMemberInjector.inject(target, scope);
    // Every binding is looked up by the requested class, not by the field name. If getInstance
    // fails on any type, the fields assigned before it stay set and the later ones stay unset.
    target.reservedNumberController = scope.getInstance(ReservedNumberController.class);
    target.abTestManager = scope.getInstance(AbTestManager.class);
    target.pingerAppboyLogger = scope.getInstance(PingerAppboyLogger.class);
    target.logUtil = scope.getInstance(LogUtil.class);
    // The field dnsFlowPreferences receives whatever the scope binds to DnxFlowPreferences.
    target.dnsFlowPreferences = scope.getInstance(DnxFlowPreferences.class);
    // The nested SidelineAbTestingPreferences type is requested, not PersistentSidelinePreferences
    // itself. The two are separate bindings.
    target.persistentSidelineAbTestingPreferences = scope.getInstance(PersistentSidelinePreferences.SidelineAbTestingPreferences.class);
    target.persistentDevicePreferences = scope.getInstance(PersistentDevicePreferences.class);
    target.pingerStringUtils = scope.getInstance(PingerStringUtils.class);
    target.phoneNumberNormalizer = scope.getInstance(PhoneNumberNormalizer.class);
    target.uiHandler = scope.getInstance(UiHandler.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.persistentApplicationPreferences = scope.getInstance(PersistentApplicationPreferences.class);
    target.applicationPreferences = scope.getInstance(ApplicationPreferences.class);
    target.profile = scope.getInstance(UserProfile.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    // pingerService is bound through TFService.
    target.pingerService = scope.getInstance(TFService.class);
    target.networkUtils = scope.getInstance(NetworkUtils.class);
    target.pingerAccountManager = scope.getInstance(PingerAccountManager.class);
    target.permissionPreferences = scope.getInstance(PermissionPreferences.class);
    target.requestProvider = scope.getInstance(PingerRequestProvider.class);
    target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
    target.errorMessageSetter = scope.getInstance(ErrorMessageSetter.class);
    target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
    target.profileUpdater = scope.getInstance(ProfileUpdater.class);
    target.keyboardUtils = scope.getInstance(KeyboardUtils.class);
    // This is the BillingClient from com.galvidex.textfree.call.billing, as imported above, so its
    // binding must exist for that type.
    target.pingerBillingClient = scope.getInstance(BillingClient.class);
    // ColorProvider comes from the app.ui package.
    target.colorProvider = scope.getInstance(ColorProvider.class);
    target.firebaseAnalyticsEventsLogger = scope.getInstance(FirebaseAnalyticsEventsLogger.class);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    target.linkHelper = scope.getInstance(LinkHelper.class);
  }
}
