package com.galvidex.common.credential.usecase;

import kotlinx.coroutines.j0_2;

import credentials.SmartLockCredentialsStore;

import toothpick.Factory;
import toothpick.Scope;

/**
 * This is not a singleton: each lookup creates a new use case, while the store and dispatcher are
 * whatever their own bindings provide.
 */
public final class DeleteSmartLockCredentialsUseCase__Factory implements Factory<DeleteSmartLockCredentialsUseCase> {
  @Override
  public DeleteSmartLockCredentialsUseCase createInstance(Scope scope) {
    Scope toothpick_injectablescope = getTargetScope(scope);
    SmartLockCredentialsStore credentialsStore = toothpick_injectablescope.getInstance(SmartLockCredentialsStore.class);
    // The "kh.b" name must match the binding's name exactly, otherwise an unnamed j0_2 will not be
    // substituted and resolution fails.
    j0_2 dispatcher = toothpick_injectablescope.getInstance(j0_2.class, "kh.b");
    return new DeleteSmartLockCredentialsUseCase(credentialsStore, dispatcher);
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope parentScope) {
    return parentScope;
  }
}
