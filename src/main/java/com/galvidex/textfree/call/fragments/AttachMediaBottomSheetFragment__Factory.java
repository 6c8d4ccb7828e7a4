/*
 * Creates an AttachMediaBottomSheetFragment for Toothpick through its no-argument constructor. It
 * then fills the fragment's injectable fields with AttachMediaBottomSheetFragment__MemberInjector,
 * using the scope the request came from. Every flag returns false, so each createInstance call
 * yields a new fragment that this factory does not cache.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AttachMediaBottomSheetFragment__Factory implements Factory<AttachMediaBottomSheetFragment> {
    /**
     * One injector is kept per factory and reused for every fragment it creates; the injector
     * holds no fields, so sharing it carries no state between fragments.
     */
    private MemberInjector<AttachMediaBottomSheetFragment> memberInjector = new AttachMediaBottomSheetFragment__MemberInjector();

    @Override
    public AttachMediaBottomSheetFragment createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        AttachMediaBottomSheetFragment attachMediaBottomSheetFragment = new AttachMediaBottomSheetFragment();
        memberInjector.inject(attachMediaBottomSheetFragment, targetScope);
        return attachMediaBottomSheetFragment;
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
