package com.galvidex.textfree.call.contacts.usecases;

import com.galvidex.textfree.call.spam.repository.ContactRepository;

import kotlinx.coroutines.ac;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Creates a new use case on each request and passes ac and ContactRepository in the order the
 * constructor takes them.
 */
public final class UpdateContactFavoriteStateUseCase__Factory implements Factory<UpdateContactFavoriteStateUseCase> {
    @Override
    public UpdateContactFavoriteStateUseCase createInstance(Scope scope) {
        Scope scope1 = this.getTargetScope(scope);
        // This must match the name the binding was registered under, because a binding of ac under
        // any other name is not used.
        ac coroutineDispatcher = scope1.getInstance(ac.class, "com.galvidex.common.c.a");
        ContactRepository contactRepository = scope1.getInstance(ContactRepository.class);
        return new UpdateContactFavoriteStateUseCase(coroutineDispatcher, contactRepository);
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
