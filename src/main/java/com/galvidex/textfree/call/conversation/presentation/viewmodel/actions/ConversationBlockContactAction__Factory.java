/*
 * Builds ConversationBlockContactAction objects for Toothpick by fetching a ContactBlockingHandler
 * from the requesting scope and passing it to the constructor. The target scope is the scope
 * passed in, and every annotation query returns false, so each request yields a new, unscoped
 * action.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions;

import com.galvidex.textfree.call.contacts.ContactBlockingHandler;

import toothpick.Factory;
import toothpick.Scope;

public final class ConversationBlockContactAction__Factory implements Factory<ConversationBlockContactAction> {

  @Override
  public ConversationBlockContactAction createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Resolved by type alone; the scope or one of its parents must bind ContactBlockingHandler, or
    // Toothpick cannot build the action.
    ContactBlockingHandler contactBlockingHandler = targetScope.getInstance(ContactBlockingHandler.class);
    return new ConversationBlockContactAction(contactBlockingHandler);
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
