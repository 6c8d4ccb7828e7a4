/*
 * Creates VoiceMailConversationItemHolderConverter objects for Toothpick. The converter's single
 * dependency, a ConversationItemModelConverter, comes from the requesting scope. Every annotation
 * flag is false, so this factory does not ask Toothpick to cache or release the converter.
 */
package com.galvidex.textfree.call.holder.conversation.converters;

import toothpick.Factory;
import toothpick.Scope;

public final class VoiceMailConversationItemHolderConverter__Factory implements Factory<VoiceMailConversationItemHolderConverter> {
  @Override
  public VoiceMailConversationItemHolderConverter createInstance(Scope scope) {
    // The target scope is the caller's scope unchanged, so the lookup sees that scope's bindings.
    Scope targetScope = getTargetScope(scope);
    // A ConversationItemModelConverter is the only constructor argument.
    return new VoiceMailConversationItemHolderConverter(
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
