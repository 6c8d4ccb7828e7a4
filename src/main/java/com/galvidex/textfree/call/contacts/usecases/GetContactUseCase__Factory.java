package com.galvidex.textfree.call.contacts.usecases;

import com.galvidex.textfree.call.spam.repository.ContactRepository;

import kotlinx.coroutines.ac;

import toothpick.Factory;
import toothpick.Scope;

public final class GetContactUseCase__Factory implements Factory<GetContactUseCase> {
    @Override
    public GetContactUseCase createInstance(Scope scope) {
        Scope scope1 = this.getTargetScope(scope);
        // This is looked up by type plus this exact name, so an unnamed binding of ac, or one
        // under another name, is not used here.
        ac coroutineDispatcher = scope1.getInstance(ac.class, "com.galvidex.common.c.a");
        ContactRepository contactRepository = scope1.getInstance(ContactRepository.class);
        return new GetContactUseCase(coroutineDispatcher, contactRepository);
    }

    /**
     * Returning the given scope means both dependencies come from wherever the use case is
     * requested.
     */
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
