/*
 * Toothpick factory that builds InAppPurchaseHandler. createInstance resolves the five constructor
 * dependencies and passes them in the constructor's parameter order. The flag methods tell
 * Toothpick the class carries singleton and scope annotations but no releasable or provides
 * annotations.
 */
package com.galvidex.textfree.call.util.purchase;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.utilities.providers.PatternProvider;
import com.galvidex.utilities.time.SystemTimeProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class InAppPurchaseHandler__Factory implements Factory<InAppPurchaseHandler> {

    @Override
    public InAppPurchaseHandler createInstance(Scope scope) {
        // Lookups use the scope from getTargetScope, which is the root scope, so the handler and
        // its dependencies come from the root whatever scope asked for it.
        Scope targetScope = getTargetScope(scope);
        PatternProvider patternProvider = targetScope.getInstance(PatternProvider.class);
        SystemTimeProvider systemTimeProvider = targetScope.getInstance(SystemTimeProvider.class);
        PurchaseHeadersSetter purchaseBundleAdder = targetScope.getInstance(PurchaseHeadersSetter.class);
        PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
        ConnectionManager connectionManager = targetScope.getInstance(ConnectionManager.class);
        return new InAppPurchaseHandler(patternProvider, systemTimeProvider, purchaseBundleAdder, pingerLogger, connectionManager);
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope.getRootScope();
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        // Matches the @Singleton on InAppPurchaseHandler.
        return true;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasScopeAnnotation() {
        return true;
    }
}
