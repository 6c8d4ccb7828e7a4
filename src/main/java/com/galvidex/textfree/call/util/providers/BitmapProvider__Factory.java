/*
 * Toothpick factory that builds BitmapProvider with its no-argument constructor and reports it as
 * a scoped singleton, so the injector keeps one instance for the whole scope tree.
 */
package com.galvidex.textfree.call.util.providers;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class BitmapProvider__Factory implements Factory<BitmapProvider> {
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Because both scope and singleton flags are true, the instance is bound to the root of
    // whatever scope asks, so every child scope shares it.
    Scope targetScope = scope;
    return targetScope.getRootScope();
  }

  @Override
  public BitmapProvider createInstance(Scope scope) {
    @SuppressWarnings("UnnecessaryLocalVariable")
    BitmapProvider bitmapProvider = new BitmapProvider();
    return bitmapProvider;
  }
}
