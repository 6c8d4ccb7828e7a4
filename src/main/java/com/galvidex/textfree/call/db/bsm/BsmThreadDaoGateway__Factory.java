/*
 * Builds a BsmThreadDaoGateway for toothpick: createInstance fetches BSMDatabase and CoreDbHandler
 * from the target scope and passes them to the constructor in that order. The target scope is the
 * requesting scope itself, and every annotation flag returns false, so no singleton, scope or
 * releasable rule is declared.
 */
package com.galvidex.textfree.call.db.bsm;

import com.galvidex.textfree.call.util.coredb.CoreDbHandler;

import toothpick.Factory;
import toothpick.Scope;

public final class BsmThreadDaoGateway__Factory implements Factory<BsmThreadDaoGateway> {
    @Override
    public BsmThreadDaoGateway createInstance(Scope scope) {
        Scope scope1 = this.getTargetScope(scope);
        BSMDatabase bsmDatabase = scope1.getInstance(BSMDatabase.class);
        CoreDbHandler coreDbHandler = scope1.getInstance(CoreDbHandler.class);
        // Argument order must match the constructor: database first, then handler.
        return new BsmThreadDaoGateway(bsmDatabase, coreDbHandler);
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
