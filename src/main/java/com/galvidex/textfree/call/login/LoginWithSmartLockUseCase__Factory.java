package com.galvidex.textfree.call.login;

import kotlinx.coroutines.j0_2;

import smartlock.SmartLockCredentialsStore;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class LoginWithSmartLockUseCase__Factory implements Factory<LoginWithSmartLockUseCase> {
  @Override
  @SuppressWarnings("unchecked")
  public LoginWithSmartLockUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SmartLockCredentialsStore smartLockCredentialsStore = targetScope.getInstance(SmartLockCredentialsStore.class);
    // This lookup is by the name "kh.b" as well as the type. A binding of j0_2 without that name
    // does not satisfy it.
    j0_2 coroutineScope = targetScope.getInstance(j0_2.class, "kh.b");
    return new LoginWithSmartLockUseCase(smartLockCredentialsStore, coroutineScope);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * Nothing is cached, so each injection builds a new use case around whatever named j0_2 the
   * scope provides.
   */
  @Override
  public boolean hasScopeAnnotation() {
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
