package com.galvidex.textfree.call.inbox.usecases;

import bsm.BsmInfoRepository;

import kotlinx.coroutines.j0_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds a new GetBSMInfoUseCase per request from the repository and the named j0_2.
 */
public final class GetBSMInfoUseCase__Factory implements Factory<GetBSMInfoUseCase> {
    @Override
    public GetBSMInfoUseCase createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        BsmInfoRepository bsmInfoRepository = targetScope.getInstance(BsmInfoRepository.class);
        // The type and the name "kh.b" must both match a binding in this scope or one of its
        // parents.
        j0_2 coroutineDispatcher = targetScope.getInstance(j0_2.class, "kh.b");
        GetBSMInfoUseCase getBSMInfoUseCase = new GetBSMInfoUseCase(bsmInfoRepository, coroutineDispatcher);
        return getBSMInfoUseCase;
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
