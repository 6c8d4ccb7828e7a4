/*
 * Creates a ConversationTitleProvider by taking a phone number validator, a phone number formatter
 * and GroupUtils from the given scope and handing them to the constructor in that order. All the
 * flags report false, so nothing marks the result as scoped, cached or releasable.
 */
package com.galvidex.textfree.call.conversation.presentation.normal;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for {@link ConversationTitleProvider}. */
public final class ConversationTitleProvider__Factory implements Factory<ConversationTitleProvider> {
  @Override
  @SuppressWarnings("unchecked")
  public ConversationTitleProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // ConversationReducerFactory__Factory requests this type eagerly, so a missing binding for any
    // of these three dependencies also stops that reducer factory from being built.
    com.galvidex.textfree.call.conversation.presentation.normal.ConversationTitleProvider param1 = new com.galvidex.textfree.call.conversation.presentation.normal.ConversationTitleProvider(
        (com.galvidex.utilities.phonenumber.PhoneNumberValidator) targetScope.getInstance(com.galvidex.utilities.phonenumber.PhoneNumberValidator.class)
        , (com.galvidex.utilities.phonenumber.PhoneNumberFormatter) targetScope.getInstance(com.galvidex.utilities.phonenumber.PhoneNumberFormatter.class)
        , (com.galvidex.textfree.call.util.group.GroupUtils) targetScope.getInstance(com.galvidex.textfree.call.util.group.GroupUtils.class)
    );
    return param1;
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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
}
