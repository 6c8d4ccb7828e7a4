/*
 * Builds GroupDetailsFactory for the Toothpick injector. It fetches a GetGroupMembers and a
 * MemberItemConverter from the requesting scope and passes them to the constructor. Every flag
 * method reports false, so each request yields a new object.
 */
package com.galvidex.textfree.call.group.viewmodel;

import com.galvidex.textfree.call.group.domain.usecases.GetGroupMembers;
import com.galvidex.textfree.call.group.viewmodel.converters.MemberItemConverter;

import toothpick.Factory;
import toothpick.Scope;

public final class GroupDetailsFactory__Factory implements Factory<GroupDetailsFactory> {
    @Override
    public GroupDetailsFactory createInstance(Scope scope) {
        // createInstance resolves against the scope from getTargetScope. Here that is the caller's
        // own scope, so the caller's bindings take part in the lookup.
        Scope targetScope = getTargetScope(scope);
        GetGroupMembers getGroupMembers = targetScope.getInstance(GetGroupMembers.class);
        MemberItemConverter memberItemConverter = targetScope.getInstance(MemberItemConverter.class);
        GroupDetailsFactory groupDetailsFactory = new GroupDetailsFactory(getGroupMembers, memberItemConverter);
        return groupDetailsFactory;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // Returning the passed scope unchanged means the object is not tied to the root scope.
        return scope;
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
}
