/*
 * Builds a DeactivateOrDeleteAccountViewModel for Toothpick. It resolves the view model's action
 * factory and reducer factory from the target scope, which is the caller's scope unchanged, and
 * passes both to the constructor. All annotation flags return false, so Toothpick treats the view
 * model as unscoped and not a singleton.
 */
package com.galvidex.common.closeaccount.deactivateordelete.viewmodel;

import toothpick.Factory;
import toothpick.Scope;

public final class DeactivateOrDeleteAccountViewModel__Factory implements Factory<com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountViewModel> {
  @Override
  @SuppressWarnings("unchecked")
  public com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountViewModel createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The action factory is resolved first, then the reducer factory. This order matches the
    // constructor's parameter order in the return statement.
    com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories.DeactivateOrDeleteAccountActionFactory deactivateOrDeleteAccountActionFactory = targetScope.getInstance(com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories.DeactivateOrDeleteAccountActionFactory.class);
    com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories.DeactivateOrDeleteAccountReducerFactory deactivateOrDeleteAccountReducerFactory = targetScope.getInstance(com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories.DeactivateOrDeleteAccountReducerFactory.class);
    // Each call builds a new view model, and this factory keeps no reference to it.
    return new com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountViewModel(deactivateOrDeleteAccountActionFactory, deactivateOrDeleteAccountReducerFactory);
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
