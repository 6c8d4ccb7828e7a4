/*
 * Fills the dependency fields of a LegacyContactDetailsFragment from a Toothpick Scope. inject
 * first hands the target to the PingerFragment injector so the inherited fields are set. It then
 * looks up each of this class's own fields by type in the same scope and assigns it. Every lookup
 * goes through the one scope passed in, so the fragment gets whatever that scope and its parents
 * bind for each type.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.util.AttachmentActionListener;
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler;
import com.galvidex.textfree.call.util.clientdb.DatabaseHandler;
import com.galvidex.textfree.call.util.helpers.NameHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.utilities.AddressUtils;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.navigation.NativeEmailNavigator;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.validation.ValidationUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LegacyContactDetailsFragment__MemberInjector implements MemberInjector<LegacyContactDetailsFragment> {
  /**
   * Built once with this injector and reused on every inject call to fill the fields at the
   * PingerFragment level.
   */
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override public void inject(LegacyContactDetailsFragment target, Scope scope) {
    // Runs before the subclass assignments so that both levels are filled when inject returns;
    // without it the inherited fields would stay unset by injection.
    superMemberInjector.inject(target, scope);
    // A lookup can throw when the scope has no way to supply the type, and that exception ends
    // inject with this and every later field unassigned.
    target.databaseHandler = (DatabaseHandler) scope.getInstance(DatabaseHandler.class);
    target.phoneNumberHelper = (PhoneNumberHelper) scope.getInstance(PhoneNumberHelper.class);
    target.validationUtils = (ValidationUtils) scope.getInstance(ValidationUtils.class);
    target.phoneNumberValidator = (PhoneNumberValidator) scope.getInstance(PhoneNumberValidator.class);
    target.addressUtils = (AddressUtils) scope.getInstance(AddressUtils.class);
    target.navigationHelper = (NavigationHelper) scope.getInstance(NavigationHelper.class);
    // No cast is needed because Scope.getInstance returns the type named by its Class argument, so
    // this line behaves like the cast lines around it.
    target.nabHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.NabHelper.class);
    target.nativeEmailNavigator = (NativeEmailNavigator) scope.getInstance(NativeEmailNavigator.class);
    // profile keeps the UserProfile object the scope returns at injection time, and later
    // rebinding in the scope does not reach this field.
    target.profile = (UserProfile) scope.getInstance(UserProfile.class);
    target.dialogHelper = (DialogHelper) scope.getInstance(DialogHelper.class);
    target.requestPermissionGroupShowingDeniedAndRationaleDialogs = (RequestPermissionShowingDeniedAndRationaleDialogs) scope.getInstance(RequestPermissionShowingDeniedAndRationaleDialogs.class);
    target.textfreeGateway = (TextfreeGateway) scope.getInstance(TextfreeGateway.class);
    target.phoneNumberFormatter = (PhoneNumberFormatter) scope.getInstance(PhoneNumberFormatter.class);
    target.uiHandler = (UiHandler) scope.getInstance(UiHandler.class);
    target.nameHelper = (NameHelper) scope.getInstance(NameHelper.class);
    target.screenUtils = (ScreenUtils) scope.getInstance(ScreenUtils.class);
    // frameMetricsTrace is filled from the AttachmentActionListener binding, so a change to either
    // the field's type or this lookup must keep the two assignable for this line to compile.
    target.frameMetricsTrace = (AttachmentActionListener) scope.getInstance(AttachmentActionListener.class);
    target.pingerLogger = (PingerLogger) scope.getInstance(PingerLogger.class);
    target.conversationIntentProvider = (ConversationIntentProvider) scope.getInstance(ConversationIntentProvider.class);
    target.emergencyCallHandler = (EmergencyCallHandler) scope.getInstance(EmergencyCallHandler.class);
    target.viewModelFactory = (ViewModelFactory) scope.getInstance(ViewModelFactory.class);
  }
}
