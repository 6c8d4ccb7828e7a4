/*
 * Builds a NabContactRepositoryImpl from a NabContactProvider and a CoroutineDispatcherProvider
 * resolved in the requesting scope. Nothing is cached here because every annotation flag is false.
 * A provider built by NabContactProvider__Factory is not cached either, so each repository created
 * that way gets its own provider.
 */
package com.galvidex.contacts.database.provider;

import com.galvidex.base.coroutines.CoroutineDispatcherProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class NabContactRepositoryImpl__Factory implements Factory<NabContactRepositoryImpl> {
  @Override
  public NabContactRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The provider is resolved before the dispatcher provider, and the two are passed in that
    // order to the constructor.
    NabContactProvider nabContactProvider = targetScope.getInstance(NabContactProvider.class);
    CoroutineDispatcherProvider coroutineDispatcherProvider = targetScope.getInstance(CoroutineDispatcherProvider.class);
    NabContactRepositoryImpl nabContactRepositoryImpl = new NabContactRepositoryImpl(nabContactProvider, coroutineDispatcherProvider);
    return nabContactRepositoryImpl;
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
