/*
 * Builds a DeleteConversationItemUseCase for Toothpick, giving it an UpdateCommunicationItemStatus
 * taken from the scope passed to createInstance.
 */
package com.galvidex.textfree.call.conversation.domain.usecases;

import com.galvidex.common.communication.domain.usecases.UpdateCommunicationItemStatus;

import toothpick.Factory;
import toothpick.Scope;

public final class DeleteConversationItemUseCase__Factory implements Factory<DeleteConversationItemUseCase> {
  @Override
  public DeleteConversationItemUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The single dependency is resolved from the target scope, which getTargetScope returns as the
    // caller's own scope.
    UpdateCommunicationItemStatus param1 = targetScope.getInstance(UpdateCommunicationItemStatus.class);
    return new DeleteConversationItemUseCase(param1);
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

  /**
   * This flag and its neighbours are false, so no singleton, scope or releasable annotation is
   * declared for the class.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
