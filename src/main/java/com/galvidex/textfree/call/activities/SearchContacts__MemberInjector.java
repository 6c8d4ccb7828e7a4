package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Fills the TFActivity fields first, then the SearchContacts fields.
 */
public final class SearchContacts__MemberInjector implements MemberInjector<SearchContacts> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override public void inject(SearchContacts target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.permissionChecker = (com.galvidex.permissions.PermissionChecker) scope.getInstance(com.galvidex.permissions.PermissionChecker.class);
    target.contactSyncHandler = (com.galvidex.textfree.call.contacts.ContactSyncHandler) scope.getInstance(com.galvidex.textfree.call.contacts.ContactSyncHandler.class);
    target.validationUtils = (com.galvidex.utilities.validation.ValidationUtils) scope.getInstance(com.galvidex.utilities.validation.ValidationUtils.class);
    target.groupUtils = (com.galvidex.textfree.call.util.group.GroupUtils) scope.getInstance(com.galvidex.textfree.call.util.group.GroupUtils.class);
    target.permissionPreferences = (com.galvidex.common.store.preferences.PermissionPreferences) scope.getInstance(com.galvidex.common.store.preferences.PermissionPreferences.class);
    target.addressingPreferences = (com.galvidex.common.store.preferences.AddressingPreferences) scope.getInstance(com.galvidex.common.store.preferences.AddressingPreferences.class);
    target.permissionRequester = (com.galvidex.permissions.PermissionRequester) scope.getInstance(com.galvidex.permissions.PermissionRequester.class);
    target.permissionGroupProvider = (com.galvidex.base.permissions.PingerPermissionGroupProvider) scope.getInstance(com.galvidex.base.permissions.PingerPermissionGroupProvider.class);
    target.conversationIntentProvider = (com.galvidex.textfree.call.util.navigation.ConversationIntentProvider) scope.getInstance(com.galvidex.textfree.call.util.navigation.ConversationIntentProvider.class);
    target.newMessageFragmentProvider = (com.galvidex.textfree.call.messaging.view.NewMessageFragmentProvider) scope.getInstance(com.galvidex.textfree.call.messaging.view.NewMessageFragmentProvider.class);
    // Assigned after the base injector has run, so this value is the one left on the target.
    target.dialogHelper = (com.galvidex.base.ui.dialog.DialogHelper) scope.getInstance(com.galvidex.base.ui.dialog.DialogHelper.class);
  }
}
