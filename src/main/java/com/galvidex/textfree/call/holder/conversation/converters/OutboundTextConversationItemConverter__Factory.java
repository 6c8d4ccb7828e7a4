/*
 * Produces OutboundTextConversationItemConverter for Toothpick. createInstance gets an
 * ErrorSendingConverter, an AttributionConverter and a TextConversationItemConverter from the
 * scope and passes them to the constructor in that order. All flags are false, so a fresh instance
 * is built for each request.
 */
package com.galvidex.textfree.call.holder.conversation.converters;

import toothpick.Factory;
import toothpick.Scope;

public final class OutboundTextConversationItemConverter__Factory implements Factory<OutboundTextConversationItemConverter> {
    @Override
    public OutboundTextConversationItemConverter createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // ErrorSendingConverter comes first here, unlike in the group outbound factory, to match
        // this constructor's signature. Swapping the two arguments would not compile because their
        // types differ.
        ErrorSendingConverter errorSendingConverter = targetScope.getInstance(ErrorSendingConverter.class);
        AttributionConverter attributionConverter = targetScope.getInstance(AttributionConverter.class);
        TextConversationItemConverter textConversationItemConverter = targetScope.getInstance(TextConversationItemConverter.class);
        OutboundTextConversationItemConverter outboundTextConversationItemConverter = new OutboundTextConversationItemConverter(errorSendingConverter, attributionConverter, textConversationItemConverter);
        return outboundTextConversationItemConverter;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // Lookups use the injecting scope itself.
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
