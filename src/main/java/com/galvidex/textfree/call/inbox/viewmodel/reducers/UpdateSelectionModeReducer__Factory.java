/*
 * Supplies UpdateSelectionModeReducer objects to the Toothpick injector, reporting no scope,
 * singleton or releasable annotations, so Toothpick treats each one as unscoped.
 */
package com.galvidex.textfree.call.inbox.viewmodel.reducers;

import toothpick.Factory;
import toothpick.Scope;

public final class UpdateSelectionModeReducer__Factory implements Factory<UpdateSelectionModeReducer> {
  @Override
  public UpdateSelectionModeReducer createInstance(Scope scope) {
    // Nothing is looked up in the scope, because the reducer takes no constructor arguments.
    return new UpdateSelectionModeReducer();
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // With no target-scope annotation, the scope that asks for the reducer is returned unchanged.
    return scope;
  }
}
