/*
 * Builds CoroutineDispatcherProvider from two CoroutineDispatcher bindings, each looked up under
 * its own name in the requesting scope. No scope or singleton flag is reported, so each request
 * creates a new provider.
 */
package com.galvidex.common.coroutines;

import kotlinx.coroutines.CoroutineDispatcher;

import toothpick.Factory;
import toothpick.Scope;

public final class CoroutineDispatcherProvider__Factory implements Factory<CoroutineDispatcherProvider> {
  @Override
  public CoroutineDispatcherProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The binding named with the b suffix is passed first and the one named with the a suffix
    // second. Both have the same type, so swapping these lookups would silently swap the
    // constructor arguments.
    CoroutineDispatcher firstDispatcher = targetScope.getInstance(CoroutineDispatcher.class, "com.galvidex.common.coroutines.b");
    CoroutineDispatcher secondDispatcher = targetScope.getInstance(CoroutineDispatcher.class, "com.galvidex.common.coroutines.a");
    return new CoroutineDispatcherProvider(firstDispatcher, secondDispatcher);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
