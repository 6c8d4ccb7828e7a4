/*
 * Assembles GroupConversationItemOutboundConverter for Toothpick from three same-package
 * dependencies, each read from the requesting scope: an AttributionConverter, an
 * ErrorSendingConverter and a TextConversationItemConverter. Every has-annotation method returns
 * false, so the converter is neither cached nor bound to a particular scope.
 */
package com.galvidex.textfree.call.holder.conversation.converters;

import toothpick.Factory;
import toothpick.Scope;

public final class GroupConversationItemOutboundConverter__Factory implements Factory<GroupConversationItemOutboundConverter> {
    @Override
    public GroupConversationItemOutboundConverter createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // The fetch order matches this constructor's parameter order.
        // OutboundTextConversationItemConverter__Factory asks for the first two in the reverse
        // order because its constructor takes them that way.
        AttributionConverter attributionConverter = targetScope.getInstance(AttributionConverter.class);
        ErrorSendingConverter errorSendingConverter = targetScope.getInstance(ErrorSendingConverter.class);
        TextConversationItemConverter textConversationItemConverter = targetScope.getInstance(TextConversationItemConverter.class);
        GroupConversationItemOutboundConverter groupConversationItemOutboundConverter = new GroupConversationItemOutboundConverter(attributionConverter, errorSendingConverter, textConversationItemConverter);
        return groupConversationItemOutboundConverter;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // Keeping the given scope means bindings for these converters are looked up from the
        // requesting scope rather than the root.
        return scope;
    }

    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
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
    public boolean hasScopeAnnotation() {
        return false;
    }
}
