/*
 * Builds a PostMessageSentAction from three scope lookups: a String, the block-contact use case
 * and a ConversationViewModel. The flags report no scope, singleton or releasable annotation, so
 * the injector does not cache the action.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for {@link PostMessageSentAction}. */
public final class PostMessageSentAction__Factory implements Factory<PostMessageSentAction> {
  @Override
  @SuppressWarnings("unchecked")
  public PostMessageSentAction createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The String is resolved by its class alone, so the action receives whatever String binding
    // the scope holds. The ConversationViewModel is resolved the same way, so if the scope has no
    // bound instance, building this action can also build a view model and its eager dependency
    // graph.
    com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.PostMessageSentAction param1 = new com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.PostMessageSentAction(
        (java.lang.String) targetScope.getInstance(java.lang.String.class)
        , (com.galvidex.textfree.call.conversation.domain.usecases.ConversationBlockContactUseCase) targetScope.getInstance(com.galvidex.textfree.call.conversation.domain.usecases.ConversationBlockContactUseCase.class)
        , (com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel) targetScope.getInstance(com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel.class)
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
