package com.galvidex.textfree.call.conversation.domain.usecases;

import toothpick.Factory;
import toothpick.Scope;

public final class GetValidatedContactForMessaging__Factory implements Factory<com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging> {
  @Override
  public com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The last argument is looked up by type plus the name "qi.b". Only a binding registered under
    // that exact name matches; an unnamed kotlinx.coroutines.k0_2 binding is ignored.
    return new com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging(targetScope.getInstance(com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact.class), targetScope.getInstance(com.galvidex.textfree.call.util.helpers.PhoneNumberHelper.class), targetScope.getInstance(com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessaging.class), targetScope.getInstance(kotlinx.coroutines.k0_2.class, "qi.b"));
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
