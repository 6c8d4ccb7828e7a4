package com.galvidex.textfree.call.conversation.domain.usecases;

import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;

import kotlinx.coroutines.i0_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds TextFreeGetValidatedContactForMessaging on each request; none of its annotation flags are
 * set.
 */
public final class TextFreeGetValidatedContactForMessaging__Factory implements Factory<TextFreeGetValidatedContactForMessaging> {
  @Override
  public TextFreeGetValidatedContactForMessaging createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GetOrInsertContact param1 = targetScope.getInstance(GetOrInsertContact.class);
    PhoneNumberHelper param2 = targetScope.getInstance(PhoneNumberHelper.class);
    // Requested by IsValidPhoneNumberForMessaging rather than by the Impl class, so the scope's
    // binding for that type decides which implementation is injected.
    IsValidPhoneNumberForMessaging param3 = targetScope.getInstance(IsValidPhoneNumberForMessaging.class);
    // The "jf.b" i0_2 is the fourth argument here, unlike the media use cases, where it comes
    // first.
    i0_2 param4 = targetScope.getInstance(i0_2.class, "jf.b");
    return new TextFreeGetValidatedContactForMessaging(param1, param2, param3, param4);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
