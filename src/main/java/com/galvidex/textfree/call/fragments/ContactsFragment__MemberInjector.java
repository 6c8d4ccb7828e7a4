/*
 * Fills the injectable fields of a ContactsFragment from a Toothpick Scope. It first delegates to
 * the AbstractContactsFragment injector so inherited fields are set, and then it assigns this
 * class's own dependencies. Each field receives whatever instance the scope returns for its type.
 * Nothing is cached between calls, so injecting a second fragment queries the scope again.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.permissions.PermissionChecker;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.AbstractContactsFragment;
import com.galvidex.textfree.call.fragments.base.AbstractContactsFragment__MemberInjector;
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil;
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.validation.ValidationUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactsFragment__MemberInjector implements MemberInjector<ContactsFragment> {
  /**
   * Handles the superclass's fields; holding one instance lets every inject call reuse it rather
   * than build a new injector each time.
   */
  private MemberInjector<AbstractContactsFragment> superMemberInjector = new AbstractContactsFragment__MemberInjector();

  @Override
  public void inject(ContactsFragment target, Scope scope) {
    // Superclass fields are filled before subclass fields, so anything the parent injector sets is
    // already in place when the assignments below run.
    this.superMemberInjector.inject(target, scope);
    // Each assignment writes straight to a field of the target, so the target fields must be
    // reachable from this package; scope.getInstance resolves the binding for the given class
    // within the supplied scope.
    target.uiHandler = scope.getInstance(UiHandler.class);
    target.dataWarehouseLogUtil = scope.getInstance(DataWarehouseLogUtil.class);
    target.phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    target.phoneNumberValidator = scope.getInstance(PhoneNumberValidator.class);
    target.validationUtils = scope.getInstance(ValidationUtils.class);
    target.phoneNumberNormalizer = scope.getInstance(PhoneNumberNormalizer.class);
    target.threadHandler = scope.getInstance(ThreadHandler.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.emergencyCallHandler = scope.getInstance(EmergencyCallHandler.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.permissionHelper = scope.getInstance(PermissionHelper.class);
    target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
    target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
    target.keyboardUtils = scope.getInstance(KeyboardUtils.class);
    target.conversationIntentProvider = scope.getInstance(ConversationIntentProvider.class);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
  }
}
