/*
 * Toothpick factory that creates a ConversationActivity with its no-argument constructor and then
 * injects its fields through ConversationActivity__MemberInjector. getTargetScope hands back the
 * caller's scope, so lookups resolve there. All five annotation checks return false: nothing is
 * cached as a singleton or marked releasable, and every call builds a fresh activity.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ConversationActivity__Factory implements Factory<com.galvidex.textfree.call.activities.ConversationActivity> {
  private MemberInjector<com.galvidex.textfree.call.activities.ConversationActivity> memberInjector = new ConversationActivity__MemberInjector();

  @Override
  public com.galvidex.textfree.call.activities.ConversationActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.activities.ConversationActivity conversationActivity = new com.galvidex.textfree.call.activities.ConversationActivity();
    // The instance is injected before it is returned, so callers never see it with unset @Inject
    // fields.
    memberInjector.inject(conversationActivity, targetScope);
    return conversationActivity;
  }

  @Override
  public Scope getTargetScope(Scope currentScope) {
    return currentScope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
