/*
 * Supplies Toothpick with one root-scoped SingleThreadExecutorService, built by its no-argument
 * constructor.
 */
package com.galvidex.textfree.call.communications.executor;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for the class {@link com.galvidex.textfree.call.communications.executor.SingleThreadExecutorService}.
 */
public final class SingleThreadExecutorService__Factory implements Factory<SingleThreadExecutorService> {
  @Override
  public SingleThreadExecutorService createInstance(Scope scope) {
    // Needs nothing from the scope, so the argument is ignored.
    return new SingleThreadExecutorService();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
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
    // With the root target scope, this singleton flag makes every scope share the single executor
    // created here.
    return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
