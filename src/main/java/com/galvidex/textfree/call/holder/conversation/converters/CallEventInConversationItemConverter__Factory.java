/*
 * Creates CallEventInConversationItemConverter objects for Toothpick. It resolves an
 * AttributionConverter and a ConversationItemModelConverter from the scope passed in. Every
 * annotation check returns false, so nothing here asks Toothpick to keep the result as a scoped or
 * singleton instance.
 */
package com.galvidex.textfree.call.holder.conversation.converters;

import toothpick.Factory;
import toothpick.Scope;

public final class CallEventInConversationItemConverter__Factory implements Factory<CallEventInConversationItemConverter> {
  @Override
  public CallEventInConversationItemConverter createInstance(Scope scope) {
    // The dependencies come from the caller's scope, since getTargetScope passes it straight back.
    Scope targetScope = getTargetScope(scope);
    // AttributionConverter must come before ConversationItemModelConverter to match the
    // constructor's parameter order.
    return new CallEventInConversationItemConverter(
        targetScope.getInstance(AttributionConverter.class),
        targetScope.getInstance(ConversationItemModelConverter.class)
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
