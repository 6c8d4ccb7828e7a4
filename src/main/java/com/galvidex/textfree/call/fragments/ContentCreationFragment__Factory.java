/*
 * Creates a ContentCreationFragment for Toothpick with its no-argument constructor and hands it to
 * ContentCreationFragment__MemberInjector. That injector sets the PingerFragment fields before the
 * fragment's own. With every annotation flag false, nothing here caches the fragment or moves it
 * to another scope.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContentCreationFragment__Factory implements Factory<ContentCreationFragment> {
    private MemberInjector<ContentCreationFragment> memberInjector = new ContentCreationFragment__MemberInjector();

    @Override
    public ContentCreationFragment createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        ContentCreationFragment contentCreationFragment = new ContentCreationFragment();
        // Injection runs only after construction, so code in the fragment's constructor sees every
        // injected field still null.
        memberInjector.inject(contentCreationFragment, targetScope);
        return contentCreationFragment;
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
