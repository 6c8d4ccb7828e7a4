/*
 * Toothpick factory for TFContentCreationFragmentProvider that only constructs it; there is no
 * member injector, so no fields are injected. All annotation flags are false, making the type
 * unscoped, and getTargetScope returns the caller's scope.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view;

import toothpick.Factory;
import toothpick.Scope;

public final class TFContentCreationFragmentProvider__Factory implements Factory<TFContentCreationFragmentProvider> {
    @Override // toothpick.Factory
    public TFContentCreationFragmentProvider createInstance(Scope scope) {
        // The scope argument is never used, because construction takes no arguments and nothing
        // else is set up.
        return new TFContentCreationFragmentProvider();
    }

    @Override // toothpick.Factory
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasSingletonAnnotation() {
        return false;
    }
}
