/*
 * Creates a RefreshDataOnForegroundUsecase for Toothpick, handing it the ForegroundListener
 * resolved in the requesting scope.
 */
package com.galvidex.textfree.call.app.usecase;

import lifecycle.ForegroundListener;

import toothpick.Factory;
import toothpick.Scope;

public final class RefreshDataOnForegroundUsecase__Factory implements Factory<RefreshDataOnForegroundUsecase> {
  @Override
  public RefreshDataOnForegroundUsecase createInstance(Scope scope) {
    // The target scope is fetched and used in one expression because only a single dependency is
    // needed; since getTargetScope returns its argument, this is the same scope that asked for the
    // use case.
    ForegroundListener foregroundListener = getTargetScope(scope).getInstance(ForegroundListener.class);
    RefreshDataOnForegroundUsecase refreshDataOnForegroundUsecase = new RefreshDataOnForegroundUsecase(foregroundListener);
    return refreshDataOnForegroundUsecase;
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
