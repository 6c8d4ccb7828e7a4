/*
 * Toothpick factory that builds a new ConversationStarter on each request, taking its
 * ConversationIntentProvider from the scope. Every annotation query answers false, so instances
 * are neither scoped, singleton nor releasable.
 */
package com.galvidex.textfree.call.util.navigation;

import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for the class {@link com.galvidex.textfree.call.util.navigation.ConversationStarter}.
 */
public final class ConversationStarter__Factory implements Factory<ConversationStarter> {
  @Override
  public ConversationStarter createInstance(Scope scope) {
    // The target scope is the requesting scope itself, so the provider is looked up there.
    Scope targetScope = getTargetScope(scope);
    return new ConversationStarter(targetScope.getInstance(ConversationIntentProvider.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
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
}
