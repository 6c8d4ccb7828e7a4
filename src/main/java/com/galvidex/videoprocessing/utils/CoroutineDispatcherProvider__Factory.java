/*
 * Lets Toothpick create a CoroutineDispatcherProvider by plain construction, without scope
 * binding, singleton reuse or release handling, so each request yields a separate object.
 */
package com.galvidex.videoprocessing.utils;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoroutineDispatcherProvider__Factory implements Factory<CoroutineDispatcherProvider> {
  // No dependencies are read from the scope.
  public CoroutineDispatcherProvider createInstance(Scope scope) {
    return new CoroutineDispatcherProvider();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the caller's scope unchanged means instances live wherever they are requested.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
