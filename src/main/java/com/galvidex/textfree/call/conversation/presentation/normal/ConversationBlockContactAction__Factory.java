/*
 * Builds a ConversationBlockContactAction for Toothpick. It resolves a ContactBlockingHandler from
 * the scope it is given and passes it to the constructor. Every annotation flag returns false, so
 * this factory neither caches the action nor moves it to another scope.
 */
package com.galvidex.textfree.call.conversation.presentation.normal;

import com.galvidex.textfree.call.contacts.ContactBlockingHandler;

import toothpick.Factory;
import toothpick.Scope;

public final class ConversationBlockContactAction__Factory implements Factory<ConversationBlockContactAction> {
    @Override
    public ConversationBlockContactAction createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // Toothpick searches this scope and then its parents for the handler; if none can supply
        // one, the call throws and no action is built.
        ContactBlockingHandler contactBlockingHandler = targetScope.getInstance(ContactBlockingHandler.class);
        return new ConversationBlockContactAction(contactBlockingHandler);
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

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }
}
