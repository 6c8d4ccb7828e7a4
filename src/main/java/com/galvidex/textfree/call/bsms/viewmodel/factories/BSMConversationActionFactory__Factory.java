/*
 * Builds a BSMConversationActionFactory for Toothpick by resolving a
 * GetValidatedContactForCalling, a GetValidatedContactForMessaging and a PhoneNumberHelper from
 * the requesting scope and passing them to the constructor in that order.
 */
package com.galvidex.textfree.call.bsms.viewmodel.factories;

import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling;
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for the class {@link com.galvidex.textfree.call.bsms.viewmodel.factories.BSMConversationActionFactory}.
 */
public final class BSMConversationActionFactory__Factory implements Factory<BSMConversationActionFactory> {
  @Override
  public BSMConversationActionFactory createInstance(Scope scope) {
    // getTargetScope returns its argument, so scope_ is the same scope the caller passed in and
    // all three lookups happen there.
    Scope scope_ = getTargetScope(scope);
    GetValidatedContactForCalling getValidatedContactForCalling = scope_.getInstance(com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling.class);
    GetValidatedContactForMessaging getValidatedContactForMessaging = scope_.getInstance(com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging.class);
    com.galvidex.textfree.call.util.helpers.PhoneNumberHelper phoneNumberHelper = scope_.getInstance(com.galvidex.textfree.call.util.helpers.PhoneNumberHelper.class);
    // Argument order must match the constructor's parameters; the two use cases have different
    // types, so a swap would not compile.
    return new BSMConversationActionFactory(getValidatedContactForCalling, getValidatedContactForMessaging, phoneNumberHelper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // No redirect to the root scope, so dependencies come from whichever scope asked.
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    // This and the four flags below are all false, so nothing is cached and every request gets a
    // fresh factory object.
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
