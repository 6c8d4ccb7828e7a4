/*
 * Lets Toothpick construct IsValidPhoneNumberForMessagingImpl by resolving five collaborators from
 * the given scope. These are a phone number validator, a phone number helper, a conversation
 * thread lookup, a get-or-insert contact use case and the account repository, and they go to the
 * constructor in that order.
 */
package com.galvidex.textfree.call.conversation.domain.usecases;

import com.galvidex.common.communication.domain.usecases.GetConversationThread;
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import toothpick.Factory;
import toothpick.Scope;

import account.api.AccountRepository;

public final class IsValidPhoneNumberForMessagingImpl__Factory implements Factory<IsValidPhoneNumberForMessagingImpl> {
  @Override
  public IsValidPhoneNumberForMessagingImpl createInstance(Scope scope) {
    // Every lookup uses the scope from getTargetScope, which is the requesting scope unchanged.
    Scope targetScope = getTargetScope(scope);
    PhoneNumberValidator param1 = targetScope.getInstance(PhoneNumberValidator.class);
    PhoneNumberHelper param2 = targetScope.getInstance(PhoneNumberHelper.class);
    GetConversationThread param3 = targetScope.getInstance(GetConversationThread.class);
    GetOrInsertContact param4 = targetScope.getInstance(GetOrInsertContact.class);
    AccountRepository param5 = targetScope.getInstance(AccountRepository.class);
    // A new instance is returned on each call, and nothing is cached here.
    return new IsValidPhoneNumberForMessagingImpl(param1, param2, param3, param4, param5);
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

  /**
   * All these flags report false, so the class is treated as carrying no singleton, scope or
   * releasable annotation.
   */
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
