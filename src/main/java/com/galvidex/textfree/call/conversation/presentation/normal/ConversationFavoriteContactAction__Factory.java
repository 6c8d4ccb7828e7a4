/*
 * Builds a ConversationFavoriteContactAction for Toothpick from two dependencies taken from the
 * caller's scope: an UpdateContactFavoriteStateUseCase and a GetContact. Every annotation flag
 * returns false, and getTargetScope hands back its argument. So this factory neither caches the
 * action nor sends it to a parent scope, and each createInstance call builds a new one.
 */
package com.galvidex.textfree.call.conversation.presentation.normal;

import com.galvidex.textfree.call.contacts.domain.usecase.GetContact;
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactFavoriteStateUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class ConversationFavoriteContactAction__Factory implements Factory<ConversationFavoriteContactAction> {
    @Override
    public ConversationFavoriteContactAction createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        UpdateContactFavoriteStateUseCase updateContactFavoriteStateUseCase = targetScope.getInstance(UpdateContactFavoriteStateUseCase.class);
        GetContact getContact = targetScope.getInstance(GetContact.class);
        // Arguments are positional, so their order here must follow the constructor's parameter
        // list; adding a dependency means adding both a lookup above and an argument here.
        return new ConversationFavoriteContactAction(updateContactFavoriteStateUseCase, getContact);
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
