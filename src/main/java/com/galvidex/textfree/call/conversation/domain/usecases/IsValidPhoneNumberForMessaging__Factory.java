package com.galvidex.textfree.call.conversation.domain.usecases;

import toothpick.Factory;
import toothpick.Scope;

public final class IsValidPhoneNumberForMessaging__Factory implements Factory<com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessaging> {
  @Override
  public com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessaging createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Dependencies are resolved from the caller's scope in constructor order. GetOrInsertContact
    // is also requested by GetValidatedContactForMessaging. Whether both receive the same instance
    // depends on how that type is bound.
    return new com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessaging(targetScope.getInstance(com.galvidex.utilities.phonenumber.PhoneNumberValidator.class), targetScope.getInstance(com.galvidex.textfree.call.util.helpers.PhoneNumberHelper.class), targetScope.getInstance(com.galvidex.common.store.preferences.ClassOfServicesPreferences.class), targetScope.getInstance(com.galvidex.textfree.call.inbox.usecases.GetThread.class), targetScope.getInstance(com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With every flag false, the scope holds no instance of this class, and each request builds a
   * new one.
   */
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
