/*
 * Fills an ActiveCallFragment's dependency fields from a scope. The base AbstractCallFragment
 * fields go first, through a base-class injector, and then twenty-eight fields of the active call
 * screen, each assigned straight from scope.getInstance. The fragment factory calls inject once,
 * right after construction. The direct assignments need the target fields to be reachable from
 * this package, not private.
 */
package com.galvidex.textfree.call.fragments.calls;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.ads.opportunities.ActiveCallAdOpportunityHandler;
import com.galvidex.common.store.preferences.AdsAfterCallPreferences;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.ClassOfServicesPreferences;
import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.common.store.preferences.VoicePreferences;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.AbstractCallFragment;
import com.galvidex.textfree.call.fragments.base.AbstractCallFragment__MemberInjector;
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil;
import com.galvidex.textfree.call.util.CallCouldNotConnectDialogAction;
import com.galvidex.textfree.call.util.calling.CallSoundStreamBinder;
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler;
import com.galvidex.textfree.call.util.calling.SipRegistrationController;
import com.galvidex.textfree.call.util.helpers.CallSummaryScreenStarter;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.navigation.NativeSettingsNavigator;
import com.galvidex.utilities.network.CarrierNetworkUtils;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.CountryCodeFromPhoneNumber;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.validation.ValidationUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ActiveCallFragment__MemberInjector implements MemberInjector<ActiveCallFragment> {
  /**
   * Delegates base-class fields to the base injector, so this class lists only the fields the
   * active call fragment adds. A change to the base fields needs no change here.
   */
  private MemberInjector<AbstractCallFragment> superMemberInjector = new AbstractCallFragment__MemberInjector();

  @Override
  public void inject(ActiveCallFragment target, Scope scope) {
    // Base-class fields are filled before any subclass field. Each assignment below overwrites
    // whatever value the field held before.
    this.superMemberInjector.inject(target, scope);
    target.voiceManager = scope.getInstance(VoiceManager.class);
    // Five preference stores come from the scope: class-of-service, communication, ads-after-call
    // and voice preferences here, and application preferences further down.
    target.classOfServicesPreferences = scope.getInstance(ClassOfServicesPreferences.class);
    target.communicationPreferences = scope.getInstance(CommunicationPreferences.class);
    target.adsAfterCallPreferences = scope.getInstance(AdsAfterCallPreferences.class);
    target.voicePreferences = scope.getInstance(VoicePreferences.class);
    // Phone number helpers are spread through the list: the helper here, the validator just below,
    // and the formatter and country-code lookup further down.
    target.phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    target.callSummaryScreenStarter = scope.getInstance(CallSummaryScreenStarter.class);
    target.phoneNumberValidator = scope.getInstance(PhoneNumberValidator.class);
    target.validationUtils = scope.getInstance(ValidationUtils.class);
    target.uiHandler = scope.getInstance(UiHandler.class);
    target.applicationPreferences = scope.getInstance(ApplicationPreferences.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    // The TFService instance goes into the field named pingerService. The field name and the
    // requested type differ, so a search for the type will not find this field by name.
    target.pingerService = scope.getInstance(TFService.class);
    // Network state is injected twice: general NetworkUtils here and CarrierNetworkUtils further
    // down.
    target.networkUtils = scope.getInstance(NetworkUtils.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.nativeSettingsNavigator = scope.getInstance(NativeSettingsNavigator.class);
    target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
    target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
    target.countryCodeFromPhoneNumber = scope.getInstance(CountryCodeFromPhoneNumber.class);
    target.pingerDateUtils = scope.getInstance(PingerDateUtils.class);
    target.emergencyCallHandler = scope.getInstance(EmergencyCallHandler.class);
    target.sipRegistrationController = scope.getInstance(SipRegistrationController.class);
    target.dataWarehouseLogUtil = scope.getInstance(DataWarehouseLogUtil.class);
    target.carrierNetworkUtils = scope.getInstance(CarrierNetworkUtils.class);
    target.callCouldNotConnectDialogAction = scope.getInstance(CallCouldNotConnectDialogAction.class);
    target.callSoundStreamBinder = scope.getInstance(CallSoundStreamBinder.class);
    // The ad opportunity handler is requested by its concrete ActiveCallAdOpportunityHandler type,
    // so the scope must be able to supply that class itself.
    target.adOpportunityHandler = scope.getInstance(ActiveCallAdOpportunityHandler.class);
    target.linkHelper = scope.getInstance(LinkHelper.class);
  }
}
