/*
 * Builds FFMPEGActivity for Toothpick: createInstance calls the no-argument constructor and then
 * fills the injected fields through FFMPEGActivity__MemberInjector. getTargetScope returns its
 * argument unchanged, so injection uses the caller's scope. All five annotation queries answer
 * false, reporting no scope, singleton or releasable marking, and each createInstance call yields
 * a new object.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FFMPEGActivity__Factory implements Factory<FFMPEGActivity> {
    private MemberInjector<FFMPEGActivity> memberInjector = new com.galvidex.textfree.call.activities.FFMPEGActivity__MemberInjector();

    @Override
    public FFMPEGActivity createInstance(Scope scope) {
        scope = getTargetScope(scope);
        FFMPEGActivity ffmpegActivity = new FFMPEGActivity();
        memberInjector.inject(ffmpegActivity, scope);
        return ffmpegActivity;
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
