/*
 * Hands Toothpick a new BrazeSubscriptionLogger on each request through its no-argument
 * constructor. The logger needs nothing from the scope, and because every flag is false it is
 * neither cached as a singleton nor pinned to a scope.
 */
package com.galvidex.textfree.call.logging;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class BrazeSubscriptionLogger__Factory implements Factory<BrazeSubscriptionLogger> {
  @Override
  @SuppressWarnings("unchecked")
  public BrazeSubscriptionLogger createInstance(Scope scope) {
    return new BrazeSubscriptionLogger();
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
