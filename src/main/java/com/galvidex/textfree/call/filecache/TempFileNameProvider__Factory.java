/*
 * Creates a new TempFileNameProvider for every request, because the provider takes no dependencies
 * and no scope or singleton flag is reported. getTargetScope just returns the requesting scope.
 */
package com.galvidex.textfree.call.filecache;

import toothpick.Factory;
import toothpick.Scope;

public final class TempFileNameProvider__Factory implements Factory<TempFileNameProvider> {
  @Override
  public TempFileNameProvider createInstance(Scope scope) {
    return new TempFileNameProvider();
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
