package com.galvidex.textfree.call.group.viewmodel.intents;

import com.galvidex.textfree.call.util.helpers.NameHelper;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds a new MemberItemConverter from the requesting scope each time, because every singleton
 * and scope flag below is false.
 */
public final class MemberItemConverter__Factory implements Factory<MemberItemConverter> {
    @Override
    public MemberItemConverter createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        PhoneNumberFormatter phoneNumberFormatter = targetScope.getInstance(PhoneNumberFormatter.class);
        NameHelper nameHelper = targetScope.getInstance(NameHelper.class);
        // The formatter goes first and the name helper second to match the constructor. Their
        // types differ, so a swap fails to compile rather than silently mixing them up.
        MemberItemConverter memberItemConverter = new MemberItemConverter(phoneNumberFormatter, nameHelper);
        return memberItemConverter;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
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
