/*
 * Lets Toothpick create a ConversationBlockContactUseCase by looking up a ContactBlockingHandler
 * in the given scope and handing it to the constructor.
 */
package com.galvidex.textfree.call.conversation.domain.usecases;

import com.galvidex.textfree.call.contacts.ContactBlockingHandler;

import toothpick.Factory;
import toothpick.Scope;

public final class ConversationBlockContactUseCase__Factory implements Factory<ConversationBlockContactUseCase> {
  @Override
  public ConversationBlockContactUseCase createInstance(Scope scope) {
    // A fresh use case object is built on every call, because the factory itself keeps no
    // instance.
    Scope targetScope = getTargetScope(scope);
    ContactBlockingHandler param1 = targetScope.getInstance(ContactBlockingHandler.class);
    return new ConversationBlockContactUseCase(param1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Returns false, like the other annotation flags, so the class is reported as carrying no
   * releasable marker.
   */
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
