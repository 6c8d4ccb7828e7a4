/*
 * Supplies DeactivateOrDeleteAccountReducerFactory instances to Toothpick through the no-argument
 * constructor, so createInstance never reads the scope it receives.
 */
package com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories;

import toothpick.Factory;
import toothpick.Scope;

public final class DeactivateOrDeleteAccountReducerFactory__Factory implements Factory<com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories.DeactivateOrDeleteAccountReducerFactory> {
  @Override
  @SuppressWarnings("unchecked")
  public com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories.DeactivateOrDeleteAccountReducerFactory createInstance(
      Scope scope) {
    return new com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories.DeactivateOrDeleteAccountReducerFactory();
  }

  /**
   * Returns the caller's scope. Together with the false annotation flags below, this leaves the
   * reducer factory unscoped, and createInstance builds a fresh one on each call.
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
