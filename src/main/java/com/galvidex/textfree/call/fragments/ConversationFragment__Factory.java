/*
 * Toothpick factory that creates a ConversationFragment with its no-argument constructor and
 * injects it through ConversationFragment__MemberInjector using the scope it is given. All
 * annotation queries return false.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ConversationFragment__Factory implements Factory<ConversationFragment> {
  private MemberInjector<ConversationFragment> memberInjector = new ConversationFragment__MemberInjector();

  @Override
  public ConversationFragment createInstance(Scope scope) {
    // The requesting scope is used unchanged as the target scope for injection.
    Scope targetScope = getTargetScope(scope);
    ConversationFragment conversationFragment = new ConversationFragment();
    memberInjector.inject(conversationFragment, targetScope);
    return conversationFragment;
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
  public boolean hasProvidesReleasableAnnotation() {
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
}
