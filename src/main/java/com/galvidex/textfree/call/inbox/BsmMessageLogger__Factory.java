/*
 * Provides a single BsmMessageLogger shared from Toothpick's root scope. createInstance resolves
 * an UpdateBrazeDataUseCase, a PingerBrazeLogger, a BrazeWrapper and a named j0_2 binding from the
 * root, then constructs the logger with them in that order. The singleton and scope flags return
 * true, which tells Toothpick to keep the first instance and hand it out again.
 */
package com.galvidex.textfree.call.inbox;

import com.galvidex.textfree.call.inbox.usecases.UpdateBrazeDataUseCase;
import com.galvidex.textfree.call.logging.BrazeWrapper;
import com.galvidex.textfree.call.logging.PingerBrazeLogger;

import kotlinx.coroutines.j0_2;

import toothpick.Factory;
import toothpick.Scope;

public final class BsmMessageLogger__Factory implements Factory<BsmMessageLogger> {
    @Override
    public BsmMessageLogger createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        UpdateBrazeDataUseCase updateBrazeDataUseCase = targetScope.getInstance(UpdateBrazeDataUseCase.class);
        PingerBrazeLogger pingerBrazeLogger = targetScope.getInstance(PingerBrazeLogger.class);
        BrazeWrapper brazeWrapper = targetScope.getInstance(BrazeWrapper.class);
        // The j0_2 is fetched by the name "kh.b", so only a binding registered under that exact
        // name matches, not an unnamed binding of the same type.
        j0_2 coroutineDispatcher = targetScope.getInstance(j0_2.class, "kh.b");
        BsmMessageLogger bsmMessageLogger = new BsmMessageLogger(updateBrazeDataUseCase, pingerBrazeLogger, brazeWrapper, coroutineDispatcher);
        return bsmMessageLogger;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // Redirecting to the root scope means dependencies come from the root even when a child
        // scope asks, and the cached logger is not tied to any child scope.
        return scope.getRootScope();
    }

    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        // This returns true while hasReleasableAnnotation returns false, so the cached instance is
        // kept and is not marked for release.
        return true;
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
        return true;
    }
}
