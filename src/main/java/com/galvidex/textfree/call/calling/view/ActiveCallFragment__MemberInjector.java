/*
 * Fills the dependency fields of an ActiveCallFragment from a Toothpick Scope. The parent-class
 * injector runs first, so the fields set through AbstractCallFragment are filled before the ones
 * listed here. Each field below is then assigned by asking that same scope for an instance of the
 * field's declared type. Which instance the fragment receives for a type depends on the scope's
 * bindings, not on this class.
 */
package com.galvidex.textfree.call.calling.view;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ActiveCallFragment__MemberInjector implements MemberInjector<ActiveCallFragment> {
  /**
   * Parent-class injector, created once per injector instance and reused on each inject call, so
   * the parent's fields are handled there rather than repeated below.
   */
  private MemberInjector<AbstractCallFragment> superMemberInjector = new AbstractCallFragment__MemberInjector();

  @Override 
  public void inject(ActiveCallFragment target, Scope scope) {
    // Runs before the subclass assignments, so the parent's injected members are set first;
    // without it those members would stay unset, since none of the lines below touch them.
    this.superMemberInjector.inject(target, scope);
    // Each lookup is keyed by the field's class, so fields of the same type would all receive
    // whatever the scope provides for that single key.
    target.voiceManager = (com.galvidex.textfree.call.voice.managers.VoiceManager) scope.getInstance(com.galvidex.textfree.call.voice.managers.VoiceManager.class);
    target.classOfServicesPreferences = (com.galvidex.common.store.preferences.ClassOfServicesPreferences) scope.getInstance(com.galvidex.common.store.preferences.ClassOfServicesPreferences.class);
    target.communicationPreferences = (com.galvidex.common.store.preferences.CommunicationPreferences) scope.getInstance(com.galvidex.common.store.preferences.CommunicationPreferences.class);
    target.callSummaryPreferences = (com.galvidex.common.store.preferences.CallSummaryPreferences) scope.getInstance(com.galvidex.common.store.preferences.CallSummaryPreferences.class);
    target.voicePreferences = (com.galvidex.common.store.preferences.VoicePreferences) scope.getInstance(com.galvidex.common.store.preferences.VoicePreferences.class);
    target.phoneNumberHelper = (com.galvidex.textfree.call.util.helpers.PhoneNumberHelper) scope.getInstance(com.galvidex.textfree.call.util.helpers.PhoneNumberHelper.class);
    target.callSummaryScreenStarter = (com.galvidex.textfree.call.util.helpers.CallSummaryScreenStarter) scope.getInstance(com.galvidex.textfree.call.util.helpers.CallSummaryScreenStarter.class);
    target.phoneNumberValidator = (com.galvidex.utilities.phonenumber.PhoneNumberValidator) scope.getInstance(com.galvidex.utilities.phonenumber.PhoneNumberValidator.class);
    target.validationUtils = (com.galvidex.utilities.validation.ValidationUtils) scope.getInstance(com.galvidex.utilities.validation.ValidationUtils.class);
    target.applicationPreferences = (com.galvidex.common.store.preferences.ApplicationPreferences) scope.getInstance(com.galvidex.common.store.preferences.ApplicationPreferences.class);
    target.dialogHelper = (com.galvidex.base.ui.dialog.DialogHelper) scope.getInstance(com.galvidex.base.ui.dialog.DialogHelper.class);
    // The field named pingerService is filled from the TFService binding, so search by the type,
    // not the field name, when tracing where it comes from.
    target.pingerService = (com.galvidex.textfree.call.app.TFService) scope.getInstance(com.galvidex.textfree.call.app.TFService.class);
    target.networkUtils = (com.galvidex.utilities.network.NetworkUtils) scope.getInstance(com.galvidex.utilities.network.NetworkUtils.class);
    target.permissionChecker = (com.galvidex.permissions.PermissionChecker) scope.getInstance(com.galvidex.permissions.PermissionChecker.class);
    target.requestPermissionShowingRationaleDialog = (com.galvidex.permissions.usecases.RequestPermissionShowingRationaleDialog) scope.getInstance(com.galvidex.permissions.usecases.RequestPermissionShowingRationaleDialog.class);
    target.nativeSettingsNavigator = (com.galvidex.utilities.navigation.NativeSettingsNavigator) scope.getInstance(com.galvidex.utilities.navigation.NativeSettingsNavigator.class);
    target.phoneNumberFormatter = (com.galvidex.utilities.phonenumber.PhoneNumberFormatter) scope.getInstance(com.galvidex.utilities.phonenumber.PhoneNumberFormatter.class);
    target.countryCodeFromPhoneNumber = (com.galvidex.utilities.phonenumber.CountryCodeFromPhoneNumber) scope.getInstance(com.galvidex.utilities.phonenumber.CountryCodeFromPhoneNumber.class);
    target.pingerDateUtils = (com.galvidex.utilities.date.PingerDateUtils) scope.getInstance(com.galvidex.utilities.date.PingerDateUtils.class);
    target.emergencyCallHandler = (com.galvidex.textfree.call.util.calling.EmergencyCallHandler) scope.getInstance(com.galvidex.textfree.call.util.calling.EmergencyCallHandler.class);
    target.sipRegistrationController = (com.galvidex.textfree.call.util.calling.SipRegistrationController) scope.getInstance(com.galvidex.textfree.call.util.calling.SipRegistrationController.class);
    target.dataWarehouseLogUtil = (com.galvidex.textfree.call.logging.DataWarehouseLogUtil) scope.getInstance(com.galvidex.textfree.call.logging.DataWarehouseLogUtil.class);
    target.carrierNetworkUtils = (com.galvidex.utilities.network.CarrierNetworkUtils) scope.getInstance(com.galvidex.utilities.network.CarrierNetworkUtils.class);
    target.callCouldNotConnectDialogAction = (com.galvidex.textfree.call.util.CallCouldNotConnectDialogAction) scope.getInstance(com.galvidex.textfree.call.util.CallCouldNotConnectDialogAction.class);
    target.callSoundStreamBinder = (com.galvidex.textfree.call.util.calling.CallSoundStreamBinder) scope.getInstance(com.galvidex.textfree.call.util.calling.CallSoundStreamBinder.class);
    target.adOpportunityHandler = (com.galvidex.common.ads.opportunities.ActiveCallAdOpportunityHandler) scope.getInstance(com.galvidex.common.ads.opportunities.ActiveCallAdOpportunityHandler.class);
    target.linkHelper = (com.galvidex.textfree.call.util.helpers.LinkHelper) scope.getInstance(com.galvidex.textfree.call.util.helpers.LinkHelper.class);
    // The field name here differs slightly from its type name, so look up the
    // RequestPermissionShowingDeniedAndRationaleDialogs binding when tracing it.
    target.requestPermissionGroupShowingDeniedAndRationaleDialogs = (com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs) scope.getInstance(com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs.class);
    // Only the fields listed in this method are set, so a new @Inject field in ActiveCallFragment
    // needs a matching line here or it stays null.
    target.sdkChecker = (com.galvidex.base.util.SdkChecker) scope.getInstance(com.galvidex.base.util.SdkChecker.class);
  }
}
