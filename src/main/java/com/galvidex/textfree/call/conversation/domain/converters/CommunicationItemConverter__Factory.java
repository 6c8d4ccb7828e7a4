/*
 * Builds a CommunicationItemConverter for Toothpick from seven collaborators: a
 * ConversationItemTypeRetriever plus six item converters for inbound text, outbound text, group
 * inbound, group outbound, call events and voicemail events. createInstance resolves each one from
 * the requesting scope in a fixed order and passes all seven to the constructor in that same
 * order. The converter itself is unscoped, so each injection gets a new one, while each
 * collaborator is shared or not according to its own binding.
 */
package com.galvidex.textfree.call.conversation.domain.converters;

import com.galvidex.textfree.call.conversation.ConversationItemTypeRetriever;
import com.galvidex.textfree.call.holder.conversation.converters.CallEventItemConverter;
import com.galvidex.textfree.call.holder.conversation.converters.GroupConversationItemInboundConverter;
import com.galvidex.textfree.call.holder.conversation.converters.GroupConversationItemOutboundConverter;
import com.galvidex.textfree.call.holder.conversation.converters.InboundTextConversationItemConverter;
import com.galvidex.textfree.call.holder.conversation.converters.OutboundTextConversationItemConverter;
import com.galvidex.textfree.call.holder.conversation.converters.VoicemailEventItemConverter;

import toothpick.Factory;
import toothpick.Scope;

public final class CommunicationItemConverter__Factory implements Factory<CommunicationItemConverter> {
  @Override
  public CommunicationItemConverter createInstance(Scope scope) {
    // The caller's scope is used as is, so lookups start there and fall back to its parent scopes.
    Scope targetScope = getTargetScope(scope);
    // The type retriever is fetched first and goes in the first constructor slot, ahead of the six
    // converters.
    ConversationItemTypeRetriever conversationItemTypeRetriever = targetScope.getInstance(ConversationItemTypeRetriever.class);
    InboundTextConversationItemConverter inboundTextConversationItemConverter = targetScope.getInstance(InboundTextConversationItemConverter.class);
    OutboundTextConversationItemConverter outboundTextConversationItemConverter = targetScope.getInstance(OutboundTextConversationItemConverter.class);
    GroupConversationItemInboundConverter groupConversationItemInboundConverter = targetScope.getInstance(GroupConversationItemInboundConverter.class);
    GroupConversationItemOutboundConverter groupConversationItemOutboundConverter = targetScope.getInstance(GroupConversationItemOutboundConverter.class);
    CallEventItemConverter callEventItemConverter = targetScope.getInstance(CallEventItemConverter.class);
    VoicemailEventItemConverter voicemailEventItemConverter = targetScope.getInstance(VoicemailEventItemConverter.class);
    // The six converters share the same role, so a swap in this argument list would compile only
    // where the parameter types happen to match. It is the constructor's own parameter types that
    // keep each converter in its slot.
    return new CommunicationItemConverter(conversationItemTypeRetriever, inboundTextConversationItemConverter, outboundTextConversationItemConverter, groupConversationItemInboundConverter, groupConversationItemOutboundConverter, callEventItemConverter, voicemailEventItemConverter);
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
