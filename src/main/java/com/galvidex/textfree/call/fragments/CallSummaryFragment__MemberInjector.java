/*
 * Toothpick member injector that assigns every injected field of CallSummaryFragment by looking up
 * each field's class in the given scope. It first runs PingerFragment__MemberInjector on the same
 * target and scope so that the inherited fields are filled as well. The injector writes the
 * package-private fields directly, which is why it must live in the same package as the fragment.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.Toaster;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.store.preferences.CallSummaryPreferences;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CallSummaryFragment__MemberInjector implements MemberInjector<CallSummaryFragment> {
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(CallSummaryFragment target, Scope scope) {
    // The superclass injector runs first so that inherited members, such as the requestService
    // used in onStart, are set before this class's own fields.
    superMemberInjector.inject(target, scope);
    // Each getInstance call resolves from the given scope; a type that the scope cannot supply
    // causes inject to fail before the remaining fields are set.
    target.callSummaryPreferences = scope.getInstance(CallSummaryPreferences.class);
    target.phoneNumberValidator = scope.getInstance(PhoneNumberValidator.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
    target.conversationIntentProvider = scope.getInstance(ConversationIntentProvider.class);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    target.requestPermissionGroupShowingDeniedAndRationaleDialogs = scope.getInstance(RequestPermissionShowingDeniedAndRationaleDialogs.class);
    target.toaster = scope.getInstance(Toaster.class);
    target.nabHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.NabHelper.class);
  }
}
