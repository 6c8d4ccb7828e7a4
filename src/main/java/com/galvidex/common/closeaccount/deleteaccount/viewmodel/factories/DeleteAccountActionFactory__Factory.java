/*
 * Builds a DeleteAccountActionFactory for Toothpick from a DeactivateOrDeleteAccountUseCase
 * resolved in the target scope, which is the caller's scope unchanged. All annotation flags return
 * false, and each createInstance call yields a new action factory.
 */
package com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories;

import toothpick.Factory;
import toothpick.Scope;

public final class DeleteAccountActionFactory__Factory implements Factory<com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories.DeleteAccountActionFactory> {
  @Override
  @SuppressWarnings("unchecked")
  public com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories.DeleteAccountActionFactory createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The delete flow resolves the same DeactivateOrDeleteAccountUseCase type as the
    // deactivate-or-delete flow, rather than a delete-only type.
    com.galvidex.common.closeaccount.domain.usecase.DeactivateOrDeleteAccountUseCase deactivateOrDeleteAccountUseCase = targetScope.getInstance(com.galvidex.common.closeaccount.domain.usecase.DeactivateOrDeleteAccountUseCase.class);
    return new com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories.DeleteAccountActionFactory(deactivateOrDeleteAccountUseCase);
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
