/*
 * Fills the injected fields of a ContactsFragment from a Toothpick scope. The parent
 * SearchablePingerFragment's own injector fills that class's fields first. Each of this class's
 * fields is then set by looking up its type in the same scope. The fields are assigned directly,
 * so they must be visible from this package.
 */
package com.galvidex.textfree.call.contacts.view;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactsFragment__MemberInjector implements MemberInjector<com.galvidex.textfree.call.contacts.view.ContactsFragment> {
  /**
   * The parent class's fields are delegated here, so a change to the parent's injected fields
   * needs no change in this class.
   */
  private MemberInjector<com.galvidex.textfree.call.contacts.view.SearchablePingerFragment> superMemberInjector = new com.galvidex.textfree.call.contacts.view.SearchablePingerFragment__MemberInjector();

  @Override
  public void inject(com.galvidex.textfree.call.contacts.view.ContactsFragment target, Scope scope) {
    // This runs before the subclass fields, so the whole hierarchy is filled from one scope in a
    // single pass.
    this.superMemberInjector.inject(target, scope);
    // Each lookup is keyed by class, so the scope decides whether a helper object is shared or a
    // new one is made.
    target.phoneNumberHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.PhoneNumberHelper.class);
    target.shortCodeUtils = scope.getInstance(com.galvidex.utilities.phonenumber.ShortCodeUtils.class);
    target.navigationHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.NavigationHelper.class);
    target.dialogHelper = scope.getInstance(com.galvidex.base.ui.dialog.DialogHelper.class);
    target.keyboardUtils = scope.getInstance(com.galvidex.utilities.keyboard.KeyboardUtils.class);
    target.textConverter = scope.getInstance(com.galvidex.textfree.call.util.helpers.TextConverter.class);
    target.phoneNumberFormatter = scope.getInstance(com.galvidex.utilities.phonenumber.PhoneNumberFormatter.class);
    target.permissionChecker = scope.getInstance(com.galvidex.permissions.PermissionChecker.class);
    target.conversationIntentProvider = scope.getInstance(com.galvidex.textfree.call.util.navigation.ConversationIntentProvider.class);
    target.conversationStarter = scope.getInstance(com.galvidex.textfree.call.util.navigation.ConversationStarter.class);
    target.groupUtils = scope.getInstance(com.galvidex.textfree.call.util.group.GroupUtils.class);
    target.viewModelFactory = scope.getInstance(com.galvidex.base.viewmodel.ViewModelFactory.class);
    target.permissionHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.PermissionHelper.class);
    target.emergencyCallHandler = scope.getInstance(com.galvidex.textfree.call.util.calling.EmergencyCallHandler.class);
    target.crashlyticsLogger = scope.getInstance(com.galvidex.base.util.CrashlyticsLogger.class);
  }
}
