/*
 * Supplies DeleteAccountReasonsViewModel to Toothpick by resolving its action factory and reducer
 * factory from the requesting scope and passing both to the constructor. With no scope, singleton
 * or releasable flag set, the instance is not cached, so each injection gets a fresh view model.
 */
package com.galvidex.common.closeaccount.reasons.viewmodel;

import com.galvidex.common.closeaccount.reasons.viewmodel.factories.DeleteAccountReasonsActionFactory;
import com.galvidex.common.closeaccount.reasons.viewmodel.factories.DeleteAccountReasonsReducerFactory;

import toothpick.Factory;
import toothpick.Scope;

public final class DeleteAccountReasonsViewModel__Factory implements Factory<DeleteAccountReasonsViewModel> {
  @Override
  public DeleteAccountReasonsViewModel createInstance(Scope scope) {
    // Both dependencies are looked up in the scope returned here, which is the caller's own scope
    // unchanged.
    Scope targetScope = getTargetScope(scope);
    DeleteAccountReasonsActionFactory deleteAccountReasonsActionFactory = targetScope.getInstance(DeleteAccountReasonsActionFactory.class);
    DeleteAccountReasonsReducerFactory deleteAccountReasonsReducerFactory = targetScope.getInstance(DeleteAccountReasonsReducerFactory.class);
    // Argument order must match the constructor: action factory first, then reducer factory.
    return new DeleteAccountReasonsViewModel(deleteAccountReasonsActionFactory, deleteAccountReasonsReducerFactory);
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
