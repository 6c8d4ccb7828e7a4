/*
 * Fills the dependency fields of a NewMessageFragment from a Toothpick scope: it first delegates
 * to the AbstractContactsFragment injector for inherited fields, then assigns the fragment's own
 * fields by type lookup. NewMessageFragment__Factory runs it right after constructing the
 * fragment, passing the scope it received unchanged.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.AbstractContactsFragment;
import com.galvidex.textfree.call.fragments.base.AbstractContactsFragment__MemberInjector;
import com.galvidex.textfree.call.settings.TextFreeSettings;
import com.galvidex.textfree.call.util.coredb.CursorController;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.utilities.AddressUtils;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class NewMessageFragment__MemberInjector implements MemberInjector<NewMessageFragment> {
  /**
   * Reused for every target; it fills the fields that AbstractContactsFragment declares.
   */
  private MemberInjector<AbstractContactsFragment> superMemberInjector = new AbstractContactsFragment__MemberInjector();

  @Override public void inject(NewMessageFragment target, Scope scope) {
    // Inherited fields go first; if this throws, none of the assignments below run.
    this.superMemberInjector.inject(target, scope);
    target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
    target.groupUtils = scope.getInstance(GroupUtils.class);
    target.phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    target.threadHandler = scope.getInstance(ThreadHandler.class);
    target.addressUtils = scope.getInstance(AddressUtils.class);
    target.phoneNumberValidator = scope.getInstance(PhoneNumberValidator.class);
    target.uiHandler = scope.getInstance(UiHandler.class);
    target.screenUtils = scope.getInstance(ScreenUtils.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    // profile gets whatever the scope binds to TextFreeSettings; the lookup is keyed only by the
    // class, so the field name plays no part in what is injected.
    target.profile = scope.getInstance(TextFreeSettings.class);
    target.phoneNumberNormalizer = scope.getInstance(PhoneNumberNormalizer.class);
    target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
    target.cursorController = scope.getInstance(CursorController.class);
    // Any field of NewMessageFragment with no line here keeps its default value after injection,
    // so adding a dependency needs a matching assignment.
    target.conversationIntentProvider = scope.getInstance(ConversationIntentProvider.class);
  }
}
