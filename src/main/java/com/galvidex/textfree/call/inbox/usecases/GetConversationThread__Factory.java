/*
 * Creates GetConversationThread for Toothpick by fetching a ConversationThreadRepository from the
 * current scope and giving it to the constructor. No annotation flag is set, so the use case is
 * rebuilt on each injection rather than shared.
 */
package com.galvidex.textfree.call.inbox.usecases;

import conversation.ConversationThreadRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class GetConversationThread__Factory implements Factory<GetConversationThread> {
    @Override
    public GetConversationThread createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // The repository type comes from the top-level conversation package imported above, not
        // from this module's package.
        ConversationThreadRepository conversationThreadRepository = targetScope.getInstance(ConversationThreadRepository.class);
        GetConversationThread getConversationThread = new GetConversationThread(conversationThreadRepository);
        return getConversationThread;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // Resolution stays in the caller's scope.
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
