/*
 * Creates GroupConversationItemInboundConverter for Toothpick. It resolves a
 * GroupAttributionUpdater and a TextConversationItemConverter from the current scope and passes
 * them to the constructor. Because no flag is set, Toothpick makes a new converter on every
 * request instead of reusing one.
 */
package com.galvidex.textfree.call.holder.conversation.converters;

import com.galvidex.textfree.call.util.group.GroupAttributionUpdater;

import toothpick.Factory;
import toothpick.Scope;

public final class GroupConversationItemInboundConverter__Factory implements Factory<GroupConversationItemInboundConverter> {
    @Override
    public GroupConversationItemInboundConverter createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        GroupAttributionUpdater groupAttributionUpdater = targetScope.getInstance(GroupAttributionUpdater.class);
        // TextConversationItemConverter lives in the same package, so it needs no import, and it
        // comes from the scope like any other dependency.
        TextConversationItemConverter textConversationItemConverter = targetScope.getInstance(TextConversationItemConverter.class);
        GroupConversationItemInboundConverter groupConversationItemInboundConverter = new GroupConversationItemInboundConverter(groupAttributionUpdater, textConversationItemConverter);
        return groupConversationItemInboundConverter;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // There is no redirect to the root scope, so resolution starts in the scope where the
        // injection was requested.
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
