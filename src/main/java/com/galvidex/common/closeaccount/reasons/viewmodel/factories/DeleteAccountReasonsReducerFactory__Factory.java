/*
 * Supplies DeleteAccountReasonsReducerFactory to Toothpick through its no-argument constructor.
 * Every flag is false, so each request gets a new, uncached instance.
 */
package com.galvidex.common.closeaccount.reasons.viewmodel.factories;

import toothpick.Factory;
import toothpick.Scope;

public final class DeleteAccountReasonsReducerFactory__Factory implements Factory<DeleteAccountReasonsReducerFactory> {
  @Override
  public DeleteAccountReasonsReducerFactory createInstance(Scope scope) {
    // The scope argument goes unused because the reducer factory takes no injected dependencies.
    return new DeleteAccountReasonsReducerFactory();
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
