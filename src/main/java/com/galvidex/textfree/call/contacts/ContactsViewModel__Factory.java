/*
 * Builds a ContactsViewModel for toothpick: createInstance fetches the
 * SendNameForPhoneNumberUseCase from the target scope and passes it to the constructor. The target
 * scope is the requesting scope itself, and every annotation flag below returns false, so the
 * factory declares no singleton, scope or releasable rule for this class.
 */
package com.galvidex.textfree.call.contacts;

import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class ContactsViewModel__Factory implements Factory<ContactsViewModel> {
    @Override
    public ContactsViewModel createInstance(Scope scope) {
        // getTargetScope returns its argument, so the dependency comes from the scope that asked
        // for the instance.
        Scope scope1 = this.getTargetScope(scope);
        SendNameForPhoneNumberUseCase sendNameForPhoneNumberUseCase = scope1.getInstance(SendNameForPhoneNumberUseCase.class);
        return new ContactsViewModel(sendNameForPhoneNumberUseCase);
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
