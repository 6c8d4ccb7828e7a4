/*
 * Supplies Toothpick with ConversationFavoriteContactUseCase objects. It resolves an
 * UpdateContactFavoriteStateUseCase and a GetContact from the requesting scope and passes them to
 * the constructor in that order.
 */
package com.galvidex.textfree.call.conversation.domain.usecases;

import com.galvidex.textfree.call.contacts.domain.usecase.GetContact;
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactFavoriteStateUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class ConversationFavoriteContactUseCase__Factory implements Factory<ConversationFavoriteContactUseCase> {
  @Override
  public ConversationFavoriteContactUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Both dependencies are fetched before construction, so if either lookup throws, no use case
    // object is created.
    UpdateContactFavoriteStateUseCase param1 = targetScope.getInstance(UpdateContactFavoriteStateUseCase.class);
    GetContact param2 = targetScope.getInstance(GetContact.class);
    return new ConversationFavoriteContactUseCase(param1, param2);
  }

  /**
   * Returning the incoming scope unchanged means the dependencies come from the scope where the
   * request was made.
   */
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
