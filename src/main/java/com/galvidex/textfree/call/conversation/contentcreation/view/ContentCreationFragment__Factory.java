/*
 * Creates ContentCreationFragment instances for Toothpick in two steps: a plain no-argument
 * construction, then member injection through ContentCreationFragment__MemberInjector in the scope
 * that getTargetScope returns. That scope is the caller's own. Every annotation query answers
 * false, so the fragment is unscoped and not a singleton.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContentCreationFragment__Factory implements Factory<ContentCreationFragment> {
    /**
     * Shared by every createInstance call; it holds the superclass injector that runs before this
     * class's own fields are set.
     */
    private MemberInjector<ContentCreationFragment> memberInjector = new ContentCreationFragment__MemberInjector();

    @Override // toothpick.Factory
    public ContentCreationFragment createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        ContentCreationFragment contentCreationFragment = new ContentCreationFragment();
        // The constructor has already finished by this point, so code there sees every injected
        // field as null.
        this.memberInjector.inject(contentCreationFragment, targetScope);
        return contentCreationFragment;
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
