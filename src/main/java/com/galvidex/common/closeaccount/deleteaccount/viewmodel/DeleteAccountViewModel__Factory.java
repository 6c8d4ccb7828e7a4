/*
 * Builds a DeleteAccountViewModel for Toothpick. createInstance resolves a
 * DeleteAccountActionFactory and a DeleteAccountReducerFactory from the target scope, which is the
 * caller's scope unchanged, and passes them to the constructor in that order. Every annotation
 * flag returns false, so the view model is neither scoped nor a singleton.
 */
package com.galvidex.common.closeaccount.deleteaccount.viewmodel;

import toothpick.Factory;
import toothpick.Scope;

public final class DeleteAccountViewModel__Factory implements Factory<com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountViewModel> {
  @Override
  @SuppressWarnings("unchecked")
  public com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountViewModel createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Both lookups use targetScope rather than scope. They are the same object here, but going
    // through getTargetScope keeps the lookups consistent if that method changes.
    com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories.DeleteAccountActionFactory deleteAccountActionFactory = targetScope.getInstance(com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories.DeleteAccountActionFactory.class);
    com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories.DeleteAccountReducerFactory deleteAccountReducerFactory = targetScope.getInstance(com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories.DeleteAccountReducerFactory.class);
    return new com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountViewModel(deleteAccountActionFactory, deleteAccountReducerFactory);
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
