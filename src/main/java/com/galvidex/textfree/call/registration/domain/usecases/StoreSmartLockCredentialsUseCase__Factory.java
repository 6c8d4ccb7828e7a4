package com.galvidex.textfree.call.registration.domain.usecases;

import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;

import kotlinx.coroutines.j0_2;

import smartlock.SmartLockCredentialsStore;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Creates a new StoreSmartLockCredentialsUseCase per request, resolving its three dependencies
 * from the caller's scope.
 */
public final class StoreSmartLockCredentialsUseCase__Factory
    implements Factory<StoreSmartLockCredentialsUseCase> {
  @Override
  public StoreSmartLockCredentialsUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SmartLockCredentialsStore smartLockCredentialsStore = targetScope.getInstance(SmartLockCredentialsStore.class);
    // Looked up by the name "kh.b", so only a j0_2 binding registered under exactly that name is
    // used here.
    j0_2 coroutineScope = targetScope.getInstance(j0_2.class, "kh.b");
    PersistentApplicationPreferences persistentApplicationPreferences = targetScope.getInstance(PersistentApplicationPreferences.class);
    return new StoreSmartLockCredentialsUseCase(smartLockCredentialsStore, coroutineScope, persistentApplicationPreferences);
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
