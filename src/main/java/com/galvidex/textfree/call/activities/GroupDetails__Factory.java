/*
 * Builds GroupDetails for Toothpick: createInstance calls the no-argument constructor and then
 * fills the injected fields through GroupDetails__MemberInjector. getTargetScope returns its
 * argument unchanged, so injection uses the caller's scope. All five annotation queries answer
 * false, reporting no scope, singleton or releasable marking, and each call yields a new object.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class GroupDetails__Factory implements Factory<GroupDetails> {
    private MemberInjector<GroupDetails> memberInjector = new com.galvidex.textfree.call.activities.GroupDetails__MemberInjector();

    @Override
    public GroupDetails createInstance(Scope scope) {
        scope = getTargetScope(scope);
        GroupDetails groupDetails = new GroupDetails();
        memberInjector.inject(groupDetails, scope);
        return groupDetails;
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
