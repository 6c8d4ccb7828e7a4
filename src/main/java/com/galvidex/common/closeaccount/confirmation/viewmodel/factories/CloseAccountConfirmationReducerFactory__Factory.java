/*
 * Supplies CloseAccountConfirmationReducerFactory instances to Toothpick through the no-argument
 * constructor. The scope passed to createInstance is never read, since there is nothing to
 * resolve.
 */
package com.galvidex.common.closeaccount.confirmation.viewmodel.factories;

import toothpick.Factory;
import toothpick.Scope;

public final class CloseAccountConfirmationReducerFactory__Factory implements Factory<com.galvidex.common.closeaccount.confirmation.viewmodel.factories.CloseAccountConfirmationReducerFactory> {
  @Override
  @SuppressWarnings("unchecked")
  public com.galvidex.common.closeaccount.confirmation.viewmodel.factories.CloseAccountConfirmationReducerFactory createInstance(
      Scope scope) {
    return new com.galvidex.common.closeaccount.confirmation.viewmodel.factories.CloseAccountConfirmationReducerFactory();
  }

  /**
   * Returns the given scope unchanged. All five annotation flags below return false, which marks
   * the type as neither scoped, singleton nor releasable.
   */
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
