/*
 * Builds CommunicationItemsLoadingUtils for Toothpick as a scoped singleton. The instance is
 * pinned to the root scope, whichever scope asks, so every scope in the tree shares the one object
 * the injector keeps.
 */
package com.galvidex.textfree.call.communications;

import toothpick.Factory;
import toothpick.Scope;

public final class CommunicationItemsLoadingUtils__Factory implements Factory<CommunicationItemsLoadingUtils> {
  @Override
  public CommunicationItemsLoadingUtils createInstance(Scope scope) {
    return new CommunicationItemsLoadingUtils();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Going to the root instead of returning the caller's scope keeps the singleton alive as long
    // as the root scope and out of any short-lived child scope.
    return scope.getRootScope();
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
