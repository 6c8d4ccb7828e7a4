/*
 * Creates NetworkBackgroundRestrictor through its no-argument constructor, so nothing is looked up
 * in the scope. getTargetScope and the scope and singleton flags bind the instance to the root
 * scope. Scopes below one root therefore share a single restrictor and, with it, a single
 * foreground state.
 */
package com.galvidex.pingerrestrequest.restriction;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for NetworkBackgroundRestrictor: resolves its constructor arguments from the target scope, once per root scope.
 */
public final class NetworkBackgroundRestrictor__Factory implements Factory<com.galvidex.pingerrestrequest.restriction.NetworkBackgroundRestrictor> {
  @Override
  public com.galvidex.pingerrestrequest.restriction.NetworkBackgroundRestrictor createInstance(Scope scope) {
    return new com.galvidex.pingerrestrequest.restriction.NetworkBackgroundRestrictor();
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
