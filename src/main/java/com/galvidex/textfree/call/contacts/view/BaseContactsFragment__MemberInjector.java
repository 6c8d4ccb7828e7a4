/*
 * Fills the injected fields of a BaseContactsFragment from a Toothpick scope. It first runs the
 * SearchablePingerFragment injector, which in turn runs the PingerFragment injector, so fields
 * from the whole class chain are set. After that, it assigns this class's own fields by looking
 * each type up in the same scope. The fields are assigned directly, so they must stay visible to
 * this package.
 */
package com.galvidex.textfree.call.contacts.view;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs;
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.textfree.call.util.navigation.ConversationStarter;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.ShortCodeUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BaseContactsFragment__MemberInjector implements MemberInjector<BaseContactsFragment> {
  /**
   * Typed raw, so inject accepts the BaseContactsFragment target without a cast.
   */
  private MemberInjector superMemberInjector = new SearchablePingerFragment__MemberInjector();

  @Override
  public void inject(BaseContactsFragment target, Scope scope) {
    // Superclass fields are injected before this class's own fields, so all inherited dependencies
    // are already set by the time these assignments run.
    this.superMemberInjector.inject(target, scope);
    target.phoneNumberHelper = (PhoneNumberHelper) scope.getInstance(PhoneNumberHelper.class);
    target.shortCodeUtils = (ShortCodeUtils) scope.getInstance(ShortCodeUtils.class);
    // The field name and the resolved type differ; the lookup uses
    // RequestPermissionShowingDeniedAndRationaleDialogs.
    target.requestPermissionGroupShowingDeniedAndRationaleDialogs = (RequestPermissionShowingDeniedAndRationaleDialogs) scope.getInstance(RequestPermissionShowingDeniedAndRationaleDialogs.class);
    target.navigationHelper = (NavigationHelper) scope.getInstance(NavigationHelper.class);
    target.dialogHelper = (DialogHelper) scope.getInstance(DialogHelper.class);
    target.keyboardUtils = (KeyboardUtils) scope.getInstance(KeyboardUtils.class);
    target.textConverter = (TextConverter) scope.getInstance(TextConverter.class);
    target.phoneNumberFormatter = (PhoneNumberFormatter) scope.getInstance(PhoneNumberFormatter.class);
    target.permissionChecker = (PermissionChecker) scope.getInstance(PermissionChecker.class);
    target.conversationIntentProvider = (ConversationIntentProvider) scope.getInstance(ConversationIntentProvider.class);
    target.conversationStarter = (ConversationStarter) scope.getInstance(ConversationStarter.class);
    target.groupUtils = (GroupUtils) scope.getInstance(GroupUtils.class);
    target.viewModelFactory = (ViewModelFactory) scope.getInstance(ViewModelFactory.class);
    target.emergencyCallHandler = (EmergencyCallHandler) scope.getInstance(EmergencyCallHandler.class);
    // Each lookup goes to the same scope, so a type missing from it stops injection at that line,
    // leaving later fields unset.
    target.crashlyticsLogger = (CrashlyticsLogger) scope.getInstance(CrashlyticsLogger.class);
  }
}
