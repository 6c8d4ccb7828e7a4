/*
 * Tells the Toothpick injector how to build SubscriptionProductFactory: it is bound to the root
 * scope, and because it reports both scope and singleton annotations, one instance is kept there
 * and shared by every child scope.
 */
package com.galvidex.textfree.call.util;

import toothpick.Factory;
import toothpick.Scope;

public final class SubscriptionProductFactory__Factory implements Factory<SubscriptionProductFactory> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public SubscriptionProductFactory createInstance(Scope scope) {
    // Takes no dependencies, so the scope argument is not read.
    return new SubscriptionProductFactory();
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
