/*
 * Supplies AttachMediaBottomSheetFragment objects to Toothpick by constructing the fragment and
 * then letting the paired member injector assign its dependencies. getTargetScope returns the
 * scope it receives, so those dependencies resolve wherever the request came from. The releasable,
 * singleton and scope flags are all false, so Toothpick keeps no cached copy and treats each
 * request as unscoped.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AttachMediaBottomSheetFragment__Factory implements Factory<AttachMediaBottomSheetFragment> {
    /**
     * Created once with the factory and shared by all instances that it builds.
     */
    private MemberInjector<AttachMediaBottomSheetFragment> memberInjector = new AttachMediaBottomSheetFragment__MemberInjector();

    @Override // toothpick.Factory
    public AttachMediaBottomSheetFragment createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        AttachMediaBottomSheetFragment attachMediaBottomSheetFragment = new AttachMediaBottomSheetFragment();
        // Construction and injection happen in this order, so injected fields are still unset
        // while the constructor runs.
        this.memberInjector.inject(attachMediaBottomSheetFragment, targetScope);
        return attachMediaBottomSheetFragment;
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
