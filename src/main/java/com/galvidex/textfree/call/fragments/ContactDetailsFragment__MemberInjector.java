/*
 * Fills the injected fields of a ContactDetailsFragment from a Toothpick scope. The inject method
 * first passes the same target and scope to the PingerFragment injector so that inherited fields
 * are set. It then assigns each field this fragment declares by asking the scope for an instance
 * of that field's type. The fields are written directly rather than through setters, so none of
 * them can be private. Until inject has run, every one of these fields on the fragment is still
 * null.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.util.FrameMetricsTrace;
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

/**
 * Registry to create and inject members into instances of {@link ContactDetailsFragment}.
 * Injection members from its super class as well.
 */
public final class ContactDetailsFragment__MemberInjector implements MemberInjector<ContactDetailsFragment> {
  /**
   * Injector for the PingerFragment superclass, created once per instance of this injector and
   * reused on every inject call; it covers only fields declared in that superclass.
   */
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override public void inject(ContactDetailsFragment target, Scope scope) {
    // Runs before the assignments below, so the inherited fields are filled along with the ones
    // this class declares in a single inject call.
    this.superMemberInjector.inject(target, scope);
    // Each getInstance call looks up the binding for the given class in the scope. If any lookup
    // throws, the exception ends inject at that point, and every assignment after it is skipped,
    // leaving those fields null.
    target.databaseHandler = scope.getInstance(DatabaseHandler.class);
    target.phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    target.validationUtils = scope.getInstance(ValidationUtils.class);
    target.phoneNumberValidator = scope.getInstance(PhoneNumberValidator.class);
    target.addressUtils = scope.getInstance(AddressUtils.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.nativeEmailNavigator = scope.getInstance(NativeEmailNavigator.class);
    // The profile is injected like any other dependency; whether it is the same object other
    // classes receive depends on how the scope binds UserProfile.
    target.profile = scope.getInstance(UserProfile.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.permissionHelper = scope.getInstance(PermissionHelper.class);
    target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
    target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
    target.uiHandler = scope.getInstance(UiHandler.class);
    target.nameHelper = scope.getInstance(NameHelper.class);
    target.screenUtils = scope.getInstance(ScreenUtils.class);
    target.frameMetricsTrace = scope.getInstance(FrameMetricsTrace.class);
    target.pingerLogger = scope.getInstance(PingerLogger.class);
    target.conversationIntentProvider = scope.getInstance(ConversationIntentProvider.class);
    target.emergencyCallHandler = scope.getInstance(EmergencyCallHandler.class);
    // The factory is stored as it comes from the scope, so the fragment can build its view models
    // with the bindings in that scope.
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
  }
}
