/*
 * Creates JsonObjectProvider with its no-argument constructor and looks nothing up in the scope.
 * The target scope is the one passed in and every flag is false, so the instance is kept in no
 * scope and each request for a JsonObjectProvider builds a new one.
 */
package com.galvidex.pingerrestrequest.util;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for JsonObjectProvider: resolves its constructor arguments from the target scope.
 */
public final class JsonObjectProvider__Factory implements Factory<com.galvidex.pingerrestrequest.util.JsonObjectProvider> {
  @Override
  public com.galvidex.pingerrestrequest.util.JsonObjectProvider createInstance(Scope scope) {
    return new com.galvidex.pingerrestrequest.util.JsonObjectProvider();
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
