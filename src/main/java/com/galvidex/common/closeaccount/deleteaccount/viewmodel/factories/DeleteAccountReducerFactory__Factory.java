/*
 * Supplies DeleteAccountReducerFactory instances to Toothpick through the no-argument constructor.
 * The scope argument is unused because there are no dependencies to resolve.
 */
package com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories;

import toothpick.Factory;
import toothpick.Scope;

public final class DeleteAccountReducerFactory__Factory implements Factory<com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories.DeleteAccountReducerFactory> {
  @Override
  @SuppressWarnings("unchecked")
  public com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories.DeleteAccountReducerFactory createInstance(
      Scope scope) {
    return new com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories.DeleteAccountReducerFactory();
  }

  /**
   * Returns the given scope. With the annotation flags below all false, the reducer factory is not
   * bound to a scope, cached or releasable.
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
