/*
 * Builds KeyboardUtils instances for the Toothpick injector. The constructor takes no arguments,
 * so nothing is read from the scope, and all five annotation flags report false, so Toothpick
 * treats the class as neither scoped, singleton nor releasable.
 */
package com.galvidex.utilities.keyboard;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for KeyboardUtils: resolves its constructor arguments from the target scope.
 */
public final class KeyboardUtils__Factory implements Factory<com.galvidex.utilities.keyboard.KeyboardUtils> {
  @Override
  public com.galvidex.utilities.keyboard.KeyboardUtils createInstance(Scope scope) {
    return new com.galvidex.utilities.keyboard.KeyboardUtils();
  }

  @Override public Scope getTargetScope(Scope scope) {
    // With no scope annotation, the caller's scope is used unchanged.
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
