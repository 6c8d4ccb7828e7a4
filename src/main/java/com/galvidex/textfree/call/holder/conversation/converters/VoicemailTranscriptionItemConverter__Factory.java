/*
 * Creates VoicemailTranscriptionItemConverter objects for Toothpick. It pulls a
 * MessageTextConverter and an InboundTextConversationItemConverter from the supplied scope.
 * Because every annotation check is false, this factory does not ask Toothpick to treat the result
 * as scoped or singleton.
 */
package com.galvidex.textfree.call.holder.conversation.converters;

import toothpick.Factory;
import toothpick.Scope;

public final class VoicemailTranscriptionItemConverter__Factory implements Factory<VoicemailTranscriptionItemConverter> {
  @Override
  public VoicemailTranscriptionItemConverter createInstance(Scope scope) {
    // The scope comes back unchanged from getTargetScope, so the lookups run in the caller's
    // scope.
    Scope targetScope = getTargetScope(scope);
    // MessageTextConverter comes first, then InboundTextConversationItemConverter, matching the
    // constructor.
    return new VoicemailTranscriptionItemConverter(
        targetScope.getInstance(MessageTextConverter.class),
        targetScope.getInstance(InboundTextConversationItemConverter.class)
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
