/*
 * Builds a DeactivateOrDeleteAccountActionFactory for Toothpick by resolving a
 * DeactivateOrDeleteAccountUseCase from the target scope and handing it to the constructor. The
 * target scope is the caller's scope unchanged. All annotation flags return false, so this factory
 * neither caches nor releases what it builds.
 */
package com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories;

import toothpick.Factory;
import toothpick.Scope;

public final class DeactivateOrDeleteAccountActionFactory__Factory implements Factory<com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories.DeactivateOrDeleteAccountActionFactory> {
  @Override
  @SuppressWarnings("unchecked")
  public com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories.DeactivateOrDeleteAccountActionFactory createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // DeleteAccountActionFactory__Factory requests the same use-case type, so both flows resolve
    // it through Toothpick. Whether they share one instance depends on how the scope binds it.
    com.galvidex.common.closeaccount.domain.usecase.DeactivateOrDeleteAccountUseCase deactivateOrDeleteAccountUseCase = targetScope.getInstance(com.galvidex.common.closeaccount.domain.usecase.DeactivateOrDeleteAccountUseCase.class);
    return new com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories.DeactivateOrDeleteAccountActionFactory(deactivateOrDeleteAccountUseCase);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
