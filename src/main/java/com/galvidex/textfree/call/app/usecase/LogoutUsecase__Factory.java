/*
 * Builds a new LogoutUsecase for Toothpick by resolving a LogoutAction from the scope it is given
 * and passing it to the constructor.
 */
package com.galvidex.textfree.call.app.usecase;

import com.galvidex.common.app.usersession.usecase.LogoutAction;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for the class {@link com.galvidex.textfree.call.app.usecase.LogoutUsecase}.
 */
public final class LogoutUsecase__Factory implements Factory<LogoutUsecase> {
  @Override
  public LogoutUsecase createInstance(Scope scope) {
    Scope scope_ = getTargetScope(scope);
    LogoutAction logoutHandler = scope_.getInstance(LogoutAction.class);
    return new LogoutUsecase(logoutHandler);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returns the incoming scope unchanged, so creation happens in the requesting scope, not the
    // root.
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    // All five flags return false, so the instance is unscoped and each request builds a new
    // LogoutUsecase.
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
