/*
 * Creates a ConversationSubtitleProvider from the scope's NativeItemSpamLabelCheck and
 * SpamConfigurationProvider. It carries no scope, singleton or releasable marking, so the injector
 * does not hold the instance for reuse.
 */
package com.galvidex.textfree.call.conversation.presentation.normal;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for {@link ConversationSubtitleProvider}. */
public final class ConversationSubtitleProvider__Factory implements Factory<ConversationSubtitleProvider> {
  @Override
  @SuppressWarnings("unchecked")
  public ConversationSubtitleProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Both dependencies come from the scope passed in, since getTargetScope leaves it unchanged.
    // ConversationActionFactory and ConversationReducerFactory both request this type, and no
    // singleton flag is set here, so unless the scope binds one instance, each request may get its
    // own.
    com.galvidex.textfree.call.conversation.presentation.normal.ConversationSubtitleProvider param1 = new com.galvidex.textfree.call.conversation.presentation.normal.ConversationSubtitleProvider(
        (com.galvidex.textfree.call.spam.NativeItemSpamLabelCheck) targetScope.getInstance(com.galvidex.textfree.call.spam.NativeItemSpamLabelCheck.class)
        , (com.galvidex.textfree.call.configuration.SpamConfigurationProvider) targetScope.getInstance(com.galvidex.textfree.call.configuration.SpamConfigurationProvider.class)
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
