/*
 * Resolves IsValidPhoneNumberForMessaging by asking the scope for
 * IsValidPhoneNumberForMessagingImpl, so callers that depend on the interface receive that
 * implementation. No object is constructed here. Creation, injection and any sharing are left to
 * whatever produces the implementation class in the scope.
 */
package com.galvidex.textfree.call.conversation.domain.usecases;

import toothpick.Factory;
import toothpick.Scope;

public final class IsValidPhoneNumberForMessaging__Factory implements Factory<com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessaging> {
  @Override
  public com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessaging createInstance(
      Scope scope) {
    // The incoming scope is used as it is, so the implementation is looked up in the same scope
    // the caller asked.
    Scope targetScope = getTargetScope(scope);
    // The interface is built as its implementation, the class the module binds it to.
    return targetScope.getInstance(com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessagingImpl.class);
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
