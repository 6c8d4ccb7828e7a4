/*
 * Builds a ConversationEventLogger for Toothpick, taking the PRRRequestProvider it needs from the
 * requesting scope.
 */
package com.galvidex.textfree.call.conversation.logger;

import com.galvidex.pingerrestrequest.PRRRequestProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class ConversationEventLogger__Factory implements Factory<ConversationEventLogger> {
  @Override
  public ConversationEventLogger createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The provider comes from the target scope, which getTargetScope returns as the very scope
    // passed in.
    PRRRequestProvider pRRRequestProvider = targetScope.getInstance(PRRRequestProvider.class);
    return new ConversationEventLogger(pRRRequestProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * No flag is set, so Toothpick creates a new logger for each injection instead of caching one.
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
