/*
 * Builds a BSMExecutorService for Toothpick with its no-argument constructor, so createInstance
 * never reads the scope it receives. The scope and singleton flags are true and getTargetScope
 * returns the root scope, so one shared instance is kept there.
 */
package com.galvidex.textfree.call.communications.executor;

import toothpick.Factory;
import toothpick.Scope;

public final class BSMExecutorService__Factory implements Factory<BSMExecutorService> {
  @Override
  public BSMExecutorService createInstance(Scope scope) {
    return
            new BSMExecutorService();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
