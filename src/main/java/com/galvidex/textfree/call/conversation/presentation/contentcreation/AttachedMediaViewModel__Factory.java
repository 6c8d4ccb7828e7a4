/*
 * Builds an AttachedMediaViewModel for toothpick by fetching MediaUtils from the target scope and
 * passing it to the constructor. The target scope is the requesting scope unchanged, and all five
 * annotation flags return false, so the factory declares no singleton, scope or releasable
 * behaviour.
 */
package com.galvidex.textfree.call.conversation.presentation.contentcreation;

import com.galvidex.utilities.media.MediaUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class AttachedMediaViewModel__Factory implements Factory<AttachedMediaViewModel> {
    @Override
    public AttachedMediaViewModel createInstance(Scope scope) {
        Scope scope1 = this.getTargetScope(scope);
        // Looked up in the same scope that requested the view model.
        MediaUtils mediaUtils = scope1.getInstance(MediaUtils.class);
        return new AttachedMediaViewModel(mediaUtils);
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
