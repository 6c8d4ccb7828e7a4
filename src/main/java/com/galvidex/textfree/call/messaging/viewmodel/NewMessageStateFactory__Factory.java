package com.galvidex.textfree.call.messaging.viewmodel;

import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.contacts.domain.usecase.GetAddressableContacts;
import com.galvidex.textfree.call.contacts.domain.usecase.GetContactsAndFavorites;
import com.galvidex.textfree.call.contacts.repository.ContactsRepository;
import userinfo.UserInfoRepository;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Creates a new NewMessageStateFactory on every request, because all annotation flags are false.
 * All five dependencies are pulled from the caller's scope.
 */
public final class NewMessageStateFactory__Factory implements Factory<NewMessageStateFactory> {
  @Override
  public NewMessageStateFactory createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GetContactsAndFavorites getContactsAndFavorites = targetScope.getInstance(com.galvidex.textfree.call.contacts.domain.usecase.GetContactsAndFavorites.class);
    GetAddressableContacts getAddressableContacts = targetScope.getInstance(com.galvidex.textfree.call.contacts.domain.usecase.GetAddressableContacts.class);
    ContactsRepository contactsRepository = targetScope.getInstance(ContactsRepository.class);
    UserInfoRepository userInfoRepository = targetScope.getInstance(UserInfoRepository.class);
    PermissionChecker permissionChecker = targetScope.getInstance(PermissionChecker.class);
    // Dependencies are resolved while this instance is created. A binding missing from the scope
    // therefore fails when the state factory is requested, not earlier.
    return new NewMessageStateFactory(getContactsAndFavorites, getAddressableContacts, contactsRepository, userInfoRepository, permissionChecker);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
