/*
 * Creates JSONObjectHelper with its no-argument constructor, in whichever scope asks for it. All
 * five flags are false, so Toothpick keeps no instance and each injection gets a new helper. The
 * helper holds no state of its own, so separate copies behave the same.
 */
package com.galvidex.pingerrestrequest.util;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for JSONObjectHelper: resolves its constructor arguments from the target scope.
 */
public final class JSONObjectHelper__Factory implements Factory<com.galvidex.pingerrestrequest.util.JSONObjectHelper> {
  @Override
  public com.galvidex.pingerrestrequest.util.JSONObjectHelper createInstance(Scope scope) {
    return new com.galvidex.pingerrestrequest.util.JSONObjectHelper();
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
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
