package com.galvidex.textfree.call.inbox.usecases;

import bsm.BsmInfoRepository;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.RequestService;

import kotlinx.coroutines.j0_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Unscoped factory. Each request builds a fresh use case from the bindings visible in the calling
 * scope.
 */
public final class DeleteBSMInfoUseCase__Factory implements Factory<DeleteBSMInfoUseCase> {
    @Override
    public DeleteBSMInfoUseCase createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        BsmInfoRepository bsmInfoRepository = targetScope.getInstance(BsmInfoRepository.class);
        PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
        RequestService requestService = targetScope.getInstance(RequestService.class);
        // Needs the j0_2 bound under the name "kh.b", the same qualifier the other BSM factories
        // use. An unnamed binding of this type does not match.
        j0_2 coroutineDispatcher = targetScope.getInstance(j0_2.class, "kh.b");
        DeleteBSMInfoUseCase deleteBSMInfoUseCase = new DeleteBSMInfoUseCase(bsmInfoRepository, pingerLogger, requestService, coroutineDispatcher);
        return deleteBSMInfoUseCase;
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
