/*
 * Supplies AttachDocumentBottomSheetFragment objects to Toothpick. createInstance calls the
 * no-argument constructor and then passes the new fragment to the paired member injector, which
 * fills its fields from the scope that getTargetScope picks. Every annotation flag returns false,
 * so Toothpick treats the fragment as unscoped and not a singleton. Because getTargetScope returns
 * its argument unchanged, dependencies come from whichever scope made the request.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AttachDocumentBottomSheetFragment__Factory implements Factory<AttachDocumentBottomSheetFragment> {
    /**
     * A single injector per factory is reused by every createInstance call; the injector class
     * keeps no fields of its own.
     */
    private MemberInjector<AttachDocumentBottomSheetFragment> memberInjector = new AttachDocumentBottomSheetFragment__MemberInjector();

    @Override // toothpick.Factory
    public AttachDocumentBottomSheetFragment createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        AttachDocumentBottomSheetFragment attachDocumentBottomSheetFragment = new AttachDocumentBottomSheetFragment();
        // Fields are filled only after the constructor returns, so the fragment's constructor
        // cannot use any injected value.
        this.memberInjector.inject(attachDocumentBottomSheetFragment, targetScope);
        return attachDocumentBottomSheetFragment;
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
