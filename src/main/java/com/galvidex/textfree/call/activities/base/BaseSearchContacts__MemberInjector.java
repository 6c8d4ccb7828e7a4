/*
 * Fills the injected fields of BaseSearchContacts from a Toothpick scope. The superclass injector
 * fills TFActivity's members first, then each field of BaseSearchContacts gets the scope's
 * instance for its declared type, so the scope must be able to provide every one of these types.
 */
package com.galvidex.textfree.call.activities.base;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.store.preferences.PermissionPreferences;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.PermissionRequester;
import com.galvidex.permissions.usecases.RequestPermissionShowingRationaleDialog;
import com.galvidex.textfree.call.contacts.ContactSyncHandler;
import com.galvidex.textfree.call.messaging.view.NewMessageFragmentProvider;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.utilities.validation.ValidationUtils;

import app.fragments.BaseContactsFragmentProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

// Injector for com.galvidex.textfree.call.activities.base.BaseSearchContacts
public final class BaseSearchContacts__MemberInjector implements MemberInjector<BaseSearchContacts> {
  /**
   * Created once for each injector instance and reused on every inject call.
   */
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override public void inject(BaseSearchContacts target, Scope scope) {
    // Superclass members are filled before this class's own fields, so they are already set when
    // the assignments below run.
    this.superMemberInjector.inject(target, scope);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.contactSyncHandler = scope.getInstance(ContactSyncHandler.class);
    target.validationUtils = scope.getInstance(ValidationUtils.class);
    target.groupUtils = scope.getInstance(GroupUtils.class);
    target.permissionPreferences = scope.getInstance(PermissionPreferences.class);
    target.permissionRequester = scope.getInstance(PermissionRequester.class);
    target.requestPermissionShowingRationaleDialog = scope.getInstance(RequestPermissionShowingRationaleDialog.class);
    target.conversationIntentProvider = scope.getInstance(ConversationIntentProvider.class);
    target.newMessageFragmentProvider = scope.getInstance(NewMessageFragmentProvider.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.contactsFragmentProvider = scope.getInstance(BaseContactsFragmentProvider.class);
  }
}
