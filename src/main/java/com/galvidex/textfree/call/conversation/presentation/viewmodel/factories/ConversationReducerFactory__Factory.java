/*
 * Creates a ConversationReducerFactory from a ConversationTitleProvider and a
 * ConversationSubtitleProvider, both resolved eagerly in the given scope. Every annotation flag is
 * false, so the injector does not cache the result.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.factories;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for {@link ConversationReducerFactory}. */
public final class ConversationReducerFactory__Factory implements Factory<ConversationReducerFactory> {
  @Override
  @SuppressWarnings("unchecked")
  public ConversationReducerFactory createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Unless the scope already binds ready instances, each getInstance call builds its provider
    // here. That means building this reducer factory also builds a title provider with its
    // phone-number and group dependencies, and a subtitle provider with its two spam dependencies.
    com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationReducerFactory param1 = new com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationReducerFactory(
        (com.galvidex.textfree.call.conversation.presentation.normal.ConversationTitleProvider) targetScope.getInstance(com.galvidex.textfree.call.conversation.presentation.normal.ConversationTitleProvider.class)
        , (com.galvidex.textfree.call.conversation.presentation.normal.ConversationSubtitleProvider) targetScope.getInstance(com.galvidex.textfree.call.conversation.presentation.normal.ConversationSubtitleProvider.class)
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
