/*
 * Creates StateChecker with its no-argument constructor. The target scope is the root scope and
 * both the scope and singleton flags are true, so one StateChecker is kept per root scope.
 * DefaultConnectionManager__Factory resolves it from that same root scope, so the manager and
 * every other lookup against that root share it.
 */
package com.galvidex.pingerrestrequest.util.state;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for StateChecker: resolves its constructor arguments from the target scope, once per root scope.
 */
public final class StateChecker__Factory implements Factory<com.galvidex.pingerrestrequest.util.state.StateChecker> {
  @Override
  public com.galvidex.pingerrestrequest.util.state.StateChecker createInstance(Scope scope) {
    return new com.galvidex.pingerrestrequest.util.state.StateChecker();
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
