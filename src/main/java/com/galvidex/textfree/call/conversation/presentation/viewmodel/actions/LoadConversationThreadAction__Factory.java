/*
 * Builds LoadConversationThreadAction objects for Toothpick from three values in the requesting
 * scope: a String, a ConversationThreadRepository and a ConversationViewModel. The target scope is
 * the scope passed in, and every annotation query returns false, so each request creates a new
 * action tied to whatever that scope currently binds.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions;

import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel;

import conversationthread.ConversationThreadRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class LoadConversationThreadAction__Factory implements Factory<LoadConversationThreadAction> {

  @Override
  public LoadConversationThreadAction createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The String is looked up by type with no name, so whatever unnamed String the scope binds
    // becomes the number; one such binding per scope.
    String number = targetScope.getInstance(String.class);
    ConversationThreadRepository conversationThreadRepository = targetScope.getInstance(ConversationThreadRepository.class);
    // The view model comes from the scope as well, so this action must be requested from a scope
    // that binds ConversationViewModel.
    ConversationViewModel conversationViewModel = targetScope.getInstance(ConversationViewModel.class);
    return new LoadConversationThreadAction(number, conversationThreadRepository, conversationViewModel);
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
