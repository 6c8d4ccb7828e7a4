/*
 * Builds a CloseAccountConfirmationActionFactory for the Toothpick injector. createInstance asks
 * the scope it is given for a CheckSubscriptionUseCase and passes it to the constructor.
 * getTargetScope returns the caller's scope unchanged. Every annotation flag reports false, so
 * Toothpick treats the result as unscoped and not a singleton.
 */
package com.galvidex.common.closeaccount.confirmation.viewmodel.factories;

import toothpick.Factory;
import toothpick.Scope;

public final class CloseAccountConfirmationActionFactory__Factory implements Factory<com.galvidex.common.closeaccount.confirmation.viewmodel.factories.CloseAccountConfirmationActionFactory> {
  @Override
  @SuppressWarnings("unchecked")
  public com.galvidex.common.closeaccount.confirmation.viewmodel.factories.CloseAccountConfirmationActionFactory createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The lookup goes through targetScope, which here is the same object as scope. Routing it
    // through getTargetScope keeps the lookup consistent if that method changes.
    com.galvidex.textfree.call.subscriptions.domain.usecases.CheckSubscriptionUseCase checkSubscriptionUseCase = targetScope.getInstance(com.galvidex.textfree.call.subscriptions.domain.usecases.CheckSubscriptionUseCase.class);
    return new com.galvidex.common.closeaccount.confirmation.viewmodel.factories.CloseAccountConfirmationActionFactory(checkSubscriptionUseCase);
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
