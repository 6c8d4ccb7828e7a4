/*
 * Supplies GetValidatedContactForMessaging by asking the scope for
 * TextFreeGetValidatedContactForMessaging rather than constructing anything itself. The returned
 * object is whatever the scope builds or holds for that class, so its lifetime follows that
 * class's own binding.
 */
package com.galvidex.textfree.call.conversation.domain.usecases;

import toothpick.Factory;
import toothpick.Scope;

public final class GetValidatedContactForMessaging__Factory implements Factory<com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging> {
  @Override
  public com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The interface is built as its implementation, the class the module binds it to.
    return targetScope.getInstance(com.galvidex.textfree.call.conversation.domain.usecases.TextFreeGetValidatedContactForMessaging.class);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With all flags false, this factory adds no caching of its own on top of the implementation's
   * binding.
   */
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
