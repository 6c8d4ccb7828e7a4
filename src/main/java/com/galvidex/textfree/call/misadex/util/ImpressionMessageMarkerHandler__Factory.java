/*
 * Toothpick factory that creates an ImpressionMessageMarkerHandler with its no-argument
 * constructor. It binds the instance to the root scope as a scoped singleton.
 */
package com.galvidex.textfree.call.misadex.util;

import toothpick.Factory;
import toothpick.Scope;

public final class ImpressionMessageMarkerHandler__Factory implements Factory<ImpressionMessageMarkerHandler> {
  @Override
  public ImpressionMessageMarkerHandler createInstance(Scope scope) {
    return new ImpressionMessageMarkerHandler();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The root scope is returned whatever scope is passed in, so the single instance is shared
    // across the whole app.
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
