package com.galvidex.textfree.call.registration.view;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Fills the fragment's injected fields from one scope, looking each up by its declared type.
 */
public final class RegisterWithEmailFragment__MemberInjector implements MemberInjector<com.galvidex.textfree.call.registration.view.RegisterWithEmailFragment> {
  private MemberInjector<com.galvidex.textfree.call.fragments.base.PingerFragment> superMemberInjector = new com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector();

  @Override @SuppressWarnings("unchecked")
  public void inject(com.galvidex.textfree.call.registration.view.RegisterWithEmailFragment target, Scope scope) {
    // PingerFragment's fields are filled first, so they are set before any field below.
    this.superMemberInjector.inject(target, scope);
    // Fields are assigned one at a time in this order. If a lookup throws, every field after it
    // stays unset.
    target.reservedNumberController = scope.getInstance(com.galvidex.textfree.call.app.reservenumber.ReservedNumberController.class);
    target.dnxFlowPreferences = scope.getInstance(com.galvidex.common.store.preferences.DnxFlowPreferences.class);
    target.uiHandler = scope.getInstance(com.galvidex.textfree.call.util.helpers.UiHandler.class);
    target.navigationHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.NavigationHelper.class);
    target.areaCodeIntentProvider = scope.getInstance(com.galvidex.textfree.call.registration.view.AreaCodeIntentProvider.class);
    target.activityStarter = scope.getInstance(com.galvidex.textfree.call.util.navigation.ActivityStarter.class);
    target.persistentApplicationPreferences = scope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences.class);
    target.applicationPreferences = scope.getInstance(com.galvidex.common.store.preferences.ApplicationPreferences.class);
    target.profile = scope.getInstance(com.galvidex.common.beans.UserProfile.class);
    target.dialogHelper = scope.getInstance(com.galvidex.base.ui.dialog.DialogHelper.class);
    target.permissionChecker = scope.getInstance(com.galvidex.permissions.PermissionChecker.class);
    // pingerService is declared as TFService and receives that binding.
    target.pingerService = scope.getInstance(com.galvidex.textfree.call.app.TFService.class);
    target.networkUtils = scope.getInstance(com.galvidex.utilities.network.NetworkUtils.class);
    target.pingerAccountManager = scope.getInstance(com.galvidex.textfree.call.util.helpers.PingerAccountManager.class);
    target.permissionPreferences = scope.getInstance(com.galvidex.common.store.preferences.PermissionPreferences.class);
    target.textfreeGateway = scope.getInstance(com.galvidex.textfree.call.db.textfree.TextfreeGateway.class);
    target.errorMessageSetter = scope.getInstance(com.galvidex.textfree.call.util.validation.ErrorMessageSetter.class);
    target.phoneNumberFormatter = scope.getInstance(com.galvidex.utilities.phonenumber.PhoneNumberFormatter.class);
    target.profileUpdater = scope.getInstance(com.galvidex.textfree.call.util.ProfileUpdater.class);
    target.keyboardUtils = scope.getInstance(com.galvidex.utilities.keyboard.KeyboardUtils.class);
    // doesGoogleThinkWeHaveAnySubscription holds the CheckSubscriptionUseCase instance from the
    // scope. The same type is also passed to RegisterWithEmailViewModel's constructor.
    target.doesGoogleThinkWeHaveAnySubscription = scope.getInstance(com.galvidex.textfree.call.subscriptions.domain.usecases.CheckSubscriptionUseCase.class);
    target.colorProvider = scope.getInstance(app.ui.ColorProvider.class);
    target.firebaseAnalyticsEventsLogger = scope.getInstance(com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger.class);
    // viewModelFactory comes from the same scope as the fields around it.
    target.viewModelFactory = scope.getInstance(com.galvidex.base.viewmodel.ViewModelFactory.class);
    target.linkHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.LinkHelper.class);
    target.sdkChecker = scope.getInstance(com.galvidex.base.util.SdkChecker.class);
    target.loginIntentFactory = scope.getInstance(login.LoginIntentFactory.class);
    target.reCaptchaClientProvider = scope.getInstance(recaptcha.ReCaptchaClientProvider.class);
    target.registerReservedNumber = scope.getInstance(com.galvidex.textfree.call.registration.domain.usecases.RegisterReservedNumber.class);
    // mainNavigation receives the HomeScreenNavigator binding.
    target.mainNavigation = scope.getInstance(navigation.HomeScreenNavigator.class);
    target.registrationLogFlow = scope.getInstance(com.galvidex.textfree.call.onboarding.RegistrationLogFlow.class);
  }
}
