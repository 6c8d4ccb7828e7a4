/*
 * Builds ConversationFavoriteContactAction objects for Toothpick by fetching an
 * UpdateContactFavoriteStateUseCase and a GetContact from the requesting scope and passing both to
 * the constructor. The target scope is the scope passed in, and every annotation query returns
 * false, so each request creates a new, unscoped action.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions;

import com.galvidex.textfree.call.contacts.domain.usecase.GetContact;
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactFavoriteStateUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class ConversationFavoriteContactAction__Factory implements Factory<ConversationFavoriteContactAction> {

  @Override
  public ConversationFavoriteContactAction createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Both dependencies come from the same target scope, so they must be bound there or in a
    // parent scope.
    UpdateContactFavoriteStateUseCase updateContactFavoriteStateUseCase = targetScope.getInstance(UpdateContactFavoriteStateUseCase.class);
    GetContact getContact = targetScope.getInstance(GetContact.class);
    // Argument order matches the constructor's parameter order: the update use case first, then
    // the lookup.
    return new ConversationFavoriteContactAction(updateContactFavoriteStateUseCase, getContact);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasReleasableAnnotation() {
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
