/*
 * Creates an OnLoggedEnteredUsecase for Toothpick from a RefreshClassOfServicesUsecase and a
 * SessionListener, both resolved in the scope that requested it.
 */
package com.galvidex.textfree.call.app.usecase;

import session.SessionListener;

import toothpick.Factory;
import toothpick.Scope;

public final class OnLoggedEnteredUsecase__Factory implements Factory<OnLoggedEnteredUsecase> {
  @Override
  public OnLoggedEnteredUsecase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The refresh use case is resolved through its own binding in the same scope, so building this
    // use case may in turn build that one and its dependencies.
    RefreshClassOfServicesUsecase refreshClassOfServicesUsecase = targetScope.getInstance(RefreshClassOfServicesUsecase.class);
    SessionListener sessionListener = targetScope.getInstance(SessionListener.class);
    OnLoggedEnteredUsecase onLoggedEnteredUsecase = new OnLoggedEnteredUsecase(refreshClassOfServicesUsecase, sessionListener);
    return onLoggedEnteredUsecase;
  }

  /**
   * With every flag returning false, Toothpick treats this class as unscoped.
   */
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
