/*
 * Creates a LoginUsecase for Toothpick from five dependencies resolved in the scope that requested
 * it.
 */
package com.galvidex.textfree.call.app.usecase;

import com.galvidex.base.coroutines.CoroutineDispatcherProvider;
import com.galvidex.textfree.call.util.helpers.InfobarController;

import lifecycle.AppStateListener;

import session.SessionListener;

import toothpick.Factory;
import toothpick.Scope;

public final class LoginUsecase__Factory implements Factory<LoginUsecase> {
  @Override
  public LoginUsecase createInstance(Scope scope) {
    // getTargetScope returns the scope it was given, so every dependency comes from the scope that
    // asked for the use case, and that scope must be able to resolve each of the five classes.
    Scope targetScope = getTargetScope(scope);
    RefreshClassOfServicesUsecase refreshClassOfServicesUsecase = targetScope.getInstance(RefreshClassOfServicesUsecase.class);
    CoroutineDispatcherProvider coroutineDispatcherProvider = targetScope.getInstance(CoroutineDispatcherProvider.class);
    InfobarController infobarController = targetScope.getInstance(InfobarController.class);
    SessionListener sessionListener = targetScope.getInstance(SessionListener.class);
    AppStateListener appStateListener = targetScope.getInstance(AppStateListener.class);
    // Arguments are passed in the constructor's parameter order; each has a distinct type, so a
    // reordering that no longer matches the constructor fails to compile rather than silently
    // miswiring.
    LoginUsecase loginUsecase = new LoginUsecase(refreshClassOfServicesUsecase, coroutineDispatcherProvider, infobarController, sessionListener, appStateListener);
    return loginUsecase;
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
