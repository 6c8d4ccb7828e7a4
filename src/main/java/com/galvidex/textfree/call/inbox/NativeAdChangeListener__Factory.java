/*
 * Makes a NativeAdChangeListener for Toothpick by resolving a RequestService from the requesting
 * scope and passing it to the constructor. With all flags false, each request gets a new listener.
 */
package com.galvidex.textfree.call.inbox;

import com.galvidex.common.messaging.RequestService;

import toothpick.Factory;
import toothpick.Scope;

public final class NativeAdChangeListener__Factory implements Factory<NativeAdChangeListener> {
    @Override
    public NativeAdChangeListener createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // RequestService is the listener's only dependency, and it is looked up before
        // construction so the constructor always receives it.
        RequestService requestService = targetScope.getInstance(RequestService.class);
        NativeAdChangeListener nativeAdChangeListener = new NativeAdChangeListener(requestService);
        return nativeAdChangeListener;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // The current scope is used as is.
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
