/*
 * Builds a BSMInfoDaoGateway for Toothpick from four scope-resolved dependencies: a BSMDatabase, a
 * CursorController, a CoreDbHandler and a RequestService. They are passed to the constructor in
 * that order. None of the annotation flags is set, so this factory neither caches the gateway nor
 * redirects its creation to a parent scope.
 */
package com.galvidex.textfree.call.db.bsm;

import com.galvidex.common.messaging.RequestService;
import com.galvidex.textfree.call.util.coredb.CoreDbHandler;
import com.galvidex.textfree.call.util.coredb.CursorController;

import toothpick.Factory;
import toothpick.Scope;

public final class BSMInfoDaoGateway__Factory implements Factory<BSMInfoDaoGateway> {
    @Override
    public BSMInfoDaoGateway createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // BSMDatabase is resolved first. If it, or any dependency after it, cannot be supplied by
        // this scope or its parents, Toothpick throws before the constructor runs.
        BSMDatabase bSMDatabase = targetScope.getInstance(BSMDatabase.class);
        CursorController cursorController = targetScope.getInstance(CursorController.class);
        CoreDbHandler coreDbHandler = targetScope.getInstance(CoreDbHandler.class);
        RequestService requestService = targetScope.getInstance(RequestService.class);
        return new BSMInfoDaoGateway(bSMDatabase, cursorController, coreDbHandler, requestService);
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

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }
}
