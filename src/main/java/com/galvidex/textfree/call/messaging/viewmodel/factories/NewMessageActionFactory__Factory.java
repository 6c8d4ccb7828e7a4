/*
 * Builds a NewMessageActionFactory for Toothpick by resolving eleven dependencies from the scope
 * it is given and passing them to the constructor positionally. The lookups run one after another,
 * and construction happens only once all of them have returned.
 */
package com.galvidex.textfree.call.messaging.viewmodel.factories;

import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.textfree.call.contacts.domain.ContactConverter;
import com.galvidex.textfree.call.contacts.domain.usecase.GetAddressableContacts;
import com.galvidex.textfree.call.conversation.domain.converters.GroupContactInfoConverter;
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging;
import com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessaging;
import com.galvidex.textfree.call.group.domain.usecases.GetGroupFromMembers;
import com.galvidex.textfree.call.group.domain.usecases.GetGroupMembers;
import com.galvidex.textfree.call.messaging.viewmodel.GetValidatedSelectedDestinations;
import com.galvidex.textfree.call.user.domain.usecases.UpdateUserInfo;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;

import toothpick.Factory;
import toothpick.Scope;

public final class NewMessageActionFactory__Factory implements Factory<NewMessageActionFactory> {
  @Override
  public NewMessageActionFactory createInstance(Scope scope) {
    // getTargetScope returns the scope it receives, so each lookup below resolves from the
    // caller's scope or its ancestors rather than a fixed root scope.
    Scope parentScope = getTargetScope(scope);
    // Each getInstance call runs in sequence. An exception from any one of them stops the method
    // before the constructor is reached, so no partly built factory is returned.
    GetAddressableContacts getAddressableContacts = parentScope.getInstance(GetAddressableContacts.class);
    GetValidatedContactForMessaging validatedContactForMessaging = parentScope.getInstance(GetValidatedContactForMessaging.class);
    GetValidatedSelectedDestinations getValidatedSelectedDestinations = parentScope.getInstance(GetValidatedSelectedDestinations.class);
    IsValidPhoneNumberForMessaging isValidPhoneNumberForMessaging = parentScope.getInstance(IsValidPhoneNumberForMessaging.class);
    ContactConverter contactConverter = parentScope.getInstance(ContactConverter.class);
    GetGroupMembers getGroupMembers = parentScope.getInstance(GetGroupMembers.class);
    GetGroupFromMembers getGroupFromMembers = parentScope.getInstance(GetGroupFromMembers.class);
    PhoneNumberHelper phoneNumberHelper = parentScope.getInstance(PhoneNumberHelper.class);
    FlavorProfile flavorProfile = parentScope.getInstance(FlavorProfile.class);
    UpdateUserInfo updateUserInfo = parentScope.getInstance(UpdateUserInfo.class);
    GroupContactInfoConverter groupContactInfoConverter = parentScope.getInstance(GroupContactInfoConverter.class);
    // The arguments follow the order of the eleven lookups above. Adding or reordering a
    // constructor parameter means changing this call and adding the matching lookup.
    return new NewMessageActionFactory(getAddressableContacts, validatedContactForMessaging, getValidatedSelectedDestinations, isValidPhoneNumberForMessaging, contactConverter, getGroupMembers, getGroupFromMembers, phoneNumberHelper, flavorProfile, updateUserInfo, groupContactInfoConverter);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five flag methods return false, so Toothpick neither ties this factory to a scope
   * annotation nor keeps the result. Each injection therefore gets a fresh
   * NewMessageActionFactory.
   */
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
